/*
 * STAND-IN for the QQ open SDK (served by no registry here): only the members the app calls.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
