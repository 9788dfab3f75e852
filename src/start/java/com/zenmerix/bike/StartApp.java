package com.zenmerix.bike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.bike.ui.activity.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: starts the server stand-in on 127.0.0.1 (through AppTestCase) and the app
 * from its launcher activity, lets it go where it goes by itself, taps the guide's start button as
 * a user would, and prints each screen it reaches (class and visible texts) with a screenshot in
 * target/start/. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
    private final File folder = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        folder.mkdirs();
        System.out.println("Server stand-in at " + server.url());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            settle();
            show(activity, screen.getSimpleName());
            if (activity instanceof GuideActivity) {
                ViewPager pages = activity.findViewById(R.id.vp_guide);
                for (int page = 1; page < pages.getAdapter().getCount(); page++) {
                    pages.setCurrentItem(page, true);
                    // the frames of the swipe, drawn as a display would: the pager scrolls as it draws
                    for (int frame = 0; frame < 60; frame++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                        draw(activity.getWindow().getDecorView());
                    }
                    show(activity, screen.getSimpleName() + ", page " + (page + 1));
                }
                System.out.println("tap: " + ((TextView) activity.findViewById(R.id.tv_start_tide)).getText());
                activity.findViewById(R.id.tv_start_tide).performClick();
            }
            // until it moves on by itself; the last screen stays
            for (int i = 0; i < 100 && !activity.isFinishing() && shadowOf(app).peekNextStartedActivity() == null; i++) {
                settle();
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Runs what is due on the main looper and lets server replies come in. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void show(Activity activity, String title) throws IOException {
        System.out.println("\n== " + title);
        View window = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(window);
            System.out.println("-- dialog");
            window = dialog.getWindow().getDecorView();
        }
        printTexts(window);
        Bitmap bitmap = draw(window);
        File png = new File(folder, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static Bitmap draw(View window) {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
