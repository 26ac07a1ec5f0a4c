/*
 * Adapter decorator that shows one empty-view row in place of the wrapped adapter's rows when it
 * has none and an empty view is set. Otherwise it forwards view type, creation, binding and count
 * to the inner adapter.
 */
package cn.belvivo.driver_common.adapter.wapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the empty view in place of the rows while the wrapped adapter has none.
 */
public class EmptyWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter mInner;
    private View mEmptyView;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        mInner = adapter;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    private boolean isEmpty() {
        // With no empty view set this is false, so an empty inner list shows zero rows.
        return mEmptyView != null && mInner.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? ITEM_TYPE_EMPTY : mInner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            // ViewHolder is abstract, hence the anonymous subclass around the one mEmptyView
            // instance.
            return new RecyclerView.ViewHolder(mEmptyView) {
            };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isEmpty()) {
            mInner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 inner rows with an empty view set gives a count of 1, and 5 inner rows
        // gives 5.
        return isEmpty() ? 1 : mInner.getItemCount();
    }
}
