/*
 * A generic RecyclerView adapter that inflates one layout for every row and hands each row's item
 * to the subclass's bindView. Each holder caches its child views by id, and its setters return the
 * holder so calls can be chained. Click wiring happens once, when a holder is created: the whole
 * row gets one listener, and each child id registered through addOnItermChildClickListener gets
 * another. Child ids must therefore be registered before holders are created, while the row
 * listener may be set at any time because it is read at click time. The item list is shared by
 * reference, and delete and additem change it and notify the view.
 */
package com.belvivo.im.imui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.MyHolder> {

    /**
     * Reads the shared list directly, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    protected T getItem(int position){
        return mDatas.get(position);
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        SparseArray<View> mSparseArray;
        View mView;
        Context context;

        public MyHolder(View itemView, Context context) {
            super(itemView);
            mView = itemView;
            this.context = context;
            mSparseArray = new SparseArray<>();
        }

        /**
         * A found view is cached, so later calls skip findViewById. A null result is also stored,
         * but get returns null again, so an id missing from the layout is looked up on every call.
         */
        public <E extends View> E creatView(int id) {
            View view = mSparseArray.get(id);
            if (view == null) {
                view = mView.findViewById(id);
                mSparseArray.put(id, view);
            }
            // The cast is unchecked, so a view of the wrong type only fails with
            // ClassCastException where the caller assigns it.
            return (E) view;

        }

        public MyHolder setTvText(int id, CharSequence string) {
            TextView view = creatView(id);
            view.setText(string);
            return this;
        }

        public MyHolder setTvTextHit(int id, String string) {
            TextView view = creatView(id);
            view.setHint(string);
            return this;
        }

        public MyHolder setVisibility(int id, int visi) {
            View view = creatView(id);
            view.setVisibility(visi);
            return this;
        }

        public MyHolder setImg(int id, String url) {
            ImageView view = creatView(id);
            return this;
        }

        public MyHolder setImgRes(int id, int s) {
            ImageView view = creatView(id);
            view.setImageResource(s);
            return this;
        }

        public MyHolder setBgRes(int id, int res) {
            View view = creatView(id);
            view.setBackgroundResource(res);
            return this;
        }

        /**
         * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
         * IllegalArgumentException on text it cannot parse.
         */
        public MyHolder setBgColor(int id, String clolr) {
            View view = creatView(id);
            view.setBackgroundColor(Color.parseColor(clolr));
            return this;
        }

        /**
         * The int is used as a resource id, unlike setTextColor(int, int), which takes a packed
         * color value.
         */
        public MyHolder setBgColor(int id, @ColorRes int clolr) {
            View view = creatView(id);
            view.setBackgroundResource(clolr);
            return this;
        }

        public MyHolder setTextColor(int id, String color) {
            TextView view = creatView(id);
            view.setTextColor(Color.parseColor(color));
            return this;
        }

        public MyHolder setTextColor(int id, int color) {
            TextView view = creatView(id);
            view.setTextColor(color);
            return this;
        }

        /**
         * TextView.setTextSize(float) reads the value in scaled pixels (sp).
         */
        public MyHolder setTextSize(int id, int res) {
            TextView view = creatView(id);
            view.setTextSize(res);
            return this;
        }

        public MyHolder setRotation(int id, float v) {
            View view = creatView(id);
            view.setRotation(v);
            return this;
        }

        public MyHolder setSelect(int id, boolean v){
            View view = creatView(id);
            view.setSelected(v);
            return this;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItermChildClickListener {
        void onItermChildClick(BaseAdapter.MyHolder holder, View view, int position);

    }

    /**
     * Layout resource that the base onCreateViewHolder inflates for every row.
     */
    protected int mid;
    /**
     * The caller's list, held by reference: outside changes need a matching notify call before the
     * view next reads it.
     */
    protected ArrayList<T> mDatas;
    protected Context mContext;

    public BaseAdapter(Context context, ArrayList<T> datas, int id) {
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        this.mContext = contextWeakReference.get();
        this.mDatas = datas;
        this.mid = id;

    }


    /**
     * Maps a child view id to its listener; it stays null until the first registration.
     */
    SparseArray<OnItermChildClickListener> mAdpterArray;

    public abstract void bindView(MyHolder holder, T t, int position);

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the layout's own LayoutParams are kept
        // and RecyclerView adds the view itself.
        View inflate = LayoutInflater.from(mContext).inflate(mid, parent, false);
        MyHolder myHolder = new MyHolder(inflate,mContext);
        onclicChild(inflate, myHolder);
        itemOnclic(inflate, myHolder);
        return myHolder;
    }


    private OnItemClickListener mOnItermClickListener;

    /**
     * The position comes from getLayoutPosition at click time, so it follows inserts and removals
     * made after binding. With no listener set, the click does nothing.
     */
    protected void itemOnclic(View inflate, final MyHolder myHolder) {
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItermClickListener != null) {
                    mOnItermClickListener.onItemClick(inflate, myHolder.getLayoutPosition());
                }
            }
        });


    }

    /**
     * Attaches one click listener per registered child id. A registered id that is missing from
     * the layout is skipped, and the ids after it still get their listeners on that holder.
     */
    protected void onclicChild(View inflate, final MyHolder myHolder) {
        if (mAdpterArray != null) {
            for (int i = 0; i < mAdpterArray.size(); i++) {
                final int childid = mAdpterArray.keyAt(i);
                // reuse the holder's cached child view, looking it up once if missing
                View view = myHolder.mSparseArray.get(childid);
                if (view == null) {
                    view = inflate.findViewById(childid);
                    myHolder.mSparseArray.put(childid, view);
                }
                final View finalChildview = view;
                if (finalChildview == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("BaseAdapter", "onClick:" + v.getId());
                        // The listener is looked up again on each click, so registering a new one
                        // under the same id also changes holders that already exist.
                        mAdpterArray.get(childid).onItermChildClick(myHolder, finalChildview, myHolder.getLayoutPosition());
                    }
                });
            }


        }
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        bindView(holder, mDatas.get(position), position);

    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * One listener per id: a second call with the same id replaces the first. Holders created
     * before an id's first registration get no click listener for it.
     */
    public void addOnItermChildClickListener(OnItermChildClickListener onItermChildClickListener, int id) {
        if (mAdpterArray == null) {
            mAdpterArray = new SparseArray<>();
        }
        this.mAdpterArray.put(id, onItermChildClickListener);
    }


    public void setOnItermClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItermClickListener = onItemClickListener;
    }

    /**
     * The item is removed before notifyItemRemoved, so an out-of-range position throws before any
     * notify happens.
     */
    public void delete(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Position may range from 0 to size inclusive, and size appends the item.
     */
    public void additem(int position,T t){
        mDatas.add(position,t);
        notifyItemInserted(position);
    }

    public int getHeight() {
        return 0;
    }
    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public ArrayList<T> getDatas() {
        return mDatas;
    }

}
