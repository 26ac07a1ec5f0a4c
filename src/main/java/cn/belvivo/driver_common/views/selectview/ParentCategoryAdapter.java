/*
 * Adapter for a single-choice list of strings. onBindViewHolder marks the row whose index equals
 * mSelectPosition as selected, and a tap stores the tapped index there and passes index and text
 * to the listener. The list passed to the constructor is held, not copied, and read on each bind.
 */
package cn.belvivo.driver_common.views.selectview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.belvivo.driver_common.R;

/**
 * One column of SelectView: a list of texts of which one (mSelectPosition, -1 for none) is shown
 * selected; a tap selects the row and reports it.
 */
public class ParentCategoryAdapter extends RecyclerView.Adapter<ParentCategoryAdapter.Holder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position, String data);
    }

    private final Context mContext;
    private final List<String> mDatas;
    private OnRecyclerViewItemClickListener mListener;
    /**
     * Package-private, so code in this package can read or set it directly; -1 selects no row.
     */
    int mSelectPosition = -1;

    public ParentCategoryAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    /** Whether the first row starts out selected. */
    public void isFirstCanShow(boolean firstSelected) {
        mSelectPosition = firstSelected ? 0 : -1;
    }

    public void setOnClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_select_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(mDatas.get(position));
        // setSelected lets a selector drawable or colour state list on the text view show the
        // choice.
        holder.text.setSelected(position == mSelectPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is read at click time rather than the
                // bound position, which can be stale after items move.
                int clicked = holder.getAdapterPosition();
                mSelectPosition = clicked;
                if (mListener != null) {
                    mListener.onItemClick(clicked, mDatas.get(clicked));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty column instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
