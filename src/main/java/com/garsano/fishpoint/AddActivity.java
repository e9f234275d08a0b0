/*
 * Builds one new point per visit. The photo button names a fresh file in the image folder and
 * launches the camera through the TakePicture contract with that file's content Uri; only a
 * successful result copies newPhoto into photo and previews it. savePoint needs that photo, fills
 * the point with its file name, Uri, the last known fix and the current time, then stores it
 * through SQLiteHelper for an id.
 */
package com.garsano.fishpoint;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app into the image folder and saves the new point in MainDB. The
 * point goes back to MainActivity as the Serializable extra "point"; without Save nothing goes back.
 */
public class AddActivity extends AppCompatActivity {

    EditText etName;
    EditText etDescription;
    ImageView imvPreview;
    ImageStore imageStore;
    File newPhoto;   // the file the camera app is asked to write
    File photo;      // the photo it did write
    ActivityResultLauncher<Uri> cameraLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        etName = findViewById(R.id.et_name);
        etDescription = findViewById(R.id.et_description);
        imvPreview = findViewById(R.id.imv_preview);
        imageStore = new ImageStore(this);

        cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean taken) {
                        // A cancelled or failed capture leaves photo as it was, so an earlier good
                        // photo stays the one saved, and newPhoto may name a file that was never
                        // written.
                        if (taken) {
                            photo = newPhoto;
                            imvPreview.setImageBitmap(imageStore.loadImage(photo.getName()));
                        }
                    }
                });

        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The millisecond stamp gives each tap its own file, so a retake does not
                // overwrite the previous photo on disk.
                newPhoto = new File(imageStore.createImageFolder(), "IMG_" + System.currentTimeMillis() + ".jpg");
                // The camera app cannot write into this private folder by path, so it is given a
                // FileProvider content Uri instead.
                cameraLauncher.launch(imageStore.getUri(newPhoto));
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePoint();
            }
        });
    }

    private void savePoint() {
        // Without a confirmed photo Save only shows a toast and the activity stays open, so
        // nothing is stored or returned.
        if (photo == null) {
            Toast.makeText(this, R.string.no_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        Point point = new Point();
        point.name = etName.getText().toString();
        point.description = etDescription.getText().toString();
        point.imageName = photo.getName();
        // Kept so the row's share action can later send the original photo by this Uri.
        point.imageUri = imageStore.getUri(photo).toString();
        // "0" is read as no location by the map button.
        point.latitude = "0";
        point.longitude = "0";
        Location location = getLastLocation();
        if (location != null) {
            point.latitude = String.valueOf(location.getLatitude());
            point.longitude = String.valueOf(location.getLongitude());
        }
        // Day, month, year, hours and minutes, the form the list shows under each point.
        point.date = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date());
        // The id comes back from the database, so the returned point matches its row.
        point.id = new SQLiteHelper(this).savePoint(point);
        setResult(RESULT_OK, new Intent().putExtra("point", point));
        finish();
    }

    /**
     * Returns null without fine location permission; otherwise asks each enabled provider for its
     * cached fix in the manager's order and takes the first non-null one. No new fix is requested,
     * so with nothing cached the point keeps the "0" coordinates.
     */
    private Location getLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) return location;
        }
        return null;
    }
}
