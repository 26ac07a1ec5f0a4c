/*
 * Pairs the My tab's view with its presenter: the presenter's two package-private checks fetch
 * data, and the view receives the results through updateSalary and updateHoliday.
 */
package cn.belvivo.driver_home.module.my;

import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

public interface MyContract {

    interface View extends BaseView<Presenter>{
        void updateSalary(boolean haveNew);

        void updateHoliday(boolean isVisible,String holidayText);
    }

    abstract class Presenter extends BasePresenter{

        abstract void checkSalary();

        abstract void checkHoliday();
    }
}
