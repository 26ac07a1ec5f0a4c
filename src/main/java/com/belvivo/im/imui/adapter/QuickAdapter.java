/*
 * Shows quick replies in rows whose root view is a SwipeView, and keeps track of every row view it
 * creates. The adapter listens to each row's swipe status. When a different row starts swiping,
 * the row opened last is closed, so one row stays open at a time. haseClose and close close open
 * rows from outside, and only haseClose reports whether any was open.
 */
package com.belvivo.im.imui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belvivo.im.R;
import com.belvivo.im.imui.bean.response.QuickReply;
import com.belvivo.im.imui.util.SwipeView;

import java.util.ArrayList;

public class QuickAdapter extends BaseAdapter<QuickReply> implements SwipeView.OnSwipeStatusChangeListener {
    public QuickAdapter(Context context, ArrayList<QuickReply> datas, int id) {
        super(context, datas, id);

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of layout mid must be a SwipeView, or this cast throws ClassCastException.
        SwipeView inflate = (SwipeView) LayoutInflater.from(mContext).inflate(mid, parent, false);
        // Stores every row view created so far, so the close loops also reach rows that are
        // recycled or off screen.
        mSwipeViews.add(inflate);
        inflate.setOnSwipeStatusChangeListener(this);
        MyHolder myHolder = new MyHolder(inflate, mContext);
        onclicChild(inflate, myHolder);
        itemOnclic(inflate, myHolder);
        return myHolder;
    }

    @Override
    public void bindView(MyHolder holder, QuickReply quickReply, int position) {
        holder.setTvText(R.id.tv_item_quick_content, quickReply.getContent());
    }

    private SwipeView mSwipeView;
    ArrayList<SwipeView> mSwipeViews = new ArrayList<>();

    @Override
    public void onClose(SwipeView closedSwipeView) {

    }

    @Override
    public void onOpen(SwipeView openedSwipeView) {
        // Remembers the row opened last. onClose leaves it unchanged, so a row closed by hand may
        // get close() called again later.
        mSwipeView = openedSwipeView;
    }

    @Override
    public void onSwiping(SwipeView swipingSwipeView) {
        if (mSwipeView != null) {
            // Swiping the same row again leaves it open.
            if (!mSwipeView.equals(swipingSwipeView)) {
                mSwipeView.close();
            }
        }
    }

    /**
     * Closes each open row and sets its status to Close directly. Returns true if at least one row
     * was open.
     */
    public boolean haseClose() {
        boolean isOpen = false;
        for (SwipeView swipeView : mSwipeViews) {
            if (swipeView.getSwipeStatus() == SwipeView.SwipeStatus.Open) {
                swipeView.close();
                swipeView.setSwipeStatus(SwipeView.SwipeStatus.Close);
                isOpen = true;
            }
        }
        return isOpen;
    }
    public void close() {
        for (SwipeView swipeView : mSwipeViews) {
            // Also closes rows caught mid-swipe, unlike haseClose, but it leaves the status to
            // SwipeView and reports nothing.
            if (swipeView.getSwipeStatus() != SwipeView.SwipeStatus.Close) {
                swipeView.close();
            }
        }
    }
}
