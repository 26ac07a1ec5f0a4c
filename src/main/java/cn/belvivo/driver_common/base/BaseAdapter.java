/*
 * Backs a RecyclerView list with one inflated row layout per data item, plus an optional header
 * view before the items and an optional footer view after them. Adapter positions map to data
 * indexes by subtracting one when a header is set, and every path that reports a position or
 * touches the list (binding, click callbacks, delete, insert) applies that offset. Child-view
 * click and long-click listeners are kept in id-keyed tables and attached only when a row holder
 * is created. BaseHolder caches the row's child views by id and offers chained setters for common
 * view properties.
 */
package cn.belvivo.driver_common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseHolder> {

    /**
     * View types for the header and footer rows. Data rows use the base adapter's default type, 0,
     * so the three never collide.
     */
    protected static final int HEARD = 1;
    protected static final int BOTTOM = 2;

    /**
     * The caller's list is used directly, not copied, so changes made through getDatas or by the
     * caller show up on the next bind.
     */
    protected ArrayList<T> mDatas;
    protected Context mContext;
    protected int mid;
    protected View mHeadView;
    protected View mBottomView;

    public BaseAdapter(Context context, ArrayList<T> datas, int id) {
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        // The context taken from the weak reference is stored in a plain field, so mContext keeps
        // a normal reference for the adapter's lifetime.
        mContext = contextWeakReference.get();
        mDatas = datas;
        mid = id;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder baseHolder;
        if (viewType == HEARD) {
            // Header and footer holders wrap the single views that were set, so each is created
            // once and never gets child listeners.
            baseHolder = new BaseHolder(mHeadView, mContext);
        } else if (viewType == BOTTOM) {
            baseHolder = new BaseHolder(mBottomView, mContext);
        } else {
            View inflate = LayoutInflater.from(mContext).inflate(mid, parent, false);
            baseHolder = new BaseHolder(inflate, mContext);
            // Listeners are attached here only, so they must be registered before the list creates
            // its row holders or existing rows never receive them.
            onclicChild(inflate, baseHolder);
            onLongClicChild(inflate, baseHolder);
        }
        return baseHolder;
    }

    public void update(ArrayList<T> d) {
        // The copy is taken before clearing, so passing getDatas() itself still works; clearing
        // first would empty the source too.
        ArrayList<T> items = new ArrayList<>(d);
        mDatas.clear();
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    protected T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Maps a child view id to its click listener; it is created lazily by
     * addOnItermChildClickListener and stays null until then.
     */
    SparseArray<OnItermChildClickListener> mAdpterArray;

    protected void onclicChild(final View inflate, final BaseHolder baseHolder) {


        if (mAdpterArray != null) {
            for (int i = 0; i < mAdpterArray.size(); i++) {
                final int childid = mAdpterArray.keyAt(i);
                // Looks in the same per-holder cache that creatView uses, so a child found here is
                // not searched for again when binding.
                View childview = baseHolder.mSparseArray.get(childid);
                if (childview == null) {
                    childview = inflate.findViewById(childid);
                    baseHolder.mSparseArray.put(childid, childview);
                }
                if (childview != null) {
                    final View finalChildview = childview;
                    childview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time and converted to a data index.
                            // For example, with a header, the row at layout position 3 reports
                            // data index 2.
                            mAdpterArray.get(childid).onItemChildClick(baseHolder, finalChildview, baseHolder.getLayoutPosition() - (mHeadView == null ? 0 : 1));
                        }
                    });
                }
            }
        }
    }

    SparseArray<OnLongItermChildClickListener> mLongAdpterArray;

    protected void onLongClicChild(final View inflate, final BaseHolder baseHolder) {
        if (mLongAdpterArray != null) {
            for (int i = 0; i < mLongAdpterArray.size(); i++) {
                final int childid = mLongAdpterArray.keyAt(i);

                View childview = baseHolder.mSparseArray.get(childid);
                if (childview == null) {
                    childview = inflate.findViewById(childid);
                    baseHolder.mSparseArray.put(childid, childview);
                }
                if (childview != null) {
                    final View finalChildview = childview;
                    childview.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The listener's return value is passed back as the long-click result;
                            // true consumes the event.
                            return mLongAdpterArray.get(childid).onLongItemChildClick(baseHolder, finalChildview, baseHolder.getLayoutPosition() - (mHeadView == null ? 0 : 1));
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        switch (getItemViewType(position)) {
            case HEARD:
                break;
            case BOTTOM:
                break;
            default:
                // Converts the adapter position to a data index. With a header and 3 items,
                // adapter positions 1 to 3 bind items 0 to 2.
                if (mHeadView != null) {
                    position--;
                }
                bindView(holder, mDatas.get(position), position);
        }

    }

    protected abstract void bindView(BaseHolder holder, T t, int position);


    @Override
    public int getItemCount() {
        // Total rows equal the data size plus one for each extra view that is set. A header, a
        // footer and 3 items give 5.
        int i = 0;
        if (mHeadView != null) {
            i++;
        }
        if (mBottomView != null) {
            i++;
        }
        i += mDatas.size();
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (mHeadView != null && position == 0) {
            type = HEARD;
        } else {
            // offset of the data items caused by the header
            int offset = 0;
            if (mHeadView != null) {
                offset++;
            }
            // The footer sits right after the last data row. With a header and 3 items, offset +
            // size = 4, so position 4 is the footer.
            if (mBottomView != null && position == offset + mDatas.size()) {
                type = BOTTOM;
            } else {
                type = super.getItemViewType(position);
            }
        }
        return type;
    }

    public void addHeadView(View view) {
        mHeadView = view;
        notifyDataSetChanged();
    }

    public void addBottomView(View view) {
        mBottomView = view;
        notifyDataSetChanged();
    }


    /**
     * Each id in the varargs is mapped to the same listener; registering an id again replaces its
     * earlier listener.
     */
    public void addOnItermChildClickListener(OnItermChildClickListener onItermChildClickListener, int... id) {
        if (id != null) {
            if (mAdpterArray == null) {
                mAdpterArray = new SparseArray<>();
            }
            for (int i : id) {
                mAdpterArray.put(i, onItermChildClickListener);
            }
        }

    }

    public void addOnLongItermChildClickListener(OnLongItermChildClickListener onItermChildClickListener, int... id) {
        if (id != null) {
            if (mLongAdpterArray == null) {
                mLongAdpterArray = new SparseArray<>();
            }
            for (int i : id) {
                mLongAdpterArray.put(i, onItermChildClickListener);
            }
        }

    }

    /**
     * The position is the data index. The removal is reported at the adapter position, with the
     * header offset applied.
     */
    public void delete(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position + (mHeadView == null ? 0 : 1));
    }

    /**
     * The position is in adapter terms. With a header, the data index is one less. The insert
     * notification is sent with the adapter position.
     */
    public void additem(int position, T t) {
        // With a header, calling additem(1, t) stores t at data index 0 and reports an insert at
        // adapter position 1.
        if(mHeadView == null) {
            mDatas.add(position, t);
            notifyItemInserted(position);
        }else{
            mDatas.add(position -1, t);
            notifyItemRangeInserted(position, 1);
        }
    }

    public int getHeight() {
        return 0;
    }

    public View getHeadView() {
        return mHeadView;
    }

    public ArrayList<T> getDatas() {
        return mDatas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLongItermChildClickListener {
        boolean onLongItemChildClick(BaseHolder holder, View view, int position);
    }

    public interface OnItermChildClickListener {
        void onItemChildClick(BaseHolder holder, View view, int position);
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public View mView;
        SparseArray<View> mSparseArray;
        Context context;

        public BaseHolder(View itemView,Context context) {
            super(itemView);
            mView = itemView;
            this.context = context;
            mSparseArray = new SparseArray<>();
        }

        /**
         * The unchecked cast means a wrong target type fails with ClassCastException where the
         * result is assigned. An id that is not found is cached as null and searched for again on
         * the next call.
         */
        public <E extends View> E creatView(int id) {
            View view = mSparseArray.get(id);
            if (view == null) {
                view = mView.findViewById(id);
                mSparseArray.put(id, view);
            }
            return (E) view;
        }

        public BaseHolder setTvText(int id, CharSequence string) {
            TextView view = creatView(id);
            view.setText(string);
            return this;
        }
        public BaseHolder setTvTextHit(int id, String string) {
            TextView view = creatView(id);
            view.setHint(string);
            return this;
        }
        public BaseHolder setVisibility(int id, int visi) {
            View view = creatView(id);
            view.setVisibility(visi);
            return this;
        }
        public BaseHolder setImgRes(int id, int s) {
            ImageView view = creatView(id);
            view.setImageResource(s);
            return this;
        }
        public BaseHolder setBgRes(int id, int res) {
            View view = creatView(id);
            view.setBackgroundResource(res);
            return this;
        }
        public BaseHolder setBgColor(int id, String clolr) {
            View view = creatView(id);
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            view.setBackgroundColor(Color.parseColor(clolr));
            return this;
        }
        public View getViewById(int id) {
            View view = creatView(id);
            return view;
        }
        public BaseHolder setTextColor(int id, String res) {
            TextView view = creatView(id);
            view.setTextColor(Color.parseColor(res));
            return this;
        }
        public BaseHolder setTextColor(int id, int color) {
            TextView view = creatView(id);
            view.setTextColor(color);
            return this;
        }

        public BaseHolder setTextSize(int id, int res) {
            TextView view = creatView(id);
            // TextView.setTextSize with one argument treats the value as scaled pixels (sp).
            view.setTextSize(res);
            return this;
        }
        public BaseHolder setTextDrawableRight(int id, int drawbleId) {
            TextView view = creatView(id);
            // A drawable id of 0 removes all compound drawables. Otherwise the drawable gets
            // bounds from its minimum size, because setCompoundDrawables only draws drawables that
            // already have bounds.
            if (drawbleId == 0) {
                view.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawabRight = ContextCompat.getDrawable(context,drawbleId);
                drawabRight.setBounds(0, 0, drawabRight.getMinimumWidth(), drawabRight.getMinimumHeight());
                view.setCompoundDrawables(null, null, drawabRight, null);
            }

            return this;
        }
        public BaseHolder setRotation(int id, float v){
            View view = creatView(id);
            view.setRotation(v);
            return this;
        }
        public BaseHolder setSelect(int id,boolean v){
            View view = creatView(id);
            view.setSelected(v);
            return this;
        }

    }


}
