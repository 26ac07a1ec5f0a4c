/*
 * Abstract toast contract: supply a view, then show and dismiss it.
 */
package com.belvivo.im.imui.window;

import android.view.View;

public abstract class BaseToast {
    public abstract void setView(View view);

    public abstract void show();

    public abstract void dismiss();
}
