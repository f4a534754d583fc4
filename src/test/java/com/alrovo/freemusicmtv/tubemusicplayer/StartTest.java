/*
 * Launches the main activity under Robolectric with native graphics on a 360×640 dp xxhdpi
 * display. It lays out the window, draws it into a PNG, and prints every visible text. It then
 * checks that each home grid has items and that the date header shows today. Its static helpers
 * (`start`, `idle`, `waitFor`, `layout`, `texts`, `count`) are shared, and `MyListsTest` uses
 * `waitFor`. Work posted to the main looper runs only when `idle` is called, so each helper that
 * changes the UI idles before returning.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.next.stream.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start command: launches the app, draws the home page to target/screens/home.png, prints its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    /**
     * `setup()` runs create, start and resume; `idle` then runs what those callbacks posted, so
     * the returned activity's views reflect that work.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task now queued on the main looper; tasks that worker threads post later run
        // only on a later call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (worker threads post to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most 200 × 20 ms, about four seconds, idling between checks. The final call
        // re-checks, so a condition that becomes true on the last pass still passes. An exception
        // thrown by the condition propagates.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Measures exactly at the display's pixel size: 360 × 640 dp at xxhdpi (×3) gives 1080 × 1920,
     * so the later bitmap and draw have that size.
     */
    static View layout(android.app.Activity activity) {  // at the display's size
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        return decor;
    }

    /** The texts of the shown TextViews under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Skips empty TextViews and any that are not shown because they or an ancestor are hidden.
        // Children are visited depth-first, so texts come out in view-tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Assumes the id exists under the screen and belongs to an AdapterView with an adapter;
     * otherwise the test fails with an exception.
     */
    static int count(View screen, int gridId) {
        return ((AdapterView<?>) screen.findViewById(gridId)).getAdapter().getCount();
    }

    @Test
    public void startShowsTheHomePage() throws Exception {
        MainActivity activity = start();
        View decor = layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; `mkdirs` also succeeds when the folder
        // already exists, and its result is ignored.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String text : texts(decor)) {
            System.out.println(text);
        }

        // Every one of the five home grids must have at least one item.
        for (int id : new int[]{R.id.gridview, R.id.gedan_gridview, R.id.singer_gridview, R.id.today_gridview, R.id.fm_gridview}) {
            assertTrue(count(decor, id) > 0);
        }
        // The header must equal today's date as yyyy-MM-dd in the JVM's default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) activity.findViewById(R.id.time)).getText().toString());
    }
}
