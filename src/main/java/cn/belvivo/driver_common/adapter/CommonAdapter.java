/*
 * Adapter base where every row inflates one layout, so subclasses only supply convert.
 */
package cn.belvivo.driver_common.adapter;

import android.content.Context;

import java.util.List;

/**
 * A list adapter whose rows all have one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int position) {
        // This id is also the view type, so all rows share one holder pool.
        return mLayoutId;
    }
}
