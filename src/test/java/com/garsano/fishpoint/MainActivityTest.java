/*
 * Starts MainActivity over points stored by TestPoints and checks what it shows: rows in insertion
 * order with their fields and photo, the add button, the banner, a three-item toolbar menu, the
 * location permission request, where each menu item leads, and the one-time rate question.
 */
package com.garsano.fishpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MainActivityTest extends TestPoints {

    @Test
    public void opensWithTheStoredPointsInOrder() throws Exception {
        // Lake goes in first, so it must be row 0; River's zero coordinates still give a row.
        store(RuntimeEnvironment.getApplication(), "Lake", "55.75", "37.61");
        store(RuntimeEnvironment.getApplication(), "River", "0", "0");
        MainActivity activity = startMain();

        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        View row = row(activity, 0);
        assertEquals("Lake", text(row, R.id.tv_point_title));
        assertEquals("Lake description", text(row, R.id.tv_description));
        // Coordinates are shown as latitude, comma, longitude with no space.
        assertEquals("55.75,37.61", text(row, R.id.tv_coordinates));
        assertEquals("01.08.2026 10:00", text(row, R.id.tv_date));
        Drawable photo = ((ImageView) row.findViewById(R.id.imageview)).getDrawable();
        // A positive intrinsic width shows the stored JPEG was decoded into the row's image.
        assertTrue(photo.getIntrinsicWidth() > 0);
        assertEquals("River", text(row(activity, 1), R.id.tv_point_title));

        assertNotNull(activity.findViewById(R.id.fl_btn));
        assertNotNull(activity.findViewById(R.id.banner_ad_view));
        assertEquals(3, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size());
        // Robolectric grants no permissions by default, so MainActivity asks for fine location on
        // start.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void emptyDatabaseAndGrantedLocationGiveAnEmptyListAndNoRequest() {
        // With the permission already granted, MainActivity must not request it, and an empty
        // database gives zero rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = startMain();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void menuOpensAboutSharesAndRates() {
        MainActivity activity = startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.it_about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // AboutActivity's layout is expected to have the about text as the first child of the
        // content frame.
        TextView aboutText = (TextView) ((ViewGroup) aboutActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(aboutActivity.getString(R.string.about_text), aboutText.getText().toString());

        toolbar.getMenu().performIdentifierAction(R.id.it_share, 0);
        // Share goes through a chooser wrapping an intent whose text is the app's store page
        // address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.garsano.fishpoint",
                share.getStringExtra(Intent.EXTRA_TEXT));

        toolbar.getMenu().performIdentifierAction(R.id.it_rating, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rate opens that same address directly as a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garsano.fishpoint", rate.getDataString());
    }

    @Test
    public void rateQuestionShowsOnceWithExactlyThreePoints() throws Exception {
        // Two points must not bring up the question.
        store(RuntimeEnvironment.getApplication(), "A", "1", "1");
        store(RuntimeEnvironment.getApplication(), "B", "1", "1");
        startMain();
        assertNull(ShadowDialog.getLatestDialog());

        store(RuntimeEnvironment.getApplication(), "C", "1", "1");
        // Each startMain builds a new MainActivity; with the third point stored the question
        // appears.
        startMain();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // A further start after dismissing shows no second dialog, so the shown-once state
        // outlives the activity that showed it.
        startMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
