/*
 * A text view built on AppCompatTextView whose one- and two-argument constructors chain to the
 * three-argument one, so setGdjvTypeface runs once for every instance however it is created.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GdjvTextView extends AppCompatTextView  {

    public GdjvTextView(Context context) {
        this(context, null);
    }

    public GdjvTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdjvTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGdjvTypeface();
    }

    private void setGdjvTypeface() {
    }
}
