/*
 * Builds the more tab from a fixed layout plus rows fetched at run time. onCreateView wires the
 * life-service and maintenance entries and calls loadApplications, which runs again each time the
 * fragment is shown after being hidden. loadApplications sends two independent requests: one
 * toggles the maintenance unread marker, the other rebuilds the application rows inside mApps.
 * Tapping a row with an unread mark sends a mark-read request and opens the row's URL in a web
 * view; when that request succeeds, the rows are reloaded so the mark goes away.
 */
package cn.belvivo.driver_home.module.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.AppCenterDTO;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_home.module.app.AppModel;
import cn.belvivo.driver_home.module.lifeservice.LifeServiceFragment;
import cn.belvivo.driver_home.module.msgcenter.MessageModel;
import cn.belvivo.home.R;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

/**
 * The "more" tab: life service (toilets and service stations near the driver, on a map), the
 * maintenance notices (marked while one is unread), then the application
 * center of the driver's city, one row an application; a row with an unread message is marked,
 * and tapping it marks it read and opens its page.
 */
public class HomeMoreFragment extends BaseFragment<BasePresenter> {

    private final AppModel mModel = new AppModel();
    private final MessageModel mMessageModel = new MessageModel();
    private LinearLayout mApps;
    private View mMaintainUnread;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; the requests go straight through the two models.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frg_more, container, false);
        mApps = view.findViewById(R.id.ll_apps);
        mMaintainUnread = view.findViewById(R.id.tv_maintain_unread);
        view.findViewById(R.id.ll_life_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the life-service screen as a new fragment.
                start(new LifeServiceFragment());
            }
        });
        view.findViewById(R.id.ll_maintain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouterUtil.JumpMaintainRecordActivity(getActivity());
            }
        });
        loadApplications();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the tab comes back into view, so marks cleared elsewhere disappear.
        if (!hidden) {
            loadApplications();
        }
    }

    private void loadApplications() {
        ObservableProxy.createProxy(mMessageModel.checkUnReadMaintain()).subscribe(new CCCXSubscriber<Boolean>(false) {
            @Override
            protected void onCCSuccess(Boolean unread) {
                // Only an explicit true shows the marker; null or false hides it.
                mMaintainUnread.setVisibility(Boolean.TRUE.equals(unread) ? View.VISIBLE : View.GONE);
            }
        });
        ObservableProxy.createProxy(mModel.applicationCenter(UserConfig.getDriver().getDriverNo(), UserConfig.getDriver().getCityCode()))
                .subscribe(new CCCXSubscriber<AppCenterDTO>(true) {
                    @Override
                    protected void onCCSuccess(AppCenterDTO data) {
                        // Old rows are removed first so a reload replaces the list instead of
                        // appending a second copy. A null result or null list leaves it empty.
                        mApps.removeAllViews();
                        if (data != null && data.getApplications() != null) {
                            for (AppCenterDTO.Application app : data.getApplications()) {
                                addRow(app);
                            }
                        }
                    }
                });
    }

    private void addRow(final AppCenterDTO.Application app) {
        // Inflated with mApps as parent but not attached, so the row's layout params come from
        // mApps before addView places it at the end.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.home_item_more_app, mApps, false);
        ((TextView) row.findViewById(R.id.tv_app_name)).setText(app.getName());
        row.findViewById(R.id.tv_app_unread).setVisibility(app.isUnread() ? View.VISIBLE : View.GONE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page opens right away, without waiting for the mark-read reply. A failed
                // reply leaves the mark in place until the next reload.
                if (app.isUnread()) {
                    ObservableProxy.createProxy(mModel.readApplicationMsg(UserConfig.getDriver().getDriverNo(), app.getAppId()))
                            .subscribe(new CCCXSubscriber<JSONObject>(false) {
                                @Override
                                protected void onCCSuccess(JSONObject data) {
                                    // Reloading rebuilds every row, which clears this row's mark
                                    // and re-checks the maintenance marker too.
                                    loadApplications();
                                }
                            });
                }
                H5Utils.startWebviewActivity(false, true, app.getUrl());
            }
        });
        mApps.addView(row);
    }
}
