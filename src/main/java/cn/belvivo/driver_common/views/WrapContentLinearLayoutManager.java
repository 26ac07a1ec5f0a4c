package cn.belvivo.driver_common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import cn.belvivo.driver_common.adapter.FixLinearLayoutManager;

/**
 * A vertical list whose data changes under it (pushed orders): FixLinearLayoutManager's.
 */
public class WrapContentLinearLayoutManager extends FixLinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }
}
