package cn.belvivo.driver_common.views.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cn.belvivo.driver_common.R;

/**
 * A one-pixel divider line between the rows of a list (orientation as LinearLayoutManager's).
 */
public class GDDividerItemDecoration extends LineDecoration {

    public GDDividerItemDecoration(Context context, int orientation) {
        super(context, ContextCompat.getColor(context, R.color.divider), 1, 0, 0);
    }
}
