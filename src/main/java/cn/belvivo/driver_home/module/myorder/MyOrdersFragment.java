package cn.belvivo.driver_home.module.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_home.module.myorder.done.DoneListFragment;
import cn.belvivo.driver_home.module.myorder.undone.UnDoneListFragment;
import cn.belvivo.home.R;

/**
 * The driver's orders: the unfinished list and the finished list, one tab each. Arguments
 * (optional): order_no_key, the order whose row can't be tapped when order_clickable_start is false.
 */
public class MyOrdersFragment extends BaseFragment<BasePresenter> implements View.OnClickListener {

    private View mTabUndone;
    private View mTabDone;
    private Fragment mUndone;
    private Fragment mDone;
    private boolean mShowAssignSuccess;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frg_my_orders, container, false);
        mTabUndone = view.findViewById(R.id.tv_tab_undone);
        mTabDone = view.findViewById(R.id.tv_tab_done);
        mTabUndone.setOnClickListener(this);
        mTabDone.setOnClickListener(this);
        mUndone = getChildFragmentManager().findFragmentByTag("undone_list");
        mDone = getChildFragmentManager().findFragmentByTag("done_list");
        if (mUndone == null || mDone == null) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            mUndone = UnDoneListFragment.newInstance(args.getLong("order_no_key", -1), args.getBoolean("order_clickable_start", true));
            mDone = DoneListFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fl_orders, mUndone, "undone_list").add(R.id.fl_orders, mDone, "done_list").hide(mDone).commit();
        }
        mTabUndone.setSelected(!mUndone.isHidden());
        mTabDone.setSelected(mUndone.isHidden());
        return view;
    }

    @Override
    public void onClick(View v) {
        boolean undone = v == mTabUndone;
        mTabUndone.setSelected(undone);
        mTabDone.setSelected(!undone);
        getChildFragmentManager().beginTransaction().show(undone ? mUndone : mDone).hide(undone ? mDone : mUndone).commit();
    }

    /** The tab shown again: its two lists hear it too, and reload. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mUndone != null) {
            mUndone.setUserVisibleHint(isVisibleToUser);
            mDone.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * An order was reassigned to another driver: the unfinished list and a notice. Shown once the
     * tab is up, as the home screen calls this right after switching to it.
     */
    public void showAssignOrderSuccessDialog() {
        mShowAssignSuccess = true;
        if (isResumed()) {
            showAssignSuccess();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShowAssignSuccess) {
            showAssignSuccess();
        }
    }

    private void showAssignSuccess() {
        mShowAssignSuccess = false;
        onClick(mTabUndone);
        DialogUtil.showSingle(getActivity(), getString(R.string.dialog_assignment_title_success),
                getString(R.string.dialog_assignment_content_success), getString(R.string.dialog_confirm_i_know), null);
    }
}
