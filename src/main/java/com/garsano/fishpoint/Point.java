package com.garsano.fishpoint;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Passed between activities as a Serializable extra under the key "point".
 */
public class Point implements Serializable {

    public long id;         //ID

    public String name;         //Название

    public String description;  //Описание

    public String imageName;    //Имя файла изображения

    /**
     * The share option without a description sends this string as the stream Uri.
     */
    public String imageUri;

    /**
     * Coordinates are stored as text and parsed with Double.parseDouble when shown on the map.
     */
    public String latitude;     //Широта

    public String longitude;    //Долгота

    public String date;         //Дата фиксации места

    public Bitmap bitmap;       //Само Изображение

}
