/*
 * Lists the children of a menu node in a panel and returns the tapped entry's PageIntent fields to
 * the caller. A tap first checks SessionState.hasFunds. If that check fails, the trade-login
 * screen is started with request code 12, and the tapped position waits in selectedIndex. When a
 * result arrives with result code 13, that remembered entry is returned. Returning packs the entry
 * into extras and finishes with result code 13.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.menu.MenuNode;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.TitleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：理财功能
 */
public class FinancialManagement extends BasicActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Each element is a Map from StringUtils.toMapList. returnSelection casts the element's
     * "intent" entry to PageIntent, so every item needs one.
     */
    @SuppressWarnings("unchecked")
    private List itemList;

    private ListView listView;
    private TextView headerText5;
    private Button cancelButton;
    /**
     * Set before the login round trip so that onActivityResult can return the same entry
     * afterwards.
     */
    private int selectedIndex;

    @Override
    public final void onResponseText(byte[] recvData, boolean fromCache, String fromMarket) {
    }

    static final String tradeLoginTitle = "交易登录";

    private void returnSelection(int index) {
        // The keys "p", "u", "w" and "r" carry the entry's key, kind, group and label to the
        // caller.
        PageIntent pageIntent = (PageIntent) ((Map) itemList.get(index)).get("intent");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("p", pageIntent.key);
        resultIntent.putExtra("u", pageIntent.kind);
        resultIntent.putExtra("w", pageIntent.group);
        resultIntent.putExtra("r", pageIntent.label);
        setResult(13, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so any child that finishes with 13 returns
        // the entry at selectedIndex.
        if (resultCode == 13) {
            returnSelection(selectedIndex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        MenuNode menuNode;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_mgr);
        headerText5 = (TextView) findViewById(R.id.HeaderText);
        float f = SessionState.fontScale;
        // The header uses 22 divided by fontScale and the cancel button uses 14, so a fontScale of
        // 2 gives 11 and 7.
        headerText5.setTextSize((22f / f));
        listView = (ListView) findViewById(R.id.SelectionList);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
        cancelButton = (Button) findViewById(R.id.CancelBtn);
        cancelButton.setTextSize((14f / f));
        cancelButton.setOnClickListener(new FinishClickListener(this));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without a "u" extra, getInt yields 0, and the freshly constructed MenuNode below is used
        // instead of a lookup.
        if (bundle != null)
            initialMode = bundle.getInt("u");

        menuNode = new MenuNode();
        if (initialMode != 0) {
            menuNode = SessionState.networkConfig.findNode(initialMode);
        }

        // Copies the converted maps into a new list that both the adapter and returnSelection read
        // by position.
        List list = StringUtils.toMapList(menuNode);
        itemList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            itemList.add((Map) list.get(i));
        }

        listView.setAdapter(new TitleAdapter(this, itemList));
        LinearLayout ll = (LinearLayout) findViewById(R.id.SelectionFrame);

        // Panel is 40% of screenWidth wide and 80% of screenHeight high, e.g. 1280 and 800 give 512 by
        // 640.
        double width = SessionState.screenWidth * 0.4;
        double height = SessionState.screenHeight * 0.8;
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams((int) width, (int) height);
        ll.setLayoutParams(frameLayout);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        selectedIndex = position;
        if (!SessionState.hasFunds()) {
            // The entry is not returned yet; it waits until the login screen finishes with result
            // code 13.
            startActivityForResult(SessionState.buildIntent("tradelogin", 0, tradeLoginTitle, "", this), 12);
        } else {
            returnSelection(selectedIndex);
        }
    }
}
