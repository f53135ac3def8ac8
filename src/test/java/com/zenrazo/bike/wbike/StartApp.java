/*
 * Builds the launcher screen with native graphics and draws its root view into a bitmap the size
 * of the laid-out window. It writes the bitmap to target/launcher.png and prints the server port
 * and the screen's texts. The only assertion is that the file is not empty.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: opens the launcher screen against the server stand-in, prints its texts and saves it as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
    @Test
    public void start() throws Exception {
        LoginActivity launcher = Robolectric.setupActivity(LoginActivity.class);
        View screen = launcher.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out by setupActivity.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Server stand-in on 127.0.0.1:" + server.port() + "\nThe launcher screen shows:\n"
                + texts(launcher) + "Saved as " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }
}
