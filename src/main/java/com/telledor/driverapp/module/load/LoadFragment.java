/*
 * Shows the splash layout, asks the presenter to sync server time, then after a delay routes to
 * home or login depending on the stored driver. A shared Handler runs both the navigation timer
 * and a later finish of the host activity; a click cancels the timer and navigates at once, and
 * onDestroy clears any posted callbacks.
 */
package com.telledor.driverapp.module.load;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.interf.MoudleInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telledor.driverapp.R;

public class LoadFragment extends BaseFragment<LoadContract.Presenter> implements LoadContract.View,View.OnClickListener{


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so no navigation or finish fires after the
        // fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The presenter keeps this fragment and builds its own LoadModel.
     */
    @Override
    protected LoadContract.Presenter initPresenter() {
        return new LoadPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Sent along as the "h5_url" extra when the user clicks through.
     */
    String mUrl;//广告页详情连接
    /**
     * Bound to the creating thread's looper; all timers in this fragment post to it.
     */
    Handler mHandler= new Handler();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(_mActivity, R.layout.frg_load, null);
        return rootView;
    }

    /**
     * True only for a stored driver with a positive number and status 11 to 14; e.g. status 12
     * goes to home, status 15 or no driver goes to login.
     */
    public boolean isCanLogin(){
        //判断司机登录
        return UserConfig.getDriver() != null &&
                UserConfig.getDriver().getDriverNo() > 0 &&
                UserConfig.getDriver().getDriverStatus() != null &&
                (UserConfig.getDriver().getDriverStatus()==11||
                        UserConfig.getDriver().getDriverStatus()==12||
                        UserConfig.getDriver().getDriverStatus()==13||
                        UserConfig.getDriver().getDriverStatus()==14);
    }
    @Override
    public void onStart() {
        // onStart runs on every start, so each return to the foreground triggers a new time sync
        // and a new timer.
        super.onStart();
        //校准时间
        mPresenter.getTimeOffset();
        // Three seconds, since showAd multiplies its argument by 1000.
        showAd(3);
    }
    private void showAd(int time){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation when another screen is on top, so a backgrounded splash does
                // not jump forward.
                if (isInTopActivity()){
                    if (isCanLogin()){
                        ARouter.getInstance().build("/plat4/home").withTransition(R.anim.fade_in, R.anim.anim_start_exit).navigation(getActivity());
                    }else {
                        ARouter.getInstance().build("/plat4/login").withTransition(R.anim.fade_in, R.anim.anim_start_exit).navigation(getActivity());
                    }
                    // The host activity is finished one second later, after the route transition
                    // has begun.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity()!=null){
                                getActivity().finish();
                            }
                        }
                    },1000);
                }
            }
        }, time*1000);
    }

    @Override
    public void onClick(View v) {
        // Cancels the pending timer so the click path and the timer do not both navigate.
        mHandler.removeCallbacksAndMessages(null);
        if (isCanLogin()){
            ARouter.getInstance().build("/plat4/home").withString("h5_url",mUrl).withTransition(R.anim.fade_in, R.anim.anim_start_exit).navigation(getActivity());
        }else {
            ARouter.getInstance().build("/plat4/login").withString("h5_url",mUrl).withTransition(R.anim.fade_in, R.anim.anim_start_exit).navigation(getActivity());
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        },1000);
    }
    /**
     * True only when the current activity implements MoudleInterface and reports flag 9, the value
     * LoadActivity returns.
     */
    public boolean isInTopActivity(){
        return CaocaoActivityManager.getInstance().getCurrentActivity() instanceof MoudleInterface && ((MoudleInterface) CaocaoActivityManager.getInstance().getCurrentActivity()).getMoudleFlag() == 9;
    }
}
