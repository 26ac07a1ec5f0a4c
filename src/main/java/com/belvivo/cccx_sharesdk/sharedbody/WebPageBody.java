/*
 * A web-page share body that holds a link, title, description, text and a thumbnail file. The file
 * is its only field that can change after construction.
 */
package com.belvivo.cccx_sharesdk.sharedbody;

import android.graphics.Bitmap;

import com.belvivo.cccx_sharesdk.FlavourName;

import java.io.File;

/**
 * 网页数据格式：链接、标题、描述、文字，缩略图为文件
 */
public class WebPageBody extends SharedBody {

    private final String mUrl;
    private final String mTitle;
    private final String mDescription;
    private final String mContent;
    private File mImageFile;

    /**
     * Note the order: description comes before url and title, unlike the field order, so swapping
     * arguments here compiles silently.
     */
    public WebPageBody(FlavourName flavourName, String description, String url, String title, String content, File imageFile) {
        super(flavourName, 4);
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mContent = content;
        mImageFile = imageFile;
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

    @Override
    public String getSummary() {
        return getContent();
    }

    public String getContent() {
        // A null content becomes "", so the summary is never null; url, title and description are
        // returned as given, null included.
        return mContent == null ? "" : mContent;
    }

    public File getImageFile() {
        return mImageFile;
    }

    /**
     * Replaces the thumbnail after construction; passing null leaves the body with no thumbnail.
     */
    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    /** The thumbnail as a bitmap; this body's thumbnail is the file, so none. */
    public Bitmap getImageBitmap() {
        // Always null for this type; a caller needing a thumbnail must read getImageFile instead.
        return null;
    }
}
