/*
 * Turns account-ending response codes into an EventBusTokenExpire event on the default EventBus,
 * with a user-facing message.
 */
package cn.belvivo.driver_common.http;

import cn.belvivo.driver_common.eventbusDTO.EventBusTokenExpire;

import com.belvivo.rxretrofit.BaseEntity;

import org.greenrobot.eventbus.EventBus;

public class ErrorCodeHandler {

    /**
     * Codes 414, 40002 and 201 post the event and return true; any other code posts nothing and
     * returns false, so code 201 yields "用户在其他设备登录" and true.
     */
    public static boolean handle(BaseEntity baseEntity) {
        boolean handled = true;

        EventBusTokenExpire eventBusTokenExpire = new EventBusTokenExpire();

        // ACCOUNT_INEXISTENCE and CAP_TOKEN_EXPIRE post the same message.
        switch (baseEntity.code) {


            case HttpCode.ACCOUNT_FORBIDDEN:
                eventBusTokenExpire.setMessage("您的帐号已经被封号");
                EventBus.getDefault().post(eventBusTokenExpire);
                break;

            case HttpCode.ACCOUNT_INEXISTENCE:
                eventBusTokenExpire.setMessage("用户在其他设备登录");
                EventBus.getDefault().post(eventBusTokenExpire);
                break;

            case HttpCode.CAP_TOKEN_EXPIRE:
                eventBusTokenExpire.setMessage("用户在其他设备登录");
                EventBus.getDefault().post(eventBusTokenExpire);
                break;



            default:
                handled = false;
                break;
        }

        return handled;
    }



}
