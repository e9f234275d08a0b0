/*
 * Binds each Point in the shared list to a card showing its name, description, coordinates, date
 * and rounded photo, and attaches every action the card offers: opening the spot in a maps app,
 * copying coordinates, sharing, viewing full screen and deleting. pointList is the same list
 * MainActivity loads and appends to, so a change on either side must be followed by a notify call.
 * onBindViewHolder calls setData, which re-attaches all listeners on every bind, and each listener
 * captures the position it was bound with. Sharing goes through showDialogShare, which either
 * renders the card to an image with ImageStore or sends the stored imageUri.
 */
package com.garsano.fishpoint;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used by reference, not copied. Adds made in MainActivity and removals made here both act on
     * this one list.
     */
    public List<Point> pointList;

    public PointAdapter(List<Point> pointList) {
        this.pointList = pointList;
    }

    /**
     * Looks up the card's views once per inflated layout. It keeps the item's context for intents,
     * toasts, dialogs and the clipboard.
     */
    class PointView extends RecyclerView.ViewHolder{
        Context context;
        TextView tv_title;
        TextView tv_description;
        TextView btn_show_point;
        TextView tv_coordinates;
        TextView tv_date;
        TextView tv_copy_coordinates;
        TextView tv_share_image;

        ImageView imageView;

        public PointView(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_point_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_description = itemView.findViewById(R.id.tv_description);
            btn_show_point = itemView.findViewById(R.id.btn_show_point);
            tv_coordinates = itemView.findViewById(R.id.tv_coordinates);
            tv_copy_coordinates = itemView.findViewById(R.id.tv_copy_coordinates);
            tv_share_image = itemView.findViewById(R.id.btn_share_image);
            imageView = itemView.findViewById(R.id.imageview);
            context = itemView.getContext();
        }

        /**
         * position is an index into pointList at the time of binding. The click listeners set
         * below capture it.
         */
        void setData(int position){

            // String.valueOf turns a null name into the text "null" instead of throwing.
            tv_title.setText(String.valueOf(pointList.get(position).name));
            tv_description.setText(pointList.get(position).description);
            // Produces "latitude,longitude", for example "55.75,37.61". The copy listener below
            // builds the same string again when it is clicked.
            String coord = pointList.get(position).latitude +
                    "," + pointList.get(position).longitude;
            tv_coordinates.setText(coord);
            tv_date.setText(pointList.get(position).date);
//показ точки наложения на карту
            btn_show_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored text is parsed only when the button is tapped. Text that is not a
                    // number makes parseDouble throw here, and nothing catches it.
                    double lat = Double.parseDouble(pointList.get(position).latitude);
                    double lng = Double.parseDouble(pointList.get(position).longitude);
                    // A zero in either coordinate makes the tap do nothing, so 0,30 is skipped
                    // just as 0,0 is. The non-short-circuit & still gives the same result as &&
                    // here.
                    if (lat != 0 & lng != 0){
                        try {
                            // Puts the coordinates into the q query of a geo URI. For example,
                            // 55.75 and 37.61 give geo:0,0?q=55.75,37.61.
                            Uri uri = Uri.parse("geo:0,0?q=" + lat + "," + lng);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Because the intent is limited to one package, startActivity throws
                            // ActivityNotFoundException when that app is missing. The catch turns
                            // that into a toast.
                            intent.setPackage("com.google.android.apps.maps");
                            context.startActivity(intent);
                        }
                        catch(ActivityNotFoundException e){
                            String maps_no = context.getString(R.string.maps_on);
                            Toast.makeText(context, maps_no, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                }
            });
//КНОПКА КОПИРОВАНИЯ КООРДИНАТ В БУФЕР ОБМЕНА
            tv_copy_coordinates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read from the list at click time, not from the text shown on the card.
                    String coord = pointList.get(position).latitude +
                            "," + pointList.get(position).longitude;
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", coord);
                    // If the clipboard service is null, nothing is copied and no toast is shown.
                    if (clipboard != null){
                        clipboard.setPrimaryClip(clip);
                        String s = context.getString(R.string.coordinates_copied);
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                }
            });


            //ОБРАБОТЧИК ДИАЛОГА ПОДЕЛИТЬСЯ ИЗОБРАЖЕНИЕМ
            tv_share_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   showDialogShare(position);

                }
            });

            //скругляем углы фото
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), pointList.get(position).bitmap);
            roundedBitmapDrawable.setCornerRadius(50.0f);
            imageView.setImageDrawable(roundedBitmapDrawable);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the image file name is passed. ViewActivity loads the bitmap itself
                    // through ImageStore.
                    Intent intent = new Intent(context, ViewActivity.class);
                    String value = pointList.get(position).imageName;
                    intent.putExtra("imageName", value);
                    context.startActivity(intent);
                }
            });
            //обрабатываем длинное нажатие
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The confirmation dialog is built on each long press. Returning true at the
                    // end consumes the long press, so the click listener does not also open
                    // ViewActivity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.want_delete);
                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database row is deleted by point.id before the list entry is
                            // removed. Both have to go together: removing only from the list would
                            // bring the point back on the next launch from getPoint.
                            SQLiteHelper helper = new SQLiteHelper(context);
                            helper.removePoint(pointList.get(position));
                            pointList.remove(position);
                            // A full refresh rebinds all visible rows. Rows after the deleted one
                            // shift down by one, so their listeners need to capture the new
                            // positions.
                            notifyDataSetChanged();
                            Toast.makeText(context, R.string.deleted, Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context, R.string.delete_canceled, Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.show();

                    return true;
                }
            });

        }
        //создаем диалог поделиться изображением
        private void showDialogShare(int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Inflated without a parent because the dialog becomes its parent through setView.
            View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);

            TextView tvWithDesc = view.findViewById(R.id.btn_desc);
            tvWithDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageStore imageStore = new ImageStore(context);
                    // Renders the whole card, including title, description and coordinates, into
                    // one bitmap. It is compressed at quality 100 before being written to a file.
                    Bitmap bitmap = imageStore.viewToBitmap(itemView);
                    byte[] bytes = imageStore.compressToByteArray(bitmap, 100);
                    try {
                        // createScreenFile or saveScreen can throw IOException. When one does,
                        // nothing is shared and a toast says so.
                        File file = imageStore.createScreenFile();
                        Uri uri = imageStore.saveScreen(file, bytes);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(intent, "Send to:"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
// This option sends the point's stored imageUri unchanged, so only the photo is shared, without
// the card's text.
TextView tvWithoutDesc = view.findViewById(R.id.btn_w_desc);
tvWithoutDesc.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String value = pointList.get(position).imageUri;
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(value));
        context.startActivity(Intent.createChooser(intent, "Send to:"));
    }
});

            // The layout has no dialog buttons, and neither option closes the dialog. It stays
            // open until the user dismisses it.
            builder.setView(view);
            builder.show();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so adds and removals show up after the next
        // notify call.
        return pointList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters but not attached, because RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_maket, parent, false);
        return new PointView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns PointView, so this cast always succeeds.
        PointView pointView = (PointView) holder;// ! CAST important for SET DATA
        pointView.setData(position);
    }

}
