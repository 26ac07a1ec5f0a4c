/*
 * Emergency-help screen that gets one location fix, shows the address and offers a bottom menu.
 * Choosing an entry reports a help type to the server through CriticalHelpPresenter and then dials
 * a number. Location results arrive in onLocationListener, which fills the shared mAddress, mLat
 * and mLng fields. The menu callback reads those fields, so a report sent before a fix carries an
 * empty address and zero coordinates. If locating fails, the address text becomes a retry button,
 * and it drops its own click listener while the new attempt runs.
 */
package cn.belvivo.driver_home.module.criticalhelp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.IntentUtil;

import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.views.widget.TopBar;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.home.R;
import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.location.CaocaoLocationManager;
import cn.belvivo.map.api.location.LocationListener;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/plat4/criticalhelp")
public class CriticalHelpActivity extends BaseActivity implements View.OnClickListener, LocationListener {
    private CriticalHelpPresenter mPresenter;

    /**
     * Menu entries for the call dialog. They are built in onCreate and rebuilt in onClick when the
     * list is null or empty.
     */
    private List<DialogUtil.MenuItem> items;
    boolean mLocationSuccess = false;
    private TextView mAddressText;
    private TextView mCallPhone;
    double mLat;
    double mLng;
    /**
     * Business type sent with each report. It stays 1 until onCreate reads order_biz_type_key from
     * the launching intent, and stays 1 if the key is absent.
     */
    int mBiz = 1;
    /**
     * Order number sent with each report. It is 0 when the intent has no order_no_key.
     */
    long mOrderNo = 0;
    String mAddress = "";

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_help_call_phone) {
            // initItems already ran in onCreate, so this guard rebuilds the menu only when the
            // list is null or empty.
            if (items == null || items.size() == 0) {
                initItems();
            }
            DialogUtil.showBottomMenuDialog(CriticalHelpActivity.this,
                    items,
                    new DialogUtil.OnItemClickCallback() {
                        @Override
                        public boolean onItemClick(View view, int position, DialogUtil.MenuItem menuItem) {
                            // Positions follow the order in which initItems added the entries.
                            // Positions 0 to 2 report and dial. Position 3 is the cancel entry; it
                            // matches no case and does nothing beyond returning true.
                            switch (position) {
                                case 0:
                                    // The report is sent before dialing. The last argument is the
                                    // type code: 3, 4 or 5, one per menu entry. The location
                                    // arguments hold whatever the last successful fix stored.
                                    mPresenter.callPolice(mAddress, mOrderNo, mBiz, mLng, mLat, 3);
                                    startActivity(IntentUtil.getDialIntent("110"));
                                    break;
                                case 1:
                                    mPresenter.callPolice(mAddress, mOrderNo, mBiz, mLng, mLat, 4);
                                    startActivity(IntentUtil.getDialIntent("120"));
                                    break;
                                case 2:
                                    mPresenter.callPolice(mAddress, mOrderNo, mBiz, mLng, mLat, 5);
                                    startActivity(IntentUtil.getDialIntent("400-000-0000"));
                                    break;
                            }
                            return true;
                        }
                    });
        } else if (view.getId() == R.id.home_tv_address) {
            // Shows a progress message and removes the click listener, so repeated taps cannot
            // start more location requests. onLocationListener re-attaches the listener only on
            // failure.
            mAddressText.setText("正在获取您的位置...");
            mAddressText.setOnClickListener(null);
            startLocation();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_criticalhelp);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        initActionBarWithTopBar();
        initView();
        // initView must run before this call, because the location callback writes to
        // mAddressText. The callback never touches mPresenter, so creating the presenter
        // afterwards does not affect it.
        startLocation();
        mPresenter = new CriticalHelpPresenter(this);
        // Intent extras are read after locating starts. A report sent from the menu uses these
        // values, with defaults 1 and 0 when the keys are missing.
        mBiz = getIntent().getIntExtra("order_biz_type_key", 1);
        mOrderNo = getIntent().getLongExtra("order_no_key", 0);
        HashMap<String, String> customMap = SendDataUtil.getCustomMap();
        customMap.put("order", "" + mOrderNo);
        // Records a click event that carries the order number as a string, for example "0" when no
        // order was passed.
        SendDataUtil.click("D171491", null, customMap);
        initItems();
    }

    private void initView() {
        mAddressText = (TextView) findViewById(R.id.home_tv_address);
        mCallPhone = (TextView) findViewById(R.id.tv_help_call_phone);
        mCallPhone.setOnClickListener(this);
    }

    private void initItems() {
        // Capacity 4 matches the four entries: three actions in the order the click switch
        // expects, then cancel in a different color.
        items = new ArrayList<>(4);
        items.add(
                new DialogUtil.MenuItem(
                        getString(R.string.help_110), ContextCompat.getColor(CriticalHelpActivity.this, R.color.black_12131a), 15));
        items.add(
                new DialogUtil.MenuItem(getString(R.string.help_120),
                        ContextCompat.getColor(CriticalHelpActivity.this, R.color.black_12131a), 15));
        items.add(
                new DialogUtil.MenuItem(getString(R.string.help_company_number),
                        ContextCompat.getColor(CriticalHelpActivity.this, R.color.black_12131a), 15));
        items.add(
                new DialogUtil.MenuItem(getString(R.string.cancel),
                        ContextCompat.getColor(CriticalHelpActivity.this, R.color.color_a3725d), 15));
    }

    protected void initActionBarWithTopBar() {
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            mTopBar.hideUnderLine(true);
            mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
                @Override
                public void onMenuClick(View v, int menuId) {
                    // Only menu id 0 is handled, and it closes the screen.
                    if (menuId == 0) {
                        finish();
                    }
                }
            });
        }
    }


    private void startLocation() {
        // Requests a single location fix with this activity as the listener. The boolean flags are
        // passed to CaocaoLocationManager as they stand.
        CaocaoLocationManager.startLocationOnce(this, true, true, false,
                true, true, this);
    }

    @Override
    public void onLocationListener(int resultCode, CaocaoAddressInfo caocaoAddressInfo) {
        // Result code 0 counts as success. Any other code keeps the previous address and
        // coordinates and offers a retry.
        if (resultCode == 0) {
            mAddressText.setText(caocaoAddressInfo.getAddress());
            mAddress = caocaoAddressInfo.getAddress();
            mLat = caocaoAddressInfo.getLat();
            mLng = caocaoAddressInfo.getLng();
            mLocationSuccess = true;
        } else {
            mAddressText.setText(Html.fromHtml("定位获取失败，<u>点击重试<u/>"));
            // Makes the address text a retry target again; tapping it starts another single fix
            // through onClick.
            mAddressText.setOnClickListener(this);
        }
    }
}
