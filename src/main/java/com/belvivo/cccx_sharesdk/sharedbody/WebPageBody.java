package com.belvivo.cccx_sharesdk.sharedbody;

import android.graphics.Bitmap;

import com.belvivo.cccx_sharesdk.FlavourName;

import java.io.File;

/**
 * 网页数据格式：链接、标题、描述、文字，缩略图取文件或位图
 */
public class WebPageBody extends SharedBody {

    private final String mUrl;
    private final String mTitle;
    private final String mDescription;
    private final String mContent;
    private File mImageFile;
    private final Bitmap mImageBitmap;

    public WebPageBody(FlavourName flavourName, String url, String title, String description, String content,
                       File imageFile, Bitmap imageBitmap) {
        super(flavourName, 4);
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mContent = content;
        mImageFile = imageFile;
        mImageBitmap = imageBitmap;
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
        return mContent == null ? "" : mContent;
    }

    public File getImageFile() {
        return mImageFile;
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }
}
