/*
 * Defines the MVP contract for the splash screen: a presenter type with one time-sync operation
 * and an empty view type the fragment implements.
 */
package com.telledor.driverapp.module.load;

import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

public interface    LoadContract {
    abstract class  Presenter extends BasePresenter {

        /**
         * Package-private; LoadFragment calls it from onStart.
         */
        abstract void getTimeOffset();
    }
    interface View extends BaseView<Presenter> {

    }
}
