/*
 * Stand-in for the image-task library (com.standlib.imagetasklib), which no registry here serves:
 * only the members this app calls, written from those calls. Source "1" saves the bitmap as a JPEG
 * in a folder named after the app under the pictures directory, "2" saves it the same way and
 * shares it (ACTION_SEND with the image and the credit text), "3" sets it as the wallpaper.
 */
package com.standlib.imagetasklib.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSet {

    private final Activity activity;
    private final String appName;
    private final String creditText;

    public ImageSet(Activity activity, String appName, String creditText) {
        this.activity = activity;
        this.appName = appName;
        this.creditText = creditText;
    }

    /** An unknown source does nothing. */
    public void imageSetTask(Bitmap bitmap, String source) {
        try {
            if ("1".equals(source)) {
                File file = save(bitmap);
                Toast.makeText(activity, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
            } else if ("2".equals(source)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(save(bitmap)));
                share.putExtra(Intent.EXTRA_TEXT, creditText);
                activity.startActivity(share);
            } else if ("3".equals(source)) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Log.e("ImageSet", "Image task " + source + " failed", e);
            Toast.makeText(activity, "Could not use the image", Toast.LENGTH_SHORT).show();
        }
    }

    private File save(Bitmap bitmap) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't make " + folder);
        }
        File file = new File(folder, "img" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
