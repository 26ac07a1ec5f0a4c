/*
 * User roles, each carrying its string code in value.
 */
package com.belvivo.im.imui.constant;

public enum UserType {
    PASSENGER("1"),//乘客
    DRIVER("2"),;//司机

    public final String value;

    UserType(String _value) {
        this.value = _value;
    }
}
