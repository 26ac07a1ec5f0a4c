/*
 * Wraps SwitchCompat with no added behaviour; both constructors pass straight through, and the
 * two-argument one allows inflation from layout XML.
 */
package cn.belvivo.driver_common.views.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The settings screens' on/off switch.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
