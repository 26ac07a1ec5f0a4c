/*
 * Shows the driver's My tab. It inflates the layout, fills in the name and a round avatar, and
 * routes taps on rows either to native screens through ARouter or to web pages through H5Utils.
 * Each time the tab resumes or is shown again, it asks MyPresenter to check for a new salary
 * record and for holiday status. The presenter calls back updateSalary and updateHoliday, which
 * toggle the badge and holiday text and decide what the stop row does when tapped. The isVisible
 * flag stops these checks from running while the fragment is hidden.
 */
package cn.belvivo.driver_home.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.utils.GlideCircle;
import cn.belvivo.driver_common.utils.NavigationPageProcessor;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

public class MyFragment extends BaseFragment<MyContract.Presenter> implements View.OnClickListener, MyContract.View {

    private TextView mName;

    private RelativeLayout mRlPersonal;
    private ImageView mIvPhoto;

    RelativeLayout mKpi;

    private RelativeLayout mLlSetting;

    RelativeLayout mLlCommonProblem;

    RelativeLayout mStop;
    private TextView mTvHoliday;

    RelativeLayout mPayQuery;
    TextView mTvNewRecord;

    /**
     * True from view creation until the fragment is hidden; queryServer reads it so a hidden tab
     * sends no requests. The updateHoliday parameter with the same name is a separate value that
     * shadows this field.
     */
    private boolean isVisible;

    public MyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from container are not applied to the root
        // view.
        View rootView = inflater.inflate(R.layout.home_frg_my, null);
        initView(rootView);
        init();
        // Set after init so that the first onResume, which follows onCreateView, passes the check
        // in queryServer.
        isVisible = true;
        return rootView;
    }

    private void initView(View view) {
        mTvHoliday = (TextView) view.findViewById(R.id.tv_holiday);
        mName = (TextView) view.findViewById(R.id.my_tv_name);
        mRlPersonal = (RelativeLayout) view.findViewById(R.id.my_rl_personal);
        mLlSetting = (RelativeLayout) view.findViewById(R.id.my_rl_setting);
        mLlCommonProblem = (RelativeLayout) view.findViewById(R.id.my_rl_problem);
        mKpi = (RelativeLayout) view.findViewById(R.id.my_rl_kpi);
        mStop = (RelativeLayout) view.findViewById(R.id.my_rl_stop);
        mPayQuery = (RelativeLayout) view.findViewById(R.id.my_rl_pay);
        mTvNewRecord = (TextView) view.findViewById(R.id.tv_pay_new);
        mIvPhoto = (ImageView) view.findViewById(R.id.my_tv_star);
    }

    private void init() {
        // UserConfig.getDriver() must already hold a driver here, because its name is read without
        // a null check.
        mName.setText(UserConfig.getDriver().getName());
        // mStop is not registered here; it gets a listener only once updateHoliday has run.
        mRlPersonal.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mLlCommonProblem.setOnClickListener(this);
        mKpi.setOnClickListener(this);
        mPayQuery.setOnClickListener(this);

        // If the photo fails to load, the default head drawable is shown; centerCrop followed by
        // the circle transform produces a round avatar.
        Glide.with(getActivity()).load(UserConfig.getDriverPhoto()).error(R.drawable.ic_head_default).centerCrop()
                .transform(new GlideCircle(getActivity())).into(mIvPhoto);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the salary or schedule pages refreshes the
        // badge and the holiday state.
        queryServer();
    }

    private void queryServer(){
        if (isVisible){
            mPresenter.checkSalary();
            mPresenter.checkHoliday();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment does not trigger onResume, so this re-query when the tab is
        // shown is what refreshes the data on a tab switch; while hidden, queryServer skips both
        // calls.
        isVisible = !hidden;
        queryServer();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_rl_personal) {
            ARouter.getInstance().build("/driverhome/person").withTransition(R.anim.anim_start_enter,R.anim.anim_start_exit).navigation(getActivity());
        } else if (v.getId() == R.id.my_rl_setting) {
            ARouter.getInstance().build("/driverhome/setting").withTransition(R.anim.anim_start_enter,R.anim.anim_start_exit).navigation(getActivity());
        } else if (v == mLlCommonProblem) {
            H5Utils.startWebviewActivity(false, true, "/m-driver/common-problems");
        } else if (v.getId() == R.id.my_rl_kpi) {
            H5Utils.startWebviewActivity(false, true, "/m-driver/results");
        } else if (v.getId() == R.id.my_rl_stop) {
            // handled by the listener set in updateHoliday
        } else if (v.getId() == R.id.my_rl_pay){
            H5Utils.startWebviewActivity(false, true, "/m-driver/salary/salary");
        }
    }

    @Override
    protected MyContract.Presenter initPresenter() {
        return new MyPresenter(this);
    }

    @Override
    public void updateSalary(boolean haveNew) {
        // GONE rather than INVISIBLE, so the badge takes up no space when there is no new record.
        mTvNewRecord.setVisibility(haveNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateHoliday(boolean isVisible ,final String holidayText) {
        // isVisible here is the parameter, filled from HolidayBean.canClick, not the fragment's
        // field.
        if (isVisible){
            mTvHoliday.setText(holidayText);
            mTvHoliday.setVisibility(View.VISIBLE);
            // Each call replaces the earlier listener on mStop, so the latest holiday response
            // decides the tap action; when it is clickable, the tap opens the schedule page.
            mStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationPageProcessor.process("/m-driver/schedule/my-schedule");
                }
            });
        }else{
            mTvHoliday.setVisibility(View.GONE);
            // When it is not clickable, the holiday text is hidden and a tap shows it as a toast
            // instead; holidayText is final so the listener can capture it.
            mStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showMessage(holidayText);
                }
            });
        }
    }
}
