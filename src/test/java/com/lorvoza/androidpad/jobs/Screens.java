package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvoza.androidpad.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: what the windows on screen (activities and popups) show, and user input on them. */
final class Screens {

    /** The root views of the windows on screen, the topmost last. */
    static List<View> windows() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        List<View> out = new ArrayList<View>();
        for (String name : g.getViewRootNames()) {
            out.add(g.getRootView(name));
        }
        return out;
    }

    /** The texts of the shown views of every window, each followed by '|'. */
    static String texts() {
        String t = "";
        for (View w : windows()) {
            t += texts(w);
        }
        return t;
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        String t = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            t += texts(((ViewGroup) v).getChildAt(i));
        }
        return t;
    }

    /** The shown view of this type (and text, when given) in the topmost window that has one. */
    static <T extends View> T find(Class<T> type, String text) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            T v = find(w.get(i), type, text);
            if (v != null) {
                return v;
            }
        }
        fail("not on screen: " + type.getSimpleName() + " " + text);
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text: a list row as an item click, any other view as a click. */
    static void tap(String text) {
        tap(find(TextView.class, text));
    }

    /** Taps v: its list row as an item click, any other view as a click. */
    static void tap(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    /** A touch (down, up) on the view. */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Presses keys of the shown on-screen keyboards, by label, as KeyboardView reports a tap. */
    static void press(String... labels) throws Exception {
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (String label : labels) {
            KeyboardView kv = null;
            Keyboard.Key key = null;
            for (View w : windows()) {
                for (KeyboardView k : keyboards(w, new ArrayList<KeyboardView>())) {
                    for (Keyboard.Key each : k.getKeyboard().getKeys()) {
                        if (label.equals(String.valueOf(each.label))) {
                            kv = k;
                            key = each;
                        }
                    }
                }
            }
            if (key == null) {
                fail("no key " + label);
            }
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(kv)).onKey(key.codes[0], key.codes);
        }
    }

    private static List<KeyboardView> keyboards(View v, List<KeyboardView> out) {
        if (v instanceof KeyboardView && v.isShown()) {
            out.add((KeyboardView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            keyboards(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Fails when the push drawer's handle or the 菜单 tab (MainFrame's shownav) lies over a shown text or control of main. */
    static void uncovered(Activity main) {
        // laid out
        shadowOf(Looper.getMainLooper()).idle();
        List<View> over = Arrays.asList(main.findViewById(R.id.panelHandle), (View) ChartJobsTest.field(main, "refreshIcon"));
        List<View> shown = new ArrayList<View>();
        WealthJobsTest.all(main.getWindow().getDecorView(), View.class, shown);
        Rect r = new Rect(), o = new Rect();
        for (View v : shown) {
            if (!over.contains(v) && (v instanceof Button || v instanceof EditText || v instanceof AbsSeekBar
                    || v instanceof TextView && ((TextView) v).length() > 0) && v.getGlobalVisibleRect(r)) {
                for (View each : over) {
                    if (each.getGlobalVisibleRect(o) && Rect.intersects(r, o)) {
                        fail(each + " covers " + v + (v instanceof TextView ? " " + ((TextView) v).getText() : "") + " at " + r);
                    }
                }
            }
        }
    }

    /** Fails when a shown text under v does not show whole: its view, as far as it is seen, narrower than the text. */
    static void whole(View v) {
        List<TextView> shown = new ArrayList<TextView>();
        WealthJobsTest.all(v, TextView.class, shown);
        Rect r = new Rect();
        for (TextView t : shown) {
            float need = t.getPaint().measureText(t.getText().toString()) + t.getTotalPaddingLeft() + t.getTotalPaddingRight();
            if (t.length() > 0 && (!t.getGlobalVisibleRect(r) || r.width() < need || r.height() < t.getLineHeight())) {
                fail("cut: " + t.getText() + " needs " + need + ", shown " + r);
            }
        }
    }
}
