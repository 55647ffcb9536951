/*
 * Lets the user browse sales centres in two steps, first an expandable list of groups with
 * children, then the centres for a chosen child. queryMode picks both the request getRequestData
 * builds and how onResponseData reads the reply: mode 0 fills the expandable list and mode 1 the
 * flat list. A child tap stores that child's id in provinceId, switches to mode 1 and calls
 * startLoading. An item tap stores the centre's address and hands off to onClick, which opens a
 * map search for it.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.adapters.ContactAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SalesCenterCategoryView extends CommunicationView
  implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener
{
  private ExpandableListAdapter expandableAdapter;
  private String provinceId;
  private final String groupKey = "d";
  private final String childNameKey = "p";
  private final String childValueKey = "v";
  private final String nameKey = "n";
  private final String telKey = "l";
  private final String addrKey = "a";
  private final String gpsKey = "g";
  /**
   * 0 loads the groups, 1 loads the centres for provinceId, and 2 builds an empty request.
   */
  private int queryMode = 0;
  private final int modeGroups = 0;
  private final int modeChildren = 1;
  private final int modeEmpty = 2;
  /**
   * Parallel lists: children.get(i) holds the entries under groups.get(i), so both are cleared and
   * appended together.
   */
  private ArrayList<Map<String, String>> groups = new ArrayList();
  private ArrayList<ArrayList<Map<String, String>>> children = new ArrayList();
  /**
   * Each adapter binds one map key to one TextView id per row.
   */
  private String[] groupFrom = { "d" };
  private int[] groupTo = { 16908308 };
  private String[] childFrom = { "p" };
  private int[] childTo = { 16908308 };
  /**
   * Flat list rows keyed n, l, a and g; ContactAdapter is given the keys n, a and l, and
   * onItemClick reads a.
   */
  private List<Map<String, String>> items = new ArrayList();
  private ExpandableListView expandableList;
  private ListView listView;
  private ContactAdapter listAdapter;
  /**
   * Set by onItemClick just before onClick reads it.
   */
  private String address;

  public SalesCenterCategoryView(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.salescentercategery, paramPageIntent);
    this.expandableList = ((ExpandableListView)findView(R.id.ExpandableListView01));
    this.listView = ((ListView)findView(R.id.ListView01));
    // setCallback refills this same items list in place and then notifies this adapter.
    this.listAdapter = new ContactAdapter(paramContext, this.items, "n", "a", "l");
    this.listView.setAdapter(this.listAdapter);
    this.listView.setOnItemClickListener(this);
    // A cache colour hint of 0 (transparent) lets the background show while the list scrolls.
    this.listView.setCacheColorHint(0);
    this.expandableList.setOnChildClickListener(this);
    this.expandableList.setCacheColorHint(0);
  }

  /**
   * Replaces the centre list with one entry per row: column 1 name, 2 phone, 3 address and 4 a
   * double under g. A null table keeps the old entries but still notifies.
   */
  private void setCallback(ResponseData paramResponseData)
  {
    if (paramResponseData != null)
    {
      this.items.clear();
      paramResponseData.moveToFirst();
      while (!paramResponseData.isAfterLast())
      {
        HashMap localHashMap = new HashMap();
        localHashMap.put("n", paramResponseData.getString(1));
        localHashMap.put("l", paramResponseData.getString(2));
        localHashMap.put("a", paramResponseData.getString(3));
        localHashMap.put("g", paramResponseData.getDouble(4));
        List localList = this.items;
        localList.add(localHashMap);
        paramResponseData.next();
      }
    }
    this.listAdapter.notifyDataSetChanged();
  }

  /**
   * Linear search of groups by the "d" value; returns -1 for null or an unknown name. For example,
   * groups [A, B] and "B" give 1.
   */
  private int indexOfGroup(String paramString)
  {
    if (paramString != null)
    {
      int i = 0;
      for (Map localMap : this.groups)
      {
        if (paramString.equals(localMap.get("d")))
          return i;
        i++;
      }
    }
    return -1;
  }

  @Override
  public final Object getRequestData()
  {
    // Every request carries empty ipaddr and packageid plus the stored mobile number.
    String str1 = "&ipaddr=&packageid=&mobile=" + LocalDb.getSetting(18);
    String str2;
    switch (this.queryMode)
    {
    case 0:
      // Mode 0 asks for the full group list.
      this.requestQuery = "tc_mfuncno=3750&tc_sfuncno=6";
      str2 = new StringBuilder(String.valueOf(this.requestQuery)).append(str1).toString();
      break;
    case 1:
      // Mode 1 asks for the centres under the id that onChildClick stored in provinceId.
      this.requestQuery = ("tc_mfuncno=3750&tc_sfuncno=7&provinceid=" + this.provinceId);
      str2 = new StringBuilder(String.valueOf(this.requestQuery)).append(str1).toString();
      break;
    case 2:
      // Mode 2 and any unknown mode return an empty string.
      str2 = "";
      break;
    default:
      str2 = "";
      break;
    }
    return str2;
  }

  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
    // A reply with the flag set is ignored entirely.
    if (!paramBoolean)
    {
      switch (this.queryMode)
      {
      case 0:
        // rows are grouped by province (column 1); each child keeps its name and id
        if (paramResponseData != null)
        {
          paramResponseData.moveToFirst();
          this.groups.clear();
          this.children.clear();
          while (!paramResponseData.isAfterLast())
          {
            // Group names are trimmed, so names that differ only by surrounding spaces join the
            // same group.
            String str1 = paramResponseData.getString(1).trim();
            if (indexOfGroup(str1) < 0)
            {
              HashMap localHashMap1 = new HashMap();
              localHashMap1.put("d", str1);
              this.groups.add(localHashMap1);
              ArrayList localArrayList1 = new ArrayList();
              this.children.add(localArrayList1);
            }
            String str2 = paramResponseData.getString(2);
            // The child's id comes from column 0 as an int and is kept as text under "v" for
            // onChildClick.
            String str3 = String.valueOf(paramResponseData.getInt(0));
            HashMap localHashMap2 = new HashMap();
            localHashMap2.put("p", str2);
            localHashMap2.put("v", str3);
            // Looked up again after any insert above, so it is never -1 here.
            int i = indexOfGroup(str1);
            ((ArrayList)this.children.get(i)).add(localHashMap2);
            paramResponseData.next();
          }
        }
        // The adapter is rebuilt even for a null table, in which case it shows whatever groups
        // remain.
        this.expandableAdapter = new SimpleExpandableListAdapter(this.context, this.groups, R.layout.expandable, this.groupFrom, this.groupTo, this.children, R.layout.simple_list_item, this.childFrom, this.childTo);
        this.expandableList.setAdapter(this.expandableAdapter);
        // A null indicator removes the expand arrow from group rows.
        this.expandableList.setGroupIndicator(null);
        break;
      case 1:
        setCallback(paramResponseData);
        break;
      default:
        break;
      }
    }
  }

  @Override
  public final boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong)
  {
    // Any exception, such as positions outside the lists, is swallowed; no request starts and the
    // mode stays unchanged.
    try
    {
      this.provinceId = ((String)((Map)((ArrayList)this.children.get(paramInt1)).get(paramInt2)).get("v"));
      this.queryMode = 1;
      startLoading();
    }
    catch (Exception localException)
    {
    }
    // Returning false leaves the click unconsumed, so the list's own child-click handling still
    // runs.
    return false;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The address is URL-encoded into a map search query and opened with a VIEW intent, so it must
    // be set first, as onItemClick does.
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://maps.google.com/maps?zoom=20&hl=zh-CN&q=" + URLEncoder.encode(this.address)));
    this.context.startActivity(localIntent);
  }

  /**
   * A tap on a sales centre shows its address on the map.
   */
  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Takes the address from the tapped row of items; the position must lie within items.
    this.address = (String)((Map)this.items.get(paramInt)).get("a");
    onClick(paramView);
  }
}
