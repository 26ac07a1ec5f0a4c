/*
 * An ImageView whose measured height always comes from the width spec at an 11:17 ratio; the
 * height spec plays no part.
 */
package cn.belvivo.driver_common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RectImgView extends ImageView {
    public RectImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImgView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a width of 340 gives 340 * 11 / 17 = 220. The integer math drops any
        // fraction.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        // 高度按宽度 17:11 的比例计算
        setMeasuredDimension(width, width * 11 / 17);
    }
}
