/*
 * Binds quick-reply text into the window's rows and applies optional colours. Both colours start
 * at 0, and 0 means "leave the layout's colour alone".
 */
package com.belvivo.im.imui.adapter;

import android.content.Context;

import com.belvivo.im.R;
import com.belvivo.im.imui.bean.response.QuickReply;

import java.util.ArrayList;

/**
 * The quick replies in the floating message window, in the window's colours.
 */
public class WindowAdapter extends BaseAdapter<QuickReply> {

    private int mItemColor;
    private int mTextColor;

    /**
     * Colours are not set here; call the setters before binding, or refresh the list after calling
     * them.
     */
    public WindowAdapter(Context context, ArrayList<QuickReply> datas, int id) {
        super(context, datas, id);
    }

    public void setItemColor(int itemColor) {
        mItemColor = itemColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    @Override
    public void bindView(MyHolder holder, QuickReply quickReply, int position) {
        holder.setTvText(R.id.tv_item_quick_content, quickReply.getContent());
        // A colour of exactly 0 cannot be applied, because 0 is read as unset. Since the colours
        // apply to the whole adapter, every row gets the same result.
        if (mTextColor != 0) {
            holder.setTextColor(R.id.tv_item_quick_content, mTextColor);
        }
        if (mItemColor != 0) {
            holder.itemView.setBackgroundColor(mItemColor);
        }
    }
}
