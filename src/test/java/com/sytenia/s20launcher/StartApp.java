/*
 * Builds the home activity, drains the main looper, prints the visible texts found by walking the
 * view tree, then draws the decor view into an ARGB bitmap saved as PNG. The config qualifiers fix
 * the screen at 360 x 640 dp at xhdpi. Native graphics mode lets the canvas draw real pixels into
 * the bitmap.
 */
package com.sytenia.s20launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.s20launcher.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the launcher with Robolectric as its host: AppObject is created from the manifest, the
 * launcher activity is started, the texts on screen are printed and the window is written to
 * target/home.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = home.getWindow().getDecorView();
        System.out.println("Application: " + home.getApplication().getClass().getName());
        System.out.println("Screen: " + home.getClass().getSimpleName());
        print(root);
        // The bitmap takes the laid-out size of the decor view, so setup must already have
        // measured it; createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The home window shows the system wallpaper, which the host does not draw: a dark one.
        bitmap.eraseColor(0xFF263238);
        // The window draws over the prefilled colour, so its transparent areas show that colour in
        // the image.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/home.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Depth-first walk in child order. isShown already requires every ancestor to be visible, so a
     * hidden view cuts off its whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text prints indented. An empty field prints its hint in brackets instead,
            // and prints nothing if it has neither.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
