/*
 * Builds and shows the IM screens' AlertDialogs; showSingle shows a one-button message and reports
 * the press through SingleClickListener.
 */
package com.belvivo.im.imui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The IM screens' dialogs.
 */
public class DialogUtil {

    public interface SingleClickListener {
        void onClicked();
    }

    /** A message with one button; the listener hears the button. */
    public static AlertDialog showSingle(Activity activity, String message, String button, final SingleClickListener listener) {
        // Not cancellable, so back and outside touches leave it open and the button is the only
        // way to close it. The shown dialog is returned so the caller can dismiss it itself, for
        // example when the activity goes away.
        return new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes first, so the listener runs with it already going
                        // away; with a null listener the press only closes it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClicked();
                        }
                    }
                }).show();
    }
}
