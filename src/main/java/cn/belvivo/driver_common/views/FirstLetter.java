/*
 * Implemented by items listed under FastIndexBar, which reads each item's letter.
 */
package cn.belvivo.driver_common.views;

/**
 * 首字母快速索引接口
 */
public interface FirstLetter {

    int TYPE_LOCATION = 3;

    int TYPE_HOTCITY = 4;

    int TYPE_CITY = 5;

    String getLetter();

    int getType();
}
