package cn.belvivo.pay.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the pay module's screens: the back key goes through onBackPressedSupport, which a
 * screen overrides to count leaving as a cancel.
 */
public abstract class BasePayActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
