/*
 * Adapter decorator that forwards everything to the wrapped adapter but may add one extra row
 * after the inner adapter's last row. That row is built from mLoadMoreView, and binding it is what
 * calls onLoadMoreRequested.
 */
package cn.belvivo.driver_common.adapter.wapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adds the load-more row after the wrapped adapter's rows; when it comes into view, the listener
 * is asked for the next page. shouldLoadMore(false) takes the row away (the last page).
 */
public class LoadmoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is one below EmptyWrapper's type, so the two wrappers' extra rows use different view
     * types.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter mInner;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mShouldLoadMore = true;

    public LoadmoreWrapper(RecyclerView.Adapter adapter) {
        mInner = adapter;
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void shouldLoadMore(boolean shouldLoadMore) {
        mShouldLoadMore = shouldLoadMore;
    }

    private boolean hasLoadMore() {
        // The row appears only when a view is set, loading is still switched on and the inner list
        // has rows, so an empty list never asks for more.
        return mLoadMoreView != null && mShouldLoadMore && mInner.getItemCount() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The extra row sits at the index equal to the inner count: with 10 inner rows the count
        // is 11 and position 10 is the load-more row.
        return hasLoadMore() && position == mInner.getItemCount() ? ITEM_TYPE_LOAD_MORE : mInner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return new RecyclerView.ViewHolder(mLoadMoreView) {
            };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check uses the holder's type; the listener fires on every bind of this row, so
        // scrolling it back into view asks again.
        if (holder.getItemViewType() == ITEM_TYPE_LOAD_MORE) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Changing shouldLoadMore alters this count only when RecyclerView next asks for it.
        return mInner.getItemCount() + (hasLoadMore() ? 1 : 0);
    }
}
