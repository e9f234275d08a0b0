/*
 * Shows the saved fishing points as a scrolling list, loads a banner ad, and lets the user add
 * points through AddActivity. onCreate calls init first, which fills the list field from
 * SQLiteHelper and hands that same list object to PointAdapter. The result callback later appends
 * to this list and then notifies the adapter, so both must keep pointing at one list. Two one-time
 * dialogs, a rating prompt and a hint about deleting, each store a boolean flag in its own
 * SharedPreferences file once it has been shown.
 */
package com.garsano.fishpoint;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.List;

public class MainActivity extends AppCompatActivity {

     FloatingActionButton btnAdd;
     RecyclerView recyclerView;
     /**
      * Points shown on screen. PointAdapter reads this exact object, so a new row appears only
      * through add here followed by a notify call on the adapter.
      */
     List<Point> list;
     LinearLayoutManager manager;
     PointAdapter adapter;
     /**
      * Registered in onCreate and used by the add button. Launching through it delivers
      * AddActivity's result to the callback registered below.
      */
     ActivityResultLauncher activityResultLauncher;

     /**
      * Created in init and used again by the result callback to load the bitmap of each added
      * point.
      */
     ImageStore imageStore;
     private BannerAdView mBannerAdView;
     boolean pv;
     private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //реклама ЯНДЕКС
        mBannerAdView = findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId("YOUR_YANDEX_AD_UNIT_ID");
        mBannerAdView.setAdSize(AdSize.BANNER_320x100);

        // Создание объекта таргетирования.
        final AdRequest adRequest = new AdRequest.Builder()
                .build();

// Регистрация слушателя для отслеживания событий, происходящих в баннере.
        mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // Вызывается при успешной загрузке объявления.
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                // Вызывается в случае ошибки при загрузке объявления.
            }

            @Override
            public void onAdClicked() {
                // Вызывается при нажатии пользователем на баннер.
            }

            @Override
            public void onLeftApplication() {
                // Вызывается при переходе на страницу получения сведений о продукте.
            }

            @Override
            public void onReturnedToApplication() {
                // Вызывается при возвращении в приложение на переднюю панель.
            }

            @Override
            public void onImpression(@Nullable final ImpressionData impressionData) {
                // Вызывается при поступлении сведений о показе.
            }
        });

// Загрузка объявления.
        mBannerAdView.loadAd(adRequest);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//ориентация экрана
        // init has to run before the callback and the button listener below are set up. Both use
        // imageStore, list, adapter, recyclerView and btnAdd, which init assigns, and
        // btnAdd.setOnClickListener would throw on a null field if this call came later.
        init();
        //решаем вопрос с переходом
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // If AddActivity finishes without a result intent, nothing is added and
                        // the delete hint at the end is not offered either.
                        if (data == null){
                            return;
                        }
                        Point point = (Point) data.getSerializableExtra("point");
                        String value = point.imageName;
                        // A returned point that has no image file name is dropped. This return
                        // also skips the delete hint below.
                        if (value == null){
                            return;
                        }else {
                            // The row's thumbnail comes from point.bitmap in PointAdapter.setData,
                            // so the bitmap is loaded here by file name before the point joins the
                            // list.
                            point.bitmap = imageStore.loadImage(value);
                            list.add(point);
                            // Only the appended index is reported. With four points already shown,
                            // the new point sits at index 4, which is size - 1 after the add.
                            adapter.notifyItemInserted(list.size() - 1);
                            recyclerView.scrollToPosition(list.size() - 1);
                        }

                        // Shown only after a successful add and only while the removeStatus flag
                        // is false. Pressing ok or dismissing the dialog sets the flag, so the
                        // hint appears at most once.
                        if (!getRemoveStatus()) showRemoveDialog();

                    }
                });
//запрос на локацию
getLocationPermission();



        //TOOLBAR
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // calls must stay in this order.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddActivity.class);
                // Going through the launcher routes the added point back to the registered
                // callback instead of to a plain startActivity.
                activityResultLauncher.launch(intent);
            }
        });


    }


    /**
     * Builds the state that the rest of the activity shares: the image store, the list loaded from
     * the database, and the adapter bound to that list. getPoint also loads every point's bitmap
     * through ImageStore, which is why the folder step runs before it.
     */
    private void init(){
        imageStore = new ImageStore(this);
        imageStore.createImageFolder();
        recyclerView = findViewById(R.id.recyclerview);
        btnAdd = findViewById(R.id.fl_btn);
        list = new SQLiteHelper(this).getPoint();
        manager = new LinearLayoutManager(this);
        // With stack-from-end on, scrollToPosition in the result callback brings the newest row
        // into view at the bottom.
        manager.setStackFromEnd(true);//список прижимается к низу, последние элементы видны сразу
        adapter = new PointAdapter(list);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks for fine location only while it is denied. The request is asynchronous, so onCreate
     * keeps going without waiting for the user's answer.
     */
    private void getLocationPermission(){
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true lets the menu inflated from R.menu.menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each menu item is tested in its own if. The share item sends the store page link as
        // plain text through a chooser, and the rating item opens that same link directly.
        if (item.getItemId() == R.id.it_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.it_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "FishPoint");
            String text = "https://play.google.com/store/apps/details?id=com.garsano.fishpoint";
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, "FishPoint"));
        }
        if (item.getItemId() == R.id.it_rating) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garsano.fishpoint"));
            startActivity(intent);
        }
        // Every item, whether handled above or not, is also passed to the superclass, and its
        // return value is used as the result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. Because of that, the
        // rating prompt can appear right after coming back from AddActivity once the list has
        // reached three points.
        showDialogRate();
    }

    //диалог оценки от пользователя
    private void showDialogRate(){
        // The count must be exactly 3, not at least 3. A user who goes from two points straight
        // past three never sees the prompt unless deletions later bring the count back to three.
        // The flag is saved both on dismiss and on the positive button, so any way of closing the
        // dialog marks it as shown.
        if (list.size() == 3 & !getRateStatus()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.ratemsg);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    saveRateStatusOK();
                }
            });
            builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveRateStatusOK();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garsano.fishpoint"));
                    startActivity(intent);
                }
            });
            builder.show();
        }

    }
//сохраняем отметку, что диалог оценки уже показан
    private void saveRateStatusOK(){
        // The flag lives in the "rate" file under "status". apply writes to disk in the
        // background, but the change is visible at once to the next getRateStatus read in this
        // process.
        SharedPreferences preferences = this.getSharedPreferences("rate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("status", true);
        editor.apply();
    }

    private boolean getRateStatus(){
        SharedPreferences preferences = this.getSharedPreferences("rate", Context.MODE_PRIVATE);
        // Defaults to false, so on a fresh install the rating prompt is still possible.
        return preferences.getBoolean("status", false);
    }
//диалог объяснения функции удаления
    private void showRemoveDialog(){
        // This method has no guard of its own. The caller checks getRemoveStatus before calling
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.removepointmsg);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveRemoveStatusOK();
            }
        });
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveRemoveStatusOK();
            }
        });
        builder.show();
    }

    private void saveRemoveStatusOK(){
        // This uses a separate "removeStatus" file with the key "remStat", so it stays independent
        // of the rating flag.
        SharedPreferences preferences = this.getSharedPreferences("removeStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("remStat", true);
        editor.apply();
    }
    //был ли уже показан диалог об удалении
    private boolean getRemoveStatus(){
        SharedPreferences preferences = this.getSharedPreferences("removeStatus", Context.MODE_PRIVATE);
        // Defaults to false until the delete hint has been closed once.
        return preferences.getBoolean("remStat", false);
    }

}
