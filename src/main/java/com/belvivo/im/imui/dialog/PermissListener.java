package com.belvivo.im.imui.dialog;

/**
 * The two buttons of a permission dialog: go to the settings, or leave.
 */
public interface PermissListener {

    void ok();

    void dissmis();
}
