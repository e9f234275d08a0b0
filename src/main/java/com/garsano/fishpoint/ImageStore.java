/*
 * Resolves point photos by name in the image folder and turns list rows into shareable JPEG files:
 * viewToBitmap, then compressToByteArray, then createScreenFile and saveScreen, which returns the
 * content Uri to send.
 */
package com.garsano.fishpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photos of the points live in the image folder (files/images), the row captures for sharing
 * in cache/screens. Both are handed to other apps as FileProvider content Uris (res/xml/file_paths).
 */
public class ImageStore {

    /**
     * Must equal the authority the FileProvider is declared under, or getUriForFile throws.
     */
    static final String AUTHORITY = "com.garsano.fishpoint.fileprovider";

    Context context;

    public ImageStore(Context context) {
        this.context = context;
    }

    public File createImageFolder() {
        File folder = new File(context.getFilesDir(), "images");
        folder.mkdirs();
        return folder;
    }

    /**
     * Returns null when the folder holds no such image.
     */
    public Bitmap loadImage(String imageName) {
        // decodeFile also gives null for a file that exists but does not decode as an image.
        return BitmapFactory.decodeFile(new File(createImageFolder(), imageName).getPath());
    }

    // The view as it is drawn now, e.g. a whole row of the list.
    public Bitmap viewToBitmap(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public byte[] compressToByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    public File createScreenFile() throws IOException {
        File folder = new File(context.getCacheDir(), "screens");
        folder.mkdirs();
        // createTempFile puts a unique part between prefix and suffix, so repeated shares never
        // overwrite each other's capture.
        return File.createTempFile("screen_", ".jpg", folder);
    }

    public Uri saveScreen(File file, byte[] bytes) throws IOException {
        // The stream is closed before the Uri is built, so the receiving app sees the whole file;
        // a write error propagates and no Uri is returned.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes);
        }
        return getUri(file);
    }

    public Uri getUri(File file) {
        // A file outside the provider's configured roots makes getUriForFile throw.
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
