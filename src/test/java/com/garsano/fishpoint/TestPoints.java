/*
 * Helpers for the Robolectric tests. store writes an 8×8 JPEG into the image folder, builds its
 * content Uri with ImageStore and saves a row through SQLiteHelper, so the app sees a point as
 * after a real add; startMain, row and text read what MainActivity shows. The FileProvider reset
 * runs before each test, ahead of any Uri being built.
 */
package com.garsano.fishpoint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the tests: stores points as AddActivity leaves them (a JPEG in the image folder, a row in
 * MainDB) and reads the rows of MainActivity's list.
 */
public abstract class TestPoints {

    /**
     * FileProvider keeps its roots in a static cache, which in one JVM outlives each test's data
     * folder.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map; clearing it makes the next getUriForFile
        // resolve roots against this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static Point store(Context context, String name, String latitude, String longitude) throws IOException {
        Point point = new Point();
        point.name = name;
        // The description is the name plus " description", e.g. "Lake description", which
        // MainActivityTest expects in the row.
        point.description = name + " description";
        point.imageName = name + ".jpg";
        File file = new File(new ImageStore(context).createImageFolder(), point.imageName);
        writeJpeg(new FileOutputStream(file));
        point.imageUri = new ImageStore(context).getUri(file).toString();
        point.latitude = latitude;
        point.longitude = longitude;
        point.date = "01.08.2026 10:00";
        // Returns the point with the id the database assigned, so tests can compare stored fields
        // such as imageUri.
        point.id = new SQLiteHelper(context).savePoint(point);
        return point;
    }

    static void writeJpeg(OutputStream output) throws IOException {
        // The given stream is closed even when compress fails, so callers pass a fresh stream each
        // time.
        try (OutputStream stream = output) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs create, start and resume; idling afterwards lets work posted during start-up
        // finish before any assert.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(MainActivity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        // Scrolling and idling first leaves the holder bound and laid out; a position still
        // unbound gives a null holder and the call fails.
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
