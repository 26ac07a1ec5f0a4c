/*
 * Drives the quick-reply panel of a ConversationActivity. setLyout binds the list view and add
 * button and creates the adapter over mDatas, so it must run before setData or close. Tapping a
 * row's content sends its text through the activity, and tapping delete removes the row on the
 * server. Adding opens a reused dialog whose text is posted to the server, and the returned reply
 * is inserted at the top. Replies of type 1 cannot be deleted, and only type 2 replies count
 * toward the limit of five.
 */
package com.belvivo.im.imui.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvivo.im.R;
import com.belvivo.im.imui.ImServer;
import com.belvivo.im.imui.adapter.BaseAdapter;
import com.belvivo.im.imui.adapter.QuickAdapter;
import com.belvivo.im.imui.bean.response.QuickReply;
import com.belvivo.im.imui.dialog.ImToast;
import com.belvivo.im.imui.dialog.QuickDialog;
import com.belvivo.im.imui.util.MyItemDecoration;
import com.belvivo.im.imui.util.SwipeView;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.subscriber.CCSubscriber;

import java.util.ArrayList;

import rx.Observable;

public class QuickUi implements BaseAdapter.OnItermChildClickListener, View.OnClickListener{
    /**
     * Read once in setLyout, so it must be assigned before that call to appear on the add button.
     */
    public static  String ADD_QUICK;
    /**
     * Counts only replyType 2 entries; see checkAddQuick.
     */
    private static final int MAX_COUNT=5;
    private RecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
    /**
     * The adapter is given this same list, so the code changes it here and then calls notify
     * methods to refresh the view.
     */
    private ArrayList<QuickReply> mDatas=new ArrayList<>();
    private ConversationActivity mActivity;
    private LinearLayoutManager mLayoutManager;
    private TextView mTvAdd;
    private QuickDialog mCancleDialog;
    public void setLyout(ConversationActivity activity, View scroolQuick){
        mActivity=activity;
        mRecyclerView=scroolQuick.findViewById(R.id.recy_quick);
        mTvAdd=scroolQuick.findViewById(R.id.tv_add_quick);
        mTvAdd.setText(ADD_QUICK);
        mTvAdd.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter=new QuickAdapter(mActivity,mDatas,R.layout.im_item_quick);
        mRecyclerView.setAdapter(mAdapter);
        // Both the delete and content children report to onItermChildClick, which tells them apart
        // by view id.
        mAdapter.addOnItermChildClickListener(this,R.id.tv_item_quick_delete);
        mAdapter.addOnItermChildClickListener(this,R.id.tv_item_quick_content);

        MyItemDecoration itemDecoration = new MyItemDecoration(mActivity, activity.getResources().getColor(R.color.im_line), 1);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onItermChildClick(BaseAdapter.MyHolder myHolder,View view, int position) {
        // Ignores positions outside the current list, e.g. position 3 when only 3 items remain.
        if (position>=0 &&mDatas.size()-1>=position){
            if (view.getId()==R.id.tv_item_quick_delete){
                // Type 1 replies, such as the local defaults built by UiData.getLocalQuick, are
                // not deleted; the swiped row is closed and a toast explains why.
                if (mDatas.get(position).getReplyType()==1){
                    SwipeView swipeView=(SwipeView) myHolder.creatView(R.id.swipeView);
                    swipeView.close();
                    ImToast.showToast(mActivity.getResources().getString(R.string.im_no_deleate));

                }else{
                    delQuickReply(position);
                }
            }else if (!mAdapter.haseClose()){
                mActivity.sendContent(mDatas.get(position).getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (checkAddQuick()){
            ImToast.showToast(mActivity.getString(R.string.im_add_quick_error));
        }else {
            // The dialog and its listener are built on first use and then reused for later taps.
            if (mCancleDialog == null) {
                mCancleDialog = new QuickDialog();
                mCancleDialog.setDiaologListener(new QuickDialog.DiaologListener() {
                    @Override
                    public void dismiss() {
                        mCancleDialog.dismiss();
                    }

                    @Override
                    public void ok(String data) {
                        // The dialog shows loading until the request ends; success dismisses it,
                        // and failure calls stop so the user can try again.
                        mCancleDialog.loading();
                        addQuickReply(data);
                    }
                });
            }

            mCancleDialog.show(mActivity);
        }
    }
    /**
     * E.g. five type 2 replies give 5 >= MAX_COUNT, so the add dialog is not opened; type 1
     * entries never count.
     */
    private boolean checkAddQuick(){
        int conut=0;
        for (QuickReply item:mDatas){
            if (item.getReplyType()==2){
                conut++;
            }
        }
        return conut>=MAX_COUNT;
    }

    private void delQuickReply(final int position){

        // The loading indicator is tied to the activity's mTag and hidden in onFinish, whatever
        // the outcome.
        ImToast.showLoading(mActivity,false, mActivity.mTag);
        ObservableProxy.createProxy(ImServer.server().delQuickReply(IMContainer.getIMUid(),mDatas.get(position).getReplyId()))
                .subscribe(new CCSubscriber() {
                    @Override
                    protected void onFailed(int errorCode, String message) {
                        super.onFailed(errorCode, message);
                        ImToast.showToast(mActivity.getResources().getString(R.string.im_deleate_failed));
                    }

                    @Override
                    protected void onCCSuccess(Object response) {
                        ImToast.showToast(mActivity.getResources().getString(R.string.im_deleate_success));
                        // The position captured when delete was tapped is the row removed, then
                        // any open swipe is closed.
                        mAdapter.delete(position);
                        mAdapter.close();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        ImToast.hideLoading( mActivity.mTag);

                    }
                });
    }
    private void addQuickReply(String data){
        // userType and orderStatus are sent as strings built from the activity's fields, along
        // with its biz line and the typed text.
        Observable<BaseEntity<QuickReply>> maserQuicObservable=ImServer.server().addQuickReply(IMContainer.getIMUid(),
                "" + mActivity.userType,mActivity.mBizLine,mActivity.orderStatus+"",data);
       ObservableProxy.createProxy(maserQuicObservable)
                .subscribe(new CCSubscriber<QuickReply>() {
                    @Override
                    protected void onCCSuccess(QuickReply response) {
                        ImToast.showToast(mActivity.getResources().getString(R.string.im_add_success));
                        // The server's returned reply goes to index 0 and the list scrolls there
                        // so it is visible.
                        mDatas.add(0,response);
                        mAdapter.notifyItemInserted(0);
                        mRecyclerView.scrollToPosition(0);
                        mCancleDialog.dismiss();
                    }


                    @Override
                    protected void onFailed(int errorCode, String message) {
                        super.onFailed(errorCode, message);
                        mCancleDialog.stop();
                        ImToast.showToast(message);
                    }


                });

    }

    public void setData(ArrayList<QuickReply> get) {
        // Null or empty input keeps the current list, so this method cannot clear it.
        if (get==null || get.size()==0 ){
            return;
        }
        mDatas.clear();
        mDatas.addAll(get);
        mAdapter.notifyDataSetChanged();
    }

    public void close() {
        mAdapter.close();
    }
}
