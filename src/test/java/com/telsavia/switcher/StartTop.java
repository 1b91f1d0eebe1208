/*
 * Launches Top under native graphics so its decor view can be drawn into a real bitmap. printTexts
 * walks the view tree depth first, printing each visible TextView that has text; the whole tree is
 * then drawn and saved as a PNG.
 */
package com.telsavia.switcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavia.switcher.activity.Top;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. It launches Top, the manifest's launcher, prints the
 * texts the screen shows and writes a screenshot to target/top.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTop {
    private static void printTexts(View view) {
        // Returning on a hidden view also skips all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        View decor = top.getWindow().getDecorView();
        printTexts(decor);
        // Uses the decor's laid-out size from setup(); createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // target does not exist.
        File file = new File("target/top.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
