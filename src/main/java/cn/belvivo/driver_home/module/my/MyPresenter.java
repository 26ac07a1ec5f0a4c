/*
 * Runs the My tab's two checks. Each wraps a MyModel Observable with ObservableProxy, binds it to
 * this presenter, subscribes, and on success passes a field of the decoded bean straight to the
 * fragment's update method.
 */
package cn.belvivo.driver_home.module.my;

import cn.belvivo.driver_common.DTO.AppNewBean;
import cn.belvivo.driver_common.DTO.HolidayBean;
import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.belvivo.rxretrofit.ObservableProxy;

public class MyPresenter extends MyContract.Presenter{

    private MyModel mModel;
    private MyFragment mFragment;

    protected MyPresenter(MyFragment fragment) {
        mFragment = fragment;
        mModel = new MyModel();
    }

    @Override
    public void start() {
    }

    @Override
    void checkSalary() {
        //修改实时工资
        ObservableProxy.createProxy(mModel.checkSalaryMsg())
                .bind(this)
                .subscribe(new CCCXSubscriber<AppNewBean>() {
                    @Override
                    protected void onCCSuccess(AppNewBean data) {
                        // onCCSuccess is the only hook overridden here, so the badge changes only
                        // when a response succeeds.
                        mFragment.updateSalary(data.getSalaryFlag());
                    }
                });
    }

    @Override
    void checkHoliday() {
        ObservableProxy.createProxy(mModel.checkHoliday())
                .bind(this)
                .subscribe(new CCCXSubscriber<HolidayBean>(){
                    @Override
                    protected void onCCSuccess(HolidayBean data) {
                        // canClick decides both whether the holiday text is shown and which tap
                        // action mStop gets; the message serves either as the label or as the
                        // toast text.
                        mFragment.updateHoliday(data.canClick(),data.getMessage());
                    }
                });
    }
}
