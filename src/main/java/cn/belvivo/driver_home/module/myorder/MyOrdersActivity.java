package cn.belvivo.driver_home.module.myorder;

import android.os.Bundle;

import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The driver's orders as a screen of its own (from the trip screen), with the same two lists.
 */
@Route(path = "/driverApp/orderList")
public class MyOrdersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_order_detail);
        if (savedInstanceState == null) {
            MyOrdersFragment fragment = new MyOrdersFragment();
            fragment.setArguments(getIntent().getExtras());
            loadRootFragment(R.id.container, fragment);
        }
    }
}
