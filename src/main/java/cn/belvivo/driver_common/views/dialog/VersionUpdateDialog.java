/*
 * Centered update prompt that lists update notes, shows the version in its title and opens the
 * download address when confirm is pressed. The five-argument constructor stores the notes, force
 * flag, address and version; onCreate sizes the window, and initView binds the notes to a ListView
 * through an inline adapter and hides the close icon for forced updates. Both clicks go to this
 * class's onClick: close dismisses and then notifies an optional listener, while confirm launches
 * a view intent and leaves the dialog open.
 */
package cn.belvivo.driver_common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.utils.CollectionsUitl;
import cn.belvivo.driver_common.utils.ViewUtil;

import java.util.List;

/**
 * 新版本提示框
 */
public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for string lookup and to start the browser activity.
     */
    private Context mContext;
    //强制更新
    private boolean isForce;

    /**
     * When true the close icon is hidden, leaving confirm as the only visible action.
     */
    private TextView tv_update_title;
    private ListView rv_update;
    private TextView tv_update_confirm;
    private ImageView iv_update_close;
    private BaseAdapter mAdapter;

    private List<String> mDatas;
    private String downLoadUrl;
    private String version;

    /**
     * This and the next constructor leave the notes, address and version null and the force flag
     * false.
     */
    public VersionUpdateDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }


    public VersionUpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * This constructor also sets the update notes, the force flag, the download URL
     * and the version.
     */
    public VersionUpdateDialog(@NonNull Context context, List<String> datas, boolean itOrForce, String downLoadUrl, String version) {

        super(context);
        this.mContext = context;
        this.mDatas = datas;
        isForce = itOrForce;
        this.downLoadUrl = downLoadUrl;
        this.version = version;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Has to be requested before setContentView below.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        //将属性设置给窗体
        dialogWindow.setGravity(Gravity.CENTER);
        // Fixed 260 dp width; the height wraps the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dp2px(260), LinearLayout.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(getContext(), R.layout.dialog_update_version, null);
        setContentView(view, lp);
        initView();
        initListener();

    }

    private void initListener() {
        iv_update_close.setOnClickListener(this);
        tv_update_confirm.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_update_title = findViewById(R.id.tv_update_title);
        rv_update = findViewById(R.id.rv_update);
        tv_update_confirm = findViewById(R.id.tv_update_confirm);
        iv_update_close = findViewById(R.id.iv_update_close);
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {

                // getItem guards a null list on its own before indexing.
                return CollectionsUitl.getSize(mDatas);
            }

            @Override
            public String getItem(int position) {
                return mDatas == null ? null : mDatas.get(position);
            }

            @Override
            public long getItemId(int i) {
                // Every row gets id 0.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on each call without reusing convertView, and fills it with
                // the note at that position.
                View itemview = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_content_item, null);
                TextView tv_update_content = itemview.findViewById(R.id.tv_update_content);
                tv_update_content.setText(getItem(position));
                return itemview;
            }

        };
        rv_update.setAdapter(mAdapter);
        // The version is appended straight after the resource string, with no separator added
        // here.
        tv_update_title.setText(mContext.getString(R.string.dialog_update_version_title) + version);
        if (isForce) {
            iv_update_close.setVisibility(View.GONE);
        } else {
            iv_update_close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismiss runs before the callback, so the listener runs after the dialog is already
        // closed.
        if (view.getId() == R.id.iv_update_close) {
            this.dismiss();
            if (mCloseClickListener != null) {
                mCloseClickListener.closeClick();
            }
        } else if (view.getId() == R.id.tv_update_confirm) {
            // Confirm does not dismiss, so the dialog stays open after the intent is sent.
            openBrowserUpdate(downLoadUrl);
        }
    }


    /**
     * 跳转浏览器更新
     */

    private void openBrowserUpdate(String downLoadUrl) {
        Intent intent = new Intent();
        // This is the value of Intent.ACTION_VIEW; the system picks an app that handles the parsed
        // address.
        intent.setAction("android.intent.action.VIEW");
        Uri apk_url = Uri.parse(downLoadUrl);
        intent.setData(apk_url);
        mContext.startActivity(intent);
    }


    /**
     * Optional; while null, close only dismisses.
     */
    private OnCloseClickListener mCloseClickListener;

    public void setCloseClickListener(OnCloseClickListener mCloseClickListener) {
        this.mCloseClickListener = mCloseClickListener;
    }

    public interface OnCloseClickListener {
        void closeClick();
    }

}
