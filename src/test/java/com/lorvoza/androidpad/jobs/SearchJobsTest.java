/*
 * Tests the stock search panel of MainFrame on a landscape 1280x800 screen, driving it with
 * on-screen key presses and taps as a user would. Each test starts from openSearch, which launches
 * the app and touches the stock-code box so the panel opens. The shows helper then waits for the
 * visible texts to contain an expected run. Tests check what a search leaves behind: the results
 * and history lists, the history file queryrecord.txt, the watch list, the stored stock codes and
 * the server's watchlists table.
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ref/jobs.md §2: the search box with its keyboard, the results, the history and the watch-list add. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SearchJobsTest {
    private AppRunner app;
    private MainFrame main;
    private EditText box;

    @Before
    public void openSearch() throws Exception {
        app = new AppRunner();
        main = app.mainFrame();
        // The box is kept so tests can compare what the on-screen keyboard typed with what they
        // expect.
        box = (EditText) main.findViewById(R.id.StockCode);
        // Touching the box is what opens the panel; the first test shows it opens on the history
        // list (搜索记录) before any key is pressed.
        Screens.touch(box);
    }

    private static void shows(String text) {
        // Waits rather than checks once, since results come from server replies; the match is a
        // substring, so "万科A(000002.1)|" passes wherever it appears among the texts.
        AppRunner.await(() -> Screens.texts().contains(text));
    }

    @Test
    public void searchByCodeOnTheKeyboard() throws Exception {
        shows("搜索记录|清除记录|");
        // A key can type several digits, so "600" then 0, 3, 6 makes 600036, and the panel
        // switches from history to results without 确定.
        Screens.press("600", "0", "3", "6");
        shows("搜索结果|清除记录|招商银行(600036.2)|");
    }

    @Test
    public void keyboardTypesSpecialKeysDeletesAndHides() throws Exception {
        // 删除 removes the last character: "000" + "1" gives 0001, 删除 leaves 000, and "002" makes
        // 000002.
        Screens.press("000", "1", "删除", "002");
        assertEquals("000002", box.getText().toString());
        shows("万科A(000002.1)|");
        // 隐藏 both empties the box and closes the panel, which is why 清除记录 is gone.
        Screens.press("隐藏");
        assertEquals("", box.getText().toString());
        assertFalse(Screens.texts().contains("清除记录"));
    }

    @Test
    public void searchByPinyinAndByName() throws Exception {
        // Letters are matched as pinyin initials, so Z S Y H finds 招商银行.
        Screens.press("Z", "S", "Y", "H", "确定");
        shows("搜索结果|清除记录|招商银行(600036.2)|");
        // Chinese characters have no keys, so they go straight into the Editable at the cursor;
        // results follow the text as it changes.
        for (char c : "上证50ET".toCharArray()) {
            box.getText().insert(box.getSelectionStart(), String.valueOf(c));
        }
        shows("搜索结果|清除记录|上证50ETF(510050.2)|");
        // With Chinese text in the box, 确定 is refused with a toast asking for letters or digits.
        Screens.press("确定");
        assertEquals("请输入字母或数字！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openStockFromResultsAndFromHistory() throws Exception {
        Screens.press("P", "F", "Y", "H", "确定");
        shows("浦发银行(600000.2)|");
        // A second 确定 opens the listed stock's quote page, and the opened stock is written to
        // queryrecord.txt.
        Screens.press("确定");
        shows("今开|7.66|昨收|7.59|");
        assertEquals("浦发银行(600000.2)", SessionState.readFile(main, "queryrecord.txt"));
        Screens.tap("万科A");
        shows("今开|7.76|昨收|7.83|");
        Screens.touch(box);
        shows("搜索记录|清除记录|浦发银行(600000.2)|");
        Screens.tap("浦发银行(600000.2)");
        shows("今开|7.66|昨收|7.59|");
        // Opening a stock from the history closes the panel as well.
        assertFalse(Screens.texts().contains("清除记录"));
    }

    @Test
    public void clearHistoryEmptiesIt() throws Exception {
        Screens.press("P", "F", "Y", "H", "确定");
        shows("浦发银行(600000.2)|");
        Screens.press("确定");
        Screens.touch(box);
        shows("搜索记录|清除记录|浦发银行(600000.2)|");
        Screens.tap("清除记录");
        // Clearing shows a toast, empties the list on screen and leaves queryrecord.txt as an
        // empty string.
        assertEquals("搜索记录已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts().contains("浦发银行(600000.2)"));
        assertEquals("", SessionState.readFile(main, "queryrecord.txt"));
    }

    @Test
    public void addResultToWatchList() throws Exception {
        Screens.press("600", "确定");
        shows("浦发银行(600000.2)|招商银行(600036.2)|");
        // Each result row holds its own add icon, ImageView01; it is hidden for 招商银行(600036.2).
        View listed = ((View) Screens.find(TextView.class, "招商银行(600036.2)").getParent()).findViewById(R.id.ImageView01);
        assertEquals(View.GONE, listed.getVisibility());
        ((View) Screens.find(TextView.class, "浦发银行(600000.2)").getParent()).findViewById(R.id.ImageView01).performClick();
        // The success toast comes only after the server reply, hence the wait.
        AppRunner.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The added code must reach all three stores: the in-memory watch list, the local
        // preferences and column 1 of this mobile's row in the server's watchlists table.
        assertTrue(WatchList.getInstance(main).containsCode("600000.2"));
        List<String> stored = new ArrayList<String>();
        SessionState.getPreferences().loadStockCodes(stored);
        assertTrue(stored.contains("600000.2"));
        assertTrue(app.server.table("watchlists").find("mobile", AppRunner.MOBILE)[1].contains("600000.2"));
    }

    @Test
    public void openStockOutsideTheQuotePagesShowsAChartPopup() throws Exception {
        shows("资讯中心|");
        // Grid item 3 of the main menu opens a page away from the quotes, shown by 市场评论.
        Screens.find(GridView.class, null).performItemClick(null, 3, 3);
        shows("市场评论|");
        Screens.press("P", "F", "Y", "H", "确定");
        shows("浦发银行(600000.2)|");
        Screens.tap("浦发银行(600000.2)");
        shows("今开|7.66|昨收|7.59|");
        // The window's own texts still begin with 资讯中心, so the quote opened as a popup over the
        // page rather than replacing it.
        assertTrue(Screens.texts(main.getWindow().getDecorView()).startsWith("资讯中心|"));
    }
}
