/*
 * Each test starts from two stored points, Lake with a location and Nowhere whose latitude is 0,
 * and drives one row action of MainActivity's list: the map button, copying coordinates, the share
 * dialog's two choices, the delete question raised by a long press, and the photo viewer with its
 * drag and back button. tap idles the main looper after the click so posted work finishes; touch
 * sends raw motion events for the long press and the drag.
 */
package com.garsano.fishpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The actions of a row of MainActivity's list, and the photo viewer it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PointAdapterTest extends TestPoints {

    MainActivity main;
    Point lake;

    @Before
    public void startWithTwoPoints() throws Exception {
        lake = store(RuntimeEnvironment.getApplication(), "Lake", "55.75", "37.61");
        store(RuntimeEnvironment.getApplication(), "Nowhere", "0", "37.61");
        // Granted, so that no permission request stands among the started activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = startMain();
    }

    private void tap(int position, int id) {
        row(main, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are both now; the event goes straight to the view, so the view's
     * own touch handling decides what it means.
     */
    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showOnMapSendsGeoIntentOrToastOrNothing() {
        // Lake gives a geo Uri whose query is latitude,longitude, pinned to the maps package.
        tap(0, R.id.btn_show_point);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=55.75,37.61", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // Nowhere has longitude 37.61 but latitude 0, and that is enough for the button to start
        // nothing.
        tap(1, R.id.btn_show_point);
        assertNull(shadowOf(main).getNextStartedActivity());

        // From here Robolectric throws for an intent no registered activity resolves, which the
        // maps intent is, so the same tap must fall back to the maps_on toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(0, R.id.btn_show_point);
        assertEquals(main.getString(R.string.maps_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsCoordinatesOnTheClipboard() {
        // The clip is the same latitude,longitude text the row shows.
        tap(0, R.id.tv_copy_coordinates);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("55.75,37.61", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.coordinates_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheRowAsJpegOrTheStoredUri() throws Exception {
        tap(0, R.id.btn_share_image);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // btn_desc captures the row itself into cache/screens and shares its content Uri through a
        // chooser.
        dialog.findViewById(R.id.btn_desc).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri capture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", capture.getScheme());
        // The FileProvider root "screens" is cache/screens.
        byte[] jpeg = Files.readAllBytes(new File(main.getCacheDir(), capture.getPath()).toPath());
        // 0xFF 0xD8 is the start-of-image marker every JPEG begins with.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // btn_w_desc sends the photo Uri stored with the point instead of a capture.
        dialog.findViewById(R.id.btn_w_desc).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(lake.imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void longPressAsksThenCancelKeepsAndDeleteRemoves() {
        // A long press held and released asks the question and does not also open the photo.
        View photo = row(main, 0).findViewById(R.id.imageview);
        touch(photo, MotionEvent.ACTION_DOWN, 5, 5);
        // Waiting 200 ms past the long-press timeout lets the view's pending long press fire
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(photo, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.delete_canceled), ShadowToast.getTextOfLatestToast());
        RecyclerView recyclerView = main.findViewById(R.id.recyclerview);
        assertEquals(2, recyclerView.getAdapter().getItemCount());

        // performLongClick reaches the same question without timed touches; Delete then removes
        // Lake from both the adapter and the database, moving Nowhere to position 0.
        row(main, 0).findViewById(R.id.imageview).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        assertEquals("Nowhere", text(row(main, 0), R.id.tv_point_title));
        List<Point> left = new SQLiteHelper(main).getPoint();
        assertEquals(1, left.size());
        assertEquals("Nowhere", left.get(0).name);
    }

    @Test
    public void tapOnPhotoOpensViewerThatPansAndCloses() {
        tap(0, R.id.imageview);
        Intent open = shadowOf(main).getNextStartedActivity();
        ViewActivity viewer = Robolectric.buildActivity(ViewActivity.class, open).setup().get();
        ImageView image = viewer.findViewById(R.id.imv_photo);
        // The viewer must show a decoded bitmap of the row's photo.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNotNull(viewer.findViewById(R.id.adView2));

        Matrix before = new Matrix(image.getImageMatrix());
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag of 40 by 20 pixels from the down point must change the image matrix, which is how
        // the viewer pans.
        touch(image, MotionEvent.ACTION_MOVE, 50, 30);
        assertNotEquals(before, image.getImageMatrix());

        // Back only finishes the viewer.
        viewer.findViewById(R.id.btn_back).performClick();
        assertTrue(viewer.isFinishing());
    }
}
