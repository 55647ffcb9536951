package com.lorvoza.androidpad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvoza.androidpad.ui.LorvozaLogon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (DESIGN §7), run by itself: mvn -B test -Dtest=StartTour. The stand-in server and the launcher under
 * Robolectric; a registered device logs in and reaches MainFrame. Each screen reached is saved as a PNG into
 * screens/ of the build directory (target/screens) and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class StartTour {

    @Test
    public void tour() throws Exception {
        LorvozaLogon logon = new AppRunner().registered().launch();
        show("1-logon", logon);
        MainFrame main = AppRunner.next(logon, MainFrame.class);
        // the first page and the index ticker load their quotes
        long until = System.currentTimeMillis() + 3000;
        AppRunner.await(() -> System.currentTimeMillis() > until);
        show("2-mainframe", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // test-classes/robolectric.properties: the build directory is two levels up
        File dir = new File(new File(StartTour.class.getClassLoader().getResource("robolectric.properties").toURI())
                .getParentFile().getParentFile(), "screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + png);
        printTexts(decor);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
