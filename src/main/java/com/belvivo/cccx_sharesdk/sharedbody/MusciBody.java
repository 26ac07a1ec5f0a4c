/*
 * Holds a music share: the audio link, title, description and a thumbnail image file, all stored
 * as given without null checks.
 */
package com.belvivo.cccx_sharesdk.sharedbody;

import com.belvivo.cccx_sharesdk.FlavourName;

import java.io.File;

/**
 * 音频数据格式
 */
public class MusciBody extends SharedBody {

    private String mUrl;
    private String mTitle;
    private String mDescription;
    private File mThumbBitmapFile;

    /**
     * The thumbBitmap argument is a File, not a Bitmap, and getThumbBitmap returns that same File.
     */
    public MusciBody(FlavourName flavourName, String url, String title,
                     String description, File thumbBitmap) {
        super(flavourName, 3);
        this.mUrl = url;
        this.mTitle = title;
        this.mDescription = description;
        this.mThumbBitmapFile = thumbBitmap;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public File getThumbBitmap() {
        return mThumbBitmapFile;
    }


}
