/*
 * Shows a given view in a focusable popup sized to the retry text inside it, dropped below an
 * anchor view.
 */
package com.belvivo.im.imui.dialog;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvivo.im.R;

public class RetrySendDialog {

    private View mView;
    private PopupWindow mWindow;
    private int mWith = 200;
    private int mHeight = 200;

    public RetrySendDialog(View view) {
        mView = view;
        //获取文本的宽度高度
        TextView tvRetry = (TextView)view.findViewById(R.id.im_tv_retry);
        TextPaint paint = tvRetry.getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(tvRetry.getText().toString(),0,tvRetry.getText().toString().length(),rect);
        int height = rect.height();
        int width = rect.width();
        // The size is the tight text bounds plus padding: a 60×20 px text with 10 px padding on
        // every side gives an 80×40 px popup.
        mWindow = new PopupWindow(mView,tvRetry.getPaddingRight()+width+tvRetry.getPaddingLeft(), tvRetry.getPaddingTop()+height+tvRetry.getPaddingBottom(),true);
        mWindow.setBackgroundDrawable(new ColorDrawable(
                0xff0000ff));
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
    }

    public void show(View view){
        // Anchored at the anchor's bottom-left corner with no offset.
        mWindow.showAsDropDown(view,0,0);
    }

}
