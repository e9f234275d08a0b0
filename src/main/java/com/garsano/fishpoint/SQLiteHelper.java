/*
 * Stores fishing points in one SQLite table in a database named MainDB, with every field except
 * the id kept as text. savePoint inserts a row and returns its new id, removePoint deletes by
 * Point.id, and getPoint reads every row back into a Point and also loads its bitmap from
 * ImageStore by imageName. The constructor's context is kept only for that image loading. Each
 * method opens the database through getWritableDatabase, and the first such call on a device with
 * no database file runs onCreate to build the table.
 */
package com.garsano.fishpoint;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {
    private static String name = "MainDB";
    /**
     * If this number is raised, SQLiteOpenHelper calls onUpgrade on an existing database instead
     * of onCreate.
     */
    private static int version = 1;

    private String PointTable = "pointTable";
    /**
     * An "integer primary key" column is an alias for SQLite's rowid, so the database assigns it
     * on insert and no value is supplied in savePoint.
     */
    private String id = "_id";
    private String Name = "name";
    private String Description = "description";
    private String ImageName = "imageName";
    private String Latitude = "latitude";
    private String Longitude = "longitude";
    private String Date = "date";
    private String ImageUri = "imageUri";


    Context context;


    public SQLiteHelper(Context context) {
        super(context, name, null, version);
        this.context = context;//контекст для дальнейшего получения изображения из папки
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds "create table pointTable (_id integer primary key, name text, ...)". Coordinates
        // and date are stored as text and parsed only by the code that reads them.
        String create_point_table = "create table " + PointTable + " (" +
                id + " integer primary key, " +
                Name + " text," +
                Description + " text," + //описание точки
                ImageName + " text," +
                ImageUri + " text," + //для кнопки "поделиться изображением"
                Latitude + " text," + //широта
                Longitude + " text," + //долгота
                Date + " text" +  //дата
                " );";
        db.execSQL(create_point_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * point.id is not written. insert returns the rowid SQLite picks for the new row, or -1 if the
     * insert fails.
     */
    public long savePoint(Point point){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Name, point.name);
        values.put(Description, point.description);
        values.put(ImageName, point.imageName);
        values.put(ImageUri, point.imageUri);
        values.put(Latitude, point.latitude);
        values.put(Longitude, point.longitude);
        values.put(Date, point.date);
        return db.insert(PointTable, null, values);
    }

    public void removePoint(Point point){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the row whose _id equals point.id, for example "delete from pointTable WHERE _id
        // = 7". If no row matches, nothing changes.
        db.execSQL("delete from " + PointTable + " WHERE " + id + " = " + point.id );

    }

    /**
     * There is no ORDER BY, so the list follows the order in which SQLite returns the rows. An
     * empty table gives an empty list, because moveToFirst returns false.
     */
    public List<Point> getPoint(){
        List<Point> pointList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SElECT * FROM " + PointTable, null);
            if (cursor.moveToFirst()) {
                do {
                    // +++++ получаем ID
                    int columnIndex_id = cursor.getColumnIndex(id);
                    long Id = cursor.getInt(columnIndex_id);
                    Log.d("test", "getPoint: ID "+ Id);
                    // +++++ получаем НАЗВАНИЕ
                    int columnIndex_name = cursor.getColumnIndex(Name);
                    String nameNew = cursor.getString(columnIndex_name);
                    Log.d("m1", "getPoint name: " + nameNew);

                    // +++++ получаем ОПИСАНИЕ
                    int columnIndex_desc = cursor.getColumnIndex(Description);
                    String descNew = cursor.getString(columnIndex_desc);

                    // +++++ получаем imageName

                    int columnIndex_imageName = cursor.getColumnIndex(ImageName);
                    String imageN = cursor.getString(columnIndex_imageName);
                    Log.d("m1", "getPoint imageName: " + imageN);
                    // +++++ получаем imageUri

                    int columnIndex_imageUri = cursor.getColumnIndex(ImageUri);
                    String imageUri = cursor.getString(columnIndex_imageUri);
                    Log.d("m1", "getPoint imageUri " + imageUri);

                    int columnIndex_latitude = cursor.getColumnIndex(Latitude);
                    String latitude = cursor.getString(columnIndex_latitude);

                    int columnIndex_longitude = cursor.getColumnIndex(Longitude);
                    String longitude = cursor.getString(columnIndex_longitude);

                    int columnIndex_date = cursor.getColumnIndex(Date);
                    String date = cursor.getString(columnIndex_date);

                    Point point = new Point();
                    point.id = Id;
                    point.name = nameNew;
                    point.description = descNew;
                    point.imageName = imageN;
                    point.imageUri = imageUri;
                    point.latitude = latitude;
                    point.longitude = longitude;
                    point.date = date;
                    // A new ImageStore is created for each row. The bitmap is loaded by the stored
                    // file name, so PointAdapter can draw every point without further loading.
                    ImageStore imageStore = new ImageStore(context);
                    point.bitmap = imageStore.loadImage(imageN);

                    // добавление точки
                    pointList.add(point);

                } while (cursor.moveToNext());   //собираем все точки пока не дойдум до конца списка
            }
            // The cursor is closed after the last row. The returned points keep no reference to
            // it.
            cursor.close();
        return  pointList;
    }


}
