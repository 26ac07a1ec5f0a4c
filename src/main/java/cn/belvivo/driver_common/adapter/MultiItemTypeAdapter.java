/*
 * Generic RecyclerView adapter where each row's layout resource id doubles as its view type.
 * getItemViewType asks getLayoutId, onCreateViewHolder inflates that id into a CustomViewHolder
 * and wires the click handlers, and onBindViewHolder hands the list item to the subclass's
 * convert. One OnItemClickListener serves every row.
 */
package cn.belvivo.driver_common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.belvivo.driver_common.adapter.holder.CustomViewHolder;

/**
 * A RecyclerView adapter over a list, each row from its layout, with row click and long-click.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<CustomViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected final Context mContext;
    /**
     * The list is held by reference as given, so edits made through getDatas show on the next
     * bind.
     */
    protected List<T> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /** The row layout of the item at the position. */
    protected abstract int getLayoutId(int position);

    protected abstract void convert(CustomViewHolder holder, T t, int position);

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // The viewType argument is the layout id from getLayoutId, so it is inflated directly;
        // attachToRoot is false so that RecyclerView adds the view itself.
        final CustomViewHolder holder = new CustomViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Position is read at click time rather than bind time, so it follows moves;
                    // it can be RecyclerView.NO_POSITION while the row is being removed.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, which leaves the long press unconsumed.
                return mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
