package com.garsano.fishpoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows one stored image, loaded by name. One finger pans and two fingers zoom.
 */
public class ViewActivity extends AppCompatActivity {

    private ImageView imageViewPhoto;
    float lastX, lastY;
    float startDist, xCenter, yCenter;
    Matrix matrix ;
boolean pointUp; //для того чтоб ловить нажатие двух пальцев когда один уже поднят
    //баннер ака реклама
    private AdView mAdView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        imageViewPhoto = findViewById(R.id.imv_photo);
        imageViewPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);


        Button btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {//кнопка назад
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        String value = intent.getStringExtra("imageName");

        ImageStore imageStore = new ImageStore(this);
        Bitmap bitmap = imageStore.loadImage(value);
        imageViewPhoto.setImageBitmap(bitmap);

        imageViewPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // MATRIX is needed for setImageMatrix to take effect. Under CENTER_CROP the view
                // ignores the matrix set below.
                imageViewPhoto.setScaleType(ImageView.ScaleType.MATRIX);
                imageScaleAndTranslate(motionEvent);
                // Returning true keeps the gesture. Without it, the view stops receiving MOVE and
                // pointer events after ACTION_DOWN.
                return true;
            }
        }); //пинч не пинч увеличим фоточку


        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);

        mAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }



private void imageScaleAndTranslate (MotionEvent motionEvent){
    // ACTION_MASK strips the pointer index bits, so the POINTER_DOWN and POINTER_UP cases match
    // for any finger.
    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            pointUp = true;
            lastX = motionEvent.getX();
            lastY = motionEvent.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Each move scales by a fixed 2% in or out, depending only on whether the fingers
            // moved apart or closer since the last event; an unchanged spacing keeps the scale.
            // Ten spreading events give 1.02^10 ≈ 1.22.
            if (motionEvent.getPointerCount() >= 2) {
                float dist1 = (float) Math.sqrt((motionEvent.getX() - motionEvent.getX(1))
                                                * (motionEvent.getX() - motionEvent.getX(1))
                                                +(motionEvent.getY() - motionEvent.getY(1))
                                                * (motionEvent.getY() - motionEvent.getY(1)));
                if (dist1 > startDist){
                    matrix = new Matrix(imageViewPhoto.getImageMatrix());
                    matrix.postScale(1.02f, 1.02f, xCenter, yCenter);
                    imageViewPhoto.setImageMatrix(matrix);
                }
                else if (dist1 < startDist) {
                    matrix = new Matrix(imageViewPhoto.getImageMatrix());
                    matrix.postScale(0.98f, 0.98f, xCenter, yCenter);
                    imageViewPhoto.setImageMatrix(matrix);
                }
                // Kept so the next move is compared with this one.
                startDist = dist1;
            }
            else if (pointUp){
                float dx = motionEvent.getX() - lastX;
                float dy = motionEvent.getY() - lastY;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                matrix = new Matrix(imageViewPhoto.getImageMatrix());
                // dx - dx / 2 equals dx / 2, so the image moves half the finger distance. A 40 px
                // drag moves it 20 px at any zoom.
                matrix.postTranslate(dx - dx / 2, dy - dy / 2);
                imageViewPhoto.setImageMatrix(matrix);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            pointUp = false;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            float xM = motionEvent.getX();
            float yM = motionEvent.getY();
            float xM2 = motionEvent.getX(1);
            float yM2 = motionEvent.getY(1);
            // Zoom pivots on the midpoint of the first two pointers. For example, (100,200) and
            // (300,400) give (200,300).
            xCenter = (xM + xM2) / 2;
            yCenter = (yM + yM2) / 2;
            // The first move of this pinch is compared with the spacing the fingers start at.
            startDist = (float) Math.sqrt((xM - xM2) * (xM - xM2) + (yM - yM2) * (yM - yM2));
            break;
    }
}

}
