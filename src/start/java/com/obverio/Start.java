/*
 * Starts the main activity under Robolectric on a 360x640 dp xhdpi screen with native graphics,
 * then waits until the pager's first page has loaded. It then prints the action bar title, the tab
 * names with the selected one in brackets, and every visible text under that page. Last, it draws
 * the whole window into a bitmap and writes it as target/main-screen.png, printing the file's
 * path.
 */
package com.obverio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the app's launcher screen under Robolectric, with the content server
 * answering; once the first tab has loaded it prints what the screen shows and writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        final MainActivity main = RoboHelper.startMain();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The page counts as loaded once its tvLoading view is gone, or when the page has no such
        // view.
        RoboHelper.waitFor(() -> {
            View loading = pager.getChildAt(0).findViewById(R.id.tvLoading);
            return loading == null || loading.getVisibility() == View.GONE;
        });

        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab prints as " [Name]" and the others as "  Name", so with tabs A and
            // B and A selected the line reads "Tabs: [A]  B".
            names.append(i == tabs.getSelectedTabPosition() ? " [" : "  ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        System.out.println("Tabs:" + names);
        System.out.println("Shown:");
        printTexts(pager.getChildAt(0));

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xhdpi, 360x640 dp is 720x1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream throws if the target
        // folder does not exist.
        File png = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition means leaf views simply skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
