/*
 * Activity base that keeps one fragment container id, which BaseFragment reads through
 * getContainerId and which is kept across recreation in the saved state. After each setContentView
 * it finds the first TopBar in the content view. Back presses go to onBackPressedSupport, which
 * pops the fragment back stack or finishes the activity. It also owns a single reusable
 * ProgressDialog for loading.
 */
package cn.belvivo.driver_common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.views.widget.TopBar;

/**
 * The app's activity: hosts a stack of BaseFragments in one container, finds the layout's TopBar
 * (mTopBar, null when the layout has none), shows a loading dialog, and routes back presses to
 * onBackPressedSupport.
 */
public class BaseActivity extends AppCompatActivity {

    protected TopBar mTopBar;

    private ProgressDialog mLoadingDialog;

    private int mContainerId;

    private static final String KEY_CONTAINER_ID = "base_activity_container_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The id is restored so that fragments started after recreation are added to the same
            // container; the current value is the default when the key is absent.
            mContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID, mContainerId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Searching the decor view finds a TopBar anywhere in the window, not only in the inflated
        // layout.
        mTopBar = findTopBar(getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mTopBar = findTopBar(view);
    }

    private static TopBar findTopBar(View view) {
        // The search is depth-first in child order: the first TopBar met is returned, and null
        // when the tree has none.
        if (view instanceof TopBar) {
            return (TopBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TopBar topBar = findTopBar(group.getChildAt(i));
                if (topBar != null) {
                    return topBar;
                }
            }
        }
        return null;
    }

    public void loadRootFragment(@IdRes int containerId, BaseFragment fragment) {
        loadRootFragment(containerId, fragment, true, false);
    }

    /**
     * Puts the first fragment into the container; the stack starts with it.
     */
    public void loadRootFragment(@IdRes int containerId, BaseFragment fragment, boolean addToBackStack, boolean allowAnim) {
        mContainerId = containerId;
        // The root is not added to the back stack, so with only the root left the back stack count
        // is 0 and back finishes the activity. commitAllowingStateLoss does not throw after state
        // is saved, but then the change can be lost on recreation.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    int getContainerId() {
        return mContainerId;
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Pops the top fragment of the stack, or closes the screen when only the root is left.
     */
    public void onBackPressedSupport() {
        FragmentManager manager = getSupportFragmentManager();
        // popBackStack only queues the pop, which runs later on the main thread.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Shows the view.
     */
    public void sv(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only when called right after finish, which is why
        // it follows super.finish.
        finishAnim();
    }

    /**
     * The closing animation; screens with another one override it.
     */
    public void finishAnim() {
        overridePendingTransition(R.anim.anim_finish_enter, R.anim.anim_finish_exit);
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(null, cancelable);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        // A dialog shown on a finishing activity would open over a closing window, so this returns
        // without showing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
        }
        // The one dialog is reused, and its message and cancelability are set again on every call.
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialogs() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window does not outlive the
        // activity.
        dismissLoadingDialogs();
        super.onDestroy();
    }
}
