/*
 * Holds an image to share, given either as a File or as a Bitmap, together with text and an
 * optional thumbnail. Platform clients read these values through the getters.
 */
package com.belvivo.cccx_sharesdk.sharedbody;

import android.graphics.Bitmap;

import com.belvivo.cccx_sharesdk.FlavourName;

import java.io.File;

public class ImageBody extends SharedBody {

    private Bitmap mBitmap;
    private String mContent;
    private Bitmap mThumbBitmap;
    private File mImageFile;

    public ImageBody(FlavourName flavourName, String content, File imageFile) {
        this(flavourName, content, imageFile, null);
    }

    public ImageBody(FlavourName flavourName, String content, Bitmap bitmap) {
        this(flavourName, content, bitmap, null);
    }

    /**
     * The file form leaves mBitmap null and stores its Bitmap argument as the thumbnail, not as
     * the main image.
     */
    public ImageBody(FlavourName flavourName, String content, File imageFile, Bitmap bitmap) {
        super(flavourName, 2);
        mImageFile = imageFile;
        this.mContent = content;
        mThumbBitmap = bitmap;
    }

    /**
     * The bitmap form leaves mImageFile null, so getImageFile returns null for bodies built with
     * this constructor.
     */
    public ImageBody(FlavourName flavourName, String content, Bitmap bitmap,Bitmap thumbBitmap) {
        super(flavourName, 2);
        mBitmap = bitmap;
        this.mContent = content;
        mThumbBitmap = thumbBitmap;
    }

    /**
     * Replaces a null text with an empty string on first read, so callers never receive null.
     */
    public String getContent() {
        if (mContent == null) {
            mContent = "";
        }
        return mContent;
    }

    public File getImageFile() {
        return mImageFile;
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public Bitmap getThumbBitmap() {
        return mThumbBitmap;
    }
}
