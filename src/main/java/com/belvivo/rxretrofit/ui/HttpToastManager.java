package com.belvivo.rxretrofit.ui;

/**
 * The app's own toast, handed to UIUtil at start.
 */
public interface HttpToastManager {

    void showToast(String msg);
}
