/*
 * Drives AddActivity the way MainActivity starts it: tapAdd clicks the add button and builds the
 * activity from the recorded start intent, takePhoto acts as the camera, and addPoint fills the
 * form, saves and delivers the result back. The tests check what reaches the list, the database
 * and the dialog, both for saved points and for leaving or saving without a photo.
 */
package com.garsano.fishpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AddActivityTest extends TestPoints {

    /**
     * Kept between tapAdd and addPoint so the result is delivered against the same request that
     * started AddActivity.
     */
    ShadowActivity.IntentForResult addRequest;

    private AddActivity tapAdd(MainActivity main) {
        main.findViewById(R.id.fl_btn).performClick();
        addRequest = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AddActivity.class, addRequest.intent).setup().get();
    }

    /** Plays the camera app: writes a JPEG where it is asked to and answers RESULT_OK. */
    private void takePhoto(AddActivity add) throws Exception {
        add.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The Uri's path is the provider root plus the file name, e.g. /images/IMG_1.jpg, which
        // joined to the files folder is the file AddActivity named.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider root "images" is the image folder in files/.
        writeJpeg(new FileOutputStream(new File(add.getFilesDir(), output.getPath())));
        // RESULT_OK makes the TakePicture contract report true, so the callback adopts the file as
        // the photo.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private void addPoint(MainActivity main, String name) throws Exception {
        AddActivity add = tapAdd(main);
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_description)).setText("deep water");
        takePhoto(add);
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(add.isFinishing());
        // Hands the finished AddActivity's code and intent to MainActivity as the result of its
        // add request, the step the system would take.
        shadowOf(main).receiveResult(addRequest.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Runs what MainActivity queued on the main looper while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedPointIsSavedListedLastAndHintedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With permission granted and a simulated GPS fix, getLastLocation finds 55.5 and 37.25,
        // which the row shows as 55.5,37.25.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(55.5);
        location.setLongitude(37.25);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // One stored point first, so the added Pond lands at position 1 behind Lake.
        store(context, "Lake", "1", "1");
        MainActivity main = startMain();

        addPoint(main, "Pond");
        RecyclerView recyclerView = main.findViewById(R.id.recyclerview);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        assertEquals("Pond", text(row(main, 1), R.id.tv_point_title));
        assertEquals("55.5,37.25", text(row(main, 1), R.id.tv_coordinates));
        List<Point> saved = new SQLiteHelper(context).getPoint();
        assertEquals("deep water", saved.get(1).description);
        assertTrue(saved.get(1).bitmap != null && saved.get(1).date.length() > 0);
        // After the add a dialog with removepointmsg appears; it is dismissed so the second add
        // shows whether it comes again.
        assertEquals(main.getString(R.string.removepointmsg),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        addPoint(main, "Bay");
        // Still one dialog in total after Bay, so the hint is shown only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A new MainActivity reads the database, so Bay at position 2 proves the point was stored,
        // not only added to the list.
        assertEquals("Bay", text(row(startMain(), 2), R.id.tv_point_title));
    }

    @Test
    public void leavingOrSavingWithoutPhotoAddsNothing() {
        MainActivity main = startMain();
        AddActivity add = tapAdd(main);
        // Back press finishes with no result set, which MainActivity receives as a cancel.
        add.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(add.isFinishing());
        shadowOf(main).receiveResult(addRequest.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        add = tapAdd(main);
        ((EditText) add.findViewById(R.id.et_name)).setText("Pond");
        add.findViewById(R.id.btn_save).performClick();
        // Save without a photo must neither finish nor store; the toast is the only reaction.
        assertFalse(add.isFinishing());
        assertEquals(main.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());

        // Neither path reaches the list, the database or the hint dialog.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(0, new SQLiteHelper(main).getPoint().size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
