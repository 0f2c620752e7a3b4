package com.lantetro.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. Launches the launcher SplashActivity against the backend stand-in,
 * follows it to MainActivity, prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // The splash screen's next activity is read from the splash screen and replayed into a
        // MainActivity built here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        // Each pass runs the looper once, then sleeps 100 ms: 20 × 100 ms gives two seconds.
        for (int i = 0; i < 20; i++) { // two seconds for the home list and its pictures to arrive
            waitFor("the first screen", () -> true);
            Thread.sleep(100);
        }
        System.out.println("---- the first screen shows ----");
        System.out.print(texts(root));
        // The bitmap takes the decor view's laid-out size; @Config sets 360×640 dp at mdpi, one
        // pixel per dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
