/*
 * Shows a one-button notice that an order was cancelled: the title and button label arrive as
 * intent extras, the content line is hidden, and tapping the button closes the screen with a fade.
 */
package cn.belvivo.driver_common.module.RobOrderCancelDialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/common/robcancel")
public class RobOrderCancelActivity extends BaseActivity{



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read before the layout is set; the launching code must supply them under
        // these exact keys.
        String title = getIntent().getStringExtra("order_cancel_content");
        String btnString = getIntent().getStringExtra("order_cancel_btnString");
        setContentView(R.layout.common_dialog_single_btn);

        TextView tvTitle =   (TextView)findViewById(R.id.dialog_single_title);
        TextView tvContent =  (TextView)findViewById(R.id.dialog_single_content);
        TextView btn =   (TextView)findViewById(R.id.dialog_single_btn);

        tvTitle.setText(title);
        // Only the title carries the message, so the shared single-button layout's content line is
        // removed from the layout.
        tvContent.setVisibility(View.GONE);
        btn.setText(btnString);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
