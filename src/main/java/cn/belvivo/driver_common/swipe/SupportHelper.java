/*
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager. Each
 * call skips the work when the manager lookup returns null.
 */
package cn.belvivo.driver_common.swipe;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard for a view or a screen.
 */
public class SupportHelper {

    public static void showSoftInputImplict(View view) {
        // Focus is requested first because the input method only shows itself for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, because hiding needs a window token
        // from this screen.
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }
}
