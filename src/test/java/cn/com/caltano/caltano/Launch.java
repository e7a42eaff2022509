/*
 * Starts the app from MainActivity under Robolectric and launches each activity the current one
 * starts, until one starts nothing. It then prints the visible texts of that last screen and
 * renders it into a 480 × 800 PNG.
 */
package cn.com.caltano.caltano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.com.caltano.caltano.activity.MainActivity;

/**
 * The app's start under its host: `mvn -q test -Dtest=Launch`. Launches MainActivity against the
 * web-service replacement, follows the activities it starts, prints the texts shown and writes
 * target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent i;
        // Each started intent is built into a real activity with that intent, and the loop ends on
        // the first activity that starts nothing, which becomes the screen shown.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                    .setup().get();
        }
        waitFor(() -> true);
        System.out.println("Screen: " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
        print(a.getWindow().getDecorView());
        View root = a.getWindow().getDecorView();
        // Measure and layout at an exact 480 × 800 are needed before draw; otherwise the views
        // keep zero size and the bitmap stays empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/launch.png");
    }

    private static void print(View v) {
        // Invisible or gone views are skipped along with their whole subtree; an empty text prints
        // its hint in parentheses, or "(null)" when there is no hint.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println("  " + v.getClass().getSimpleName() + ": " + s);
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) print(((ViewGroup) v).getChildAt(k));
        }
    }
}
