package belvivo.cn.lib_base.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to px on the given context's screen.
 */
public class SizeUtil {

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
