/*
 * Walks the app from its launcher intent through at most five started screens. For each screen it
 * prints the visible texts and writes a numbered PNG under target/screens, one per ViewPager page
 * when the screen has a pager. The start.as property sets the state first: "signed-in" signs a
 * fresh user in, and any value other than "new" stores first_time as "no". Each screen's own start
 * request supplies the next intent, and the walk ends when none comes.
 */
package com.ixrilix.flight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilix.flight.utils.TripStatusPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The start (see README): launches the app through its launcher intent against the web service
 * stand-in, follows the screens the app opens, prints each screen's texts and writes
 * target/screens/NN-Screen.png. -Dstart.as=new (first run, default), returning or signed-in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestSupport {

    /**
     * Running number shared by every screen and page, so the files sort in the order they were
     * visited.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String as = System.getProperty("start.as", "new");
        if (as.equals("signed-in")) {
            // The current time in the address makes each run sign up a user that is not yet on the
            // server.
            signIn("guest" + System.currentTimeMillis() + "@example.com");
        }
        if (!as.equals("new")) {
            TripStatusPreferences.setUnit("first_time", "no", app);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; intent != null && screen < 5; screen++) {
            // The class is looked up by the name in the intent's component, so it must be loadable
            // by the test's class loader.
            Activity activity = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            Intent[] next = new Intent[1];
            // waitUntil fails after 500 turns, but this counter stops the wait at 200. A screen
            // that opens nothing then ends the walk instead of failing. Because && short-circuits,
            // a turn is counted only when no screen was found on that pass.
            int[] turns = {0};
            // a permission request is no screen of the app's: the start looks past it
            waitUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null || ++turns[0] == 200);
            show(activity);
            // Reaching 200 turns means no next screen, and a null intent ends the loop.
            intent = turns[0] == 200 ? null : next[0];
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        // Without a pager the screen gets one shot; otherwise it gets one per adapter page.
        int pages = pager == null ? 1 : pager.getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            if (pager != null) {
                pager.setCurrentItem(page, false);
                // A condition that is already true still idles the main looper once, so the page
                // jump is laid out before drawing.
                waitUntil(() -> true);
            }
            // For example, the fourth shot on page 2 of a pager screen becomes
            // "04-MainActivity-page2". Locale.ROOT keeps the digits ASCII.
            String name = String.format(Locale.ROOT, "%02d-%s%s", ++shot, activity.getClass().getSimpleName(), pager == null ? "" : "-page" + (page + 1));
            System.out.println("== " + name + " ==");
            for (String text : visibleTexts(root)) {
                System.out.println("  " + text);
            }
            File file = new File("target/screens/" + name + ".png");
            file.getParentFile().mkdirs();
            // The bitmap is sized to the decor view, so the shot covers the whole window as laid
            // out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  -> " + file);
        }
    }

    /**
     * Searches depth-first and skips any view that is not shown along with its subtree. It returns
     * the first match in child order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
