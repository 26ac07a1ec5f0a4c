/*
 * Shows the driver's maintenance notices in a vertical list and, on the same open, sends the
 * record-update call. The adapter is built over mItems; the list request replaces that list's
 * contents and notifies the adapter. The two requests run independently, so either may finish
 * first.
 */
package cn.belvivo.driver_home.module.maintain;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.belvivo.driver_common.adapter.CommonAdapter;
import cn.belvivo.driver_common.adapter.holder.CustomViewHolder;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_home.api.HomeAPI;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.RxRetrofitClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护记录：系统维护通知的列表，打开即标记已读
 */
@Route(path = "/driverhome/maintain_record")
public class MaintainRecordActivity extends BaseActivity {

    /**
     * The adapter keeps this instance, so it is refilled in place and never reassigned.
     */
    private final List<MaintainItemBean> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_maintain_record);
        RecyclerView list = findViewById(R.id.rv_maintain);
        list.setLayoutManager(new LinearLayoutManager(this));
        final CommonAdapter<MaintainItemBean> adapter = new CommonAdapter<MaintainItemBean>(this, R.layout.home_item_maintain, mItems) {
            @Override
            protected void convert(CustomViewHolder holder, MaintainItemBean item, int position) {
                holder.setText(R.id.tv_maintain_title, item.getTitle());
                holder.setText(R.id.tv_maintain_content, item.getContent());
                holder.setText(R.id.tv_maintain_time, item.getCreateTime());
            }
        };
        list.setAdapter(adapter);
        HomeAPI api = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
        long driverNo = UserConfig.getDriver().getDriverNo();
        ObservableProxy.createProxy(api.getMaintainList(driverNo)).subscribe(new CCCXSubscriber<List<MaintainItemBean>>(true) {
            @Override
            protected void onCCSuccess(List<MaintainItemBean> data) {
                // Clearing before adding keeps a repeat delivery from doubling rows; a null result
                // leaves the list empty.
                mItems.clear();
                if (data != null) {
                    mItems.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The success body is empty, so the screen does not change whatever the reply.
        ObservableProxy.createProxy(api.updateMaintainRecord(driverNo)).subscribe(new CCCXSubscriber<String>(false) {
            @Override
            protected void onCCSuccess(String data) {
            }
        });
    }
}
