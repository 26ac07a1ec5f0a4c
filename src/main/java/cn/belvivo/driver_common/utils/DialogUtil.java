/*
 * Builds the app's dialogs. The two-button dialog is assembled by build; the show overloads show
 * it, filling defaults from string resources, while create returns it unshown. showSingle builds
 * the one-button notice, which the order-cancel notice reuses as non-cancelable. The GPS banner is
 * a PopupWindow kept in one static field, so the show and close calls pair up and at most one
 * banner is up at a time. The two-button and one-button builders return null for a null or
 * finishing activity; the system alert and the bottom menu skip that check.
 */
package cn.belvivo.driver_common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.BaseActivity;

/**
 * The app's dialogs: confirm (two buttons), notice (one button), bottom menu, the GPS error
 * banner, and the order dialogs.
 */
public class DialogUtil {

    /**
     * Non-null from the time a banner is shown until close is called. Because the showing check
     * reads this field, a banner already up blocks a new one, even from another activity.
     */
    private static PopupWindow sGpsErrorPopup;

    /** The buttons of a two-button dialog; override the ones that do something. */
    public abstract static class ClickListener {
        /**
         * Default no-ops. A caller overriding only one button leaves the other button just closing
         * the dialog, when dismissOnClick is set.
         */
        public void onLeftClicked() {
        }

        public void onRightClicked() {
        }
    }

    /**
     * Used by the one-button notice and called after the dialog is dismissed.
     */
    public interface SingleClickListener {
        void onClicked();
    }

    /** A row of the bottom menu: its text, colour and size (sp). */
    public static class MenuItem {
        public final String text;
        public final int color;
        public final int textSize;

        public MenuItem(String text, int color, int textSize) {
            this.text = text;
            this.color = color;
            this.textSize = textSize;
        }
    }

    public interface OnItemClickCallback {
        /** @return true to close the menu */
        boolean onItemClick(View view, int position, MenuItem menuItem);
    }

    /**
     * Uses cancel and confirm texts from string resources. The dialog is cancelable by the back
     * key and by touching outside, and either button closes it.
     */
    public static Dialog show(Activity activity, String content, ClickListener listener) {
        return show(activity, content, null, activity.getString(R.string.cancel), activity.getString(R.string.confirm), true, true, listener, true);
    }

    /**
     * Only the right button text is custom; the left button keeps the cancel string.
     */
    public static Dialog show(Activity activity, String content, String right, ClickListener listener) {
        return show(activity, content, null, activity.getString(R.string.cancel), right, true, true, listener, true);
    }

    public static Dialog show(Activity activity, String content, String left, String right, ClickListener listener) {
        return show(activity, content, null, left, right, true, true, listener, true);
    }

    /**
     * Builds the same dialog as the show overloads but does not show it. It returns null for a
     * null or finishing activity, so check the result before calling show().
     */
    public static Dialog create(Activity activity, String content, String left, String right, ClickListener listener) {
        return build(activity, content, null, left, right, true, true, listener, true);
    }

    /**
     * @param subContent a second, smaller line under the content; none when null
     * @param dismissOnClick whether a button closes the dialog
     */
    public static Dialog show(Activity activity, String content, String subContent, String left, String right,
                              boolean cancelable, boolean canceledOnTouchOutside, ClickListener listener, boolean dismissOnClick) {
        Dialog dialog = build(activity, content, subContent, left, right, cancelable, canceledOnTouchOutside, listener, dismissOnClick);
        // The null check passes build's null back to the caller instead of calling show on it.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    private static Dialog build(Activity activity, String content, String subContent, String left, String right,
                                boolean cancelable, boolean canceledOnTouchOutside, final ClickListener listener, final boolean dismissOnClick) {
        // No dialog is attached to an activity that is absent or going away; the caller receives
        // null instead.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity);
        // Removes the platform title so the inflated layout fills the dialog. Android requires
        // this call before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog_double_btn, null);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(content);
        TextView sub = (TextView) view.findViewById(R.id.dialog_sub_content);
        sub.setText(subContent);
        // A null or empty subContent hides the line instead of leaving a blank gap.
        sub.setVisibility(TextUtils.isEmpty(subContent) ? View.GONE : View.VISIBLE);
        TextView leftBtn = (TextView) view.findViewById(R.id.dialog_left_btn);
        TextView rightBtn = (TextView) view.findViewById(R.id.dialog_right_btn);
        leftBtn.setText(left);
        rightBtn.setText(right);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the callback, so a listener that opens another dialog does
                // so after this one has closed.
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onLeftClicked();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onRightClicked();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public static Dialog showSingle(Activity activity, String content) {
        // Uses the default button text from resources, with no title, cancelable and no callback,
        // so the button only closes the dialog.
        return showSingle(activity, null, content, activity.getString(R.string.dialog_confirm_i_know), true, null);
    }

    public static Dialog showSingle(Activity activity, String content, String btn, SingleClickListener listener) {
        return showSingle(activity, null, content, btn, true, listener);
    }

    public static Dialog showSingle(Activity activity, String title, String content, String btn, SingleClickListener listener) {
        return showSingle(activity, title, content, btn, true, listener);
    }

    public static Dialog showSingle(Activity activity, String title, String content, String btn, boolean cancelable, final SingleClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog_single_btn, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_single_title);
        titleView.setText(title);
        // A null or empty title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.dialog_single_content)).setText(content);
        TextView button = (TextView) view.findViewById(R.id.dialog_single_btn);
        button.setText(btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two-button dialog's dismissOnClick option, this button always closes
                // the dialog, then calls back.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** A notice that the caller shows (and hides) itself. */
    public static Dialog showSingleSystemAlterDialog(Activity activity, String content) {
        // Not cancelable by back or outside touch. The positive button has a null listener, so
        // pressing it only closes the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_confirm_i_know, null)
                .create();
    }

    /** The order was cancelled: a notice with one button. */
    public static void showOrderCancelDialog(Activity activity, String content, String btn) {
        // Not cancelable, so the driver has to press the button; no callback is attached.
        showSingle(activity, activity.getString(R.string.dialog_order_cancel_title), content, btn, false, null);
    }

    /** The grab went through: the grab-success screen for the order. */
    public static void showOrderRobSuccessDialog(BaseActivity activity, Order order) {
        // Opens a routed screen rather than a dialog. The order goes as a Serializable extra, with
        // the rob-order type fixed at 0.
        ARouter.getInstance().build("/common/robsuccess")
                .withSerializable("arouter_name_order", order)
                .withInt("arouter_rob_order_type", 0)
                .navigation(activity);
    }

    public static Dialog showBottomMenuDialog(Activity activity, List<MenuItem> items, final OnItemClickCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.color.white);
        // Adds one centred TextView row per item, in list order; the list index is what the
        // callback receives as position.
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so that each row's listener keeps its own index and item.
            final int position = i;
            final MenuItem item = items.get(i);
            TextView row = new TextView(activity);
            row.setText(item.text);
            row.setTextColor(item.color);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            row.setGravity(Gravity.CENTER);
            // Each row is at least 50 dp tall, converted to pixels for this screen's density.
            row.setMinHeight(CommonUtil.dip2px(activity, 50));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback, every tap closes the menu; otherwise the menu closes only
                    // when onItemClick returns true.
                    if (callback == null || callback.onItemClick(v, position, item)) {
                        dialog.dismiss();
                    }
                }
            });
            menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(menu);
        // Window settings come after setContentView and pin the menu full-width at the bottom; a
        // null window leaves the default placement.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /** A banner over the top of the screen while no location fix comes. */
    public static void showGpsErrorPopupWindows(Activity activity) {
        // Returns early when a banner from an earlier call is still showing, so repeated calls do
        // not stack popups.
        if (activity == null || activity.isFinishing() || (sGpsErrorPopup != null && sGpsErrorPopup.isShowing())) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText(R.string.gps_error_tips);
        banner.setTextColor(activity.getResources().getColor(R.color.white));
        banner.setBackgroundResource(R.color.toast_bg);
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight(CommonUtil.dip2px(activity, 40));
        sGpsErrorPopup = new PopupWindow(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the decor view's window at the top edge, with no offset.
        sGpsErrorPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public static void closeGpsErrorPopupWindows() {
        if (sGpsErrorPopup != null) {
            // Clearing the field lets the next show call build a fresh banner. Calling close when
            // no banner is open does nothing.
            sGpsErrorPopup.dismiss();
            sGpsErrorPopup = null;
        }
    }
}
