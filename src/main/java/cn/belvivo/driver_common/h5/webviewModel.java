/*
 * Holds a class-name TAG and a share callback whose body is empty.
 */
package cn.belvivo.driver_common.h5;

public class webviewModel{

    public static final String TAG =webviewModel.class.getSimpleName();

    public void shareCallback(String customerNo, String cityCode, String phone){

    }
}
