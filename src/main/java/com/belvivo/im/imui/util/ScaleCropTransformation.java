/*
 * A Glide transformation that shrinks a bitmap to fit within maxWidth by maxHeight while keeping
 * its aspect ratio. The side that overflows its limit by the larger ratio is set to its limit, and
 * the other side is scaled in proportion using integer division. Bitmaps already within both
 * limits are returned unchanged, and Glide's requested outWidth and outHeight are not used.
 */
package com.belvivo.im.imui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import belvivo.sdk.basis.tool.utils.SizeUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide的图片处理类,自适应图片大小(等比缩放，最长边）
 */
public class ScaleCropTransformation extends BitmapTransformation {

    private static final String TAG = "ScaleCropTransformation";
    private ImageView imageView;
    private int maxHeight ;
    private int maxWidth ;

    public ScaleCropTransformation(Context context, ImageView im) {
        super(context);
        this.imageView = im;
        // Default limits are 196 by 130 dp, converted to pixels for this context.
        maxHeight = SizeUtil.dpToPx(130, context);
        maxWidth = SizeUtil.dpToPx(196, context);
    }

    public ScaleCropTransformation(Context context, ImageView im, int w, int h) {
        super(context);
        this.imageView = im;
        maxHeight = h;
        maxWidth = w;
    }
    public ScaleCropTransformation(BitmapPool pool) {
        super(pool);
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = toTransform;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        // Example with limits 200 by 100 and a 400 by 300 image: the width ratio is 2 and the
        // height ratio is 3, so the height becomes 100 and the width 100 * 400 / 300 = 133.
        if (h > maxHeight && w > maxWidth) {
            int destWidth;
            int destHeight;
            if (isTransformWidth(h, w)) {
                destWidth = maxWidth;
                destHeight = h * (destWidth) / w;
            } else {
                destHeight = maxHeight;
                destWidth = destHeight * w / h;
            }
            Log.i(TAG,"w:"+destWidth);
            Log.i(TAG,"h:"+destHeight);
            toTransform = zoomBitmap(toTransform, destWidth, destHeight);
        }else if(h>maxHeight||w>maxWidth){
            int destHeight;
            int destWidth;
            if (!isTransformWidth(h, w)) {
                destHeight=maxHeight;
                destWidth = destHeight*w/h;

            } else {
                destWidth = maxWidth;
                destHeight = h * (destWidth) / w;
            }
            Log.i(TAG,"w:"+destWidth);
            Log.i(TAG,"h:"+destHeight);
            toTransform = zoomBitmap(toTransform, destWidth, destHeight);
        }
        return toTransform;
    }

    private boolean isTransformWidth(int h, int w) {
        // Compares how far each side exceeds its limit; a tie counts as height.
        float wTem = w * 1.0f / maxWidth;
        float hTem = h * 1.0f / maxHeight;
        return wTem > hTem;
    }

    @Override
    public String getId() {
        // Returns the class name as this transformation's identifier.
        return getClass().getName();
    }

    /**
     * Returns a scaled copy; the source bitmap stays with its owner and is not recycled here.
     */
    private Bitmap zoomBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 得到新的图片
        Bitmap mNewbitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return mNewbitmap;
    }

}
