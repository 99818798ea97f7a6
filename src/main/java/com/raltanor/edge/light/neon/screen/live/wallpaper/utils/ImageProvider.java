package com.raltanor.edge.light.neon.screen.live.wallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The background image the user chose, kept as a file in the app's own storage.
 */
public class ImageProvider {

    private static final String FILE_NAME = "background_image";

    /**
     * Returns null while no image has been chosen.
     */
    public Bitmap getImage(Context context) {
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), FILE_NAME).getPath());
    }

    /**
     * Copies the picked image's bytes as they are, so any format BitmapFactory reads is kept.
     */
    public void saveImage(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No data at " + uri);
        }
        try (InputStream input = in;
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
