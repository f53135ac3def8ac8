/*
 * Draws the window's decor view into a new bitmap, writes it as a PNG named after the current
 * time, and toasts the path. Any exception on the way is caught and shown as a failure toast
 * instead.
 */
package com.zenrazo.bike.wbike.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the activity's screen as a PNG in the app's pictures folder.
 */
public class ScreenShot {
    public static void shoot(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // Before layout the view measures 0 by 0, and createBitmap then throws, which ends in
            // the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Null when external storage is not available, in which case the app's internal files
            // folder is used.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = activity.getFilesDir();
            }
            File file = new File(dir, "bill_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Toast.makeText(activity, "截图已保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "截图失败", Toast.LENGTH_SHORT).show();
        }
    }
}
