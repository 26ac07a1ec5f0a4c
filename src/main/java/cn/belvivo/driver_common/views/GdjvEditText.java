/*
 * Text input that applies a font loaded from the app's assets each time an instance is built.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 使用DIN-Medium字体的输入框
 */

public class GdjvEditText extends EditText {
    public GdjvEditText(Context context) {
        this(context, null);
    }

    public GdjvEditText(Context context, AttributeSet attrs) {
        // The platform editTextStyle attribute is looked up by name, so this constructor keeps the
        // normal EditText default style.
        this(context, attrs, Resources.getSystem().getIdentifier("editTextStyle", "attr", "android"));
    }

    public GdjvEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGdjvTypeface();
    }

    private void setGdjvTypeface(){
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Medium.otf");
        setTypeface(typeface);
    }
}
