/*
 * Shows a list dialog of share channels and reports the chosen one to the listener. The mode
 * argument is not read here; the four channels are fixed.
 */
package com.belvivo.cccx_sharesdk.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belvivo.cccx_sharesdk.FlavourName;
import com.belvivo.cccx_sharesdk.PanelMode;
import com.belvivo.cccx_sharesdk.R;

/**
 * 分享面板：列出渠道，选中后交给调用方
 */
public class SharePanel {

    public static void showPanel(Activity activity, final IClickListener clickListener, PanelMode mode) {
        // The tapped row index selects from this array, so the string resource must list its names
        // in this same order. If the resource has more than four entries, tapping the fifth throws
        // ArrayIndexOutOfBoundsException.
        final FlavourName[] flavours = {FlavourName.WX_SESSION, FlavourName.WX_MOMENT, FlavourName.QQ, FlavourName.SINA};
        String[] names = activity.getResources().getStringArray(R.array.share_panel_channels);
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the dialog's click; the cancel button has no listener and just dismisses
                // the dialog.
                clickListener.onClick(flavours[which]);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }
}
