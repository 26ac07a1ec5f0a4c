package cn.belvivo.driver_common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.swipe.SupportHelper;
import cn.belvivo.driver_common.swipe.anim.FragmentAnimator;

/**
 * A fragment of a BaseActivity's stack: its presenter (made by initPresenter, destroyed with the
 * fragment), starting another fragment on the stack (for a result too), popping back, and the
 * host's loading dialog and soft keyboard.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    protected BaseActivity _mActivity;

    protected P mPresenter;

    private FragmentAnimator mFragmentAnimator;

    private int mResultCode;

    private Bundle mResultData;

    protected abstract P initPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    /**
     * Puts the fragment on top of this one in the host's container; back returns here.
     */
    public void start(BaseFragment fragment) {
        FragmentAnimator animator = fragment.mFragmentAnimator;
        android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animator != null) {
            transaction.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getEnter(), animator.getExit());
        }
        transaction.hide(this)
                .add(_mActivity.getContainerId(), fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Like start; when the started fragment is popped, this one's onFragmentResult gets the
     * request code with what it set by setFragmentResult.
     */
    public void startForResult(BaseFragment fragment, int requestCode) {
        fragment.setTargetFragment(this, requestCode);
        start(fragment);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Leaves this fragment and hands its result, if it was started for one, to the fragment below.
     */
    public void pop() {
        Fragment target = getTargetFragment();
        getFragmentManager().popBackStackImmediate();
        if (target instanceof BaseFragment) {
            ((BaseFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
        }
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        if (_mActivity != null) {
            _mActivity.showLoadingDialog(msg, cancelable);
        }
    }

    public void dismissLoadingDialogs() {
        if (_mActivity != null) {
            _mActivity.dismissLoadingDialogs();
        }
    }

    protected void showSoftInput(View view) {
        SupportHelper.showSoftInputImplict(view);
    }

    protected void hideSoftInput() {
        if (_mActivity != null) {
            SupportHelper.hideSoftInput(_mActivity);
        }
    }
}
