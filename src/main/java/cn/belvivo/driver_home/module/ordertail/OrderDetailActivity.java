package cn.belvivo.driver_home.module.ordertail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * An order's detail: its route on the map, the passenger, the fare.
 */
@Route(path = "/driverhome/orderdetail")
public class OrderDetailActivity extends BaseActivity {

    /**
     * @param complete  998 for a finished order, 997 otherwise
     * @param orderType the list the order was opened from
     * @param canCall   whether the passenger may be called
     */
    public static void start(Context context, int complete, long orderNo, int bizType, int orderType, boolean canCall) {
        context.startActivity(new Intent(context, OrderDetailActivity.class)
                .putExtra("complete", complete).putExtra("orderNo", orderNo).putExtra("bizType", bizType)
                .putExtra("orderType", orderType).putExtra("canCall", canCall));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_order_detail);
        if (savedInstanceState == null) {
            OrderDetailMapDoneFragment detail = OrderDetailMapDoneFragment.newInstance(
                    getIntent().getIntExtra("bizType", 0), getIntent().getLongExtra("orderNo", 0));
            detail.getArguments().putInt("complete", getIntent().getIntExtra("complete", 0));
            loadRootFragment(R.id.container, detail);
        }
    }
}
