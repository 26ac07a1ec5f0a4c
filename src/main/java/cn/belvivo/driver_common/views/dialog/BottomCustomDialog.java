/*
 * Shows up to three text sections in a dialog anchored to the bottom of the screen, hiding each
 * section whose text is null or empty. Text given to the four-argument constructor is applied in
 * initView during onCreate; setValue applies new text by the same rule but uses the views found
 * there, so it works only after the dialog has been created. The close icon dismisses the dialog,
 * and touches outside it do not.
 */
package cn.belvivo.driver_common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.utils.CommonUtil;

public class BottomCustomDialog extends Dialog {
    private ImageView mIvClose;
    private LinearLayout mLLAssign;
    private TextView mTvAssign;
    private LinearLayout mLLRemark;
    private TextView mTvRemark;
    private LinearLayout mLLCustom;
    private TextView mTvCustom;
    private String mAssign;
    private String mRemark;
    private String mCustom;
    /**
     * Used to read the screen height when the window is sized in onCreate.
     */
    private Context mContext;

    /**
     * With this constructor all three texts stay null, so every section starts hidden.
     */
    public BottomCustomDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }
    public BottomCustomDialog(@NonNull Context context,String mAssign,String mRemark,String mCustom) {
        super(context);
        mContext=context;
        this.mAssign=mAssign;
        this.mRemark=mRemark;
        this.mCustom=mCustom;
    }

    /**
     * Each argument toggles its own section: null or empty hides it and leaves the old text in the
     * TextView, and the fields are not updated.
     */
    public void setValue(String mAssign,String mRemark,String mCustom){
       if(!TextUtils.isEmpty(mAssign)){
           mLLAssign.setVisibility(View.VISIBLE);
           mTvAssign.setText(mAssign);
       }else{
           mLLAssign.setVisibility(View.GONE);
       }
        if(!TextUtils.isEmpty(mRemark)){
            mLLRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText(mRemark);
        }else{
            mLLRemark.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mCustom)){
            mLLCustom.setVisibility(View.VISIBLE);
            mTvCustom.setText(mCustom);
        }else{
            mLLCustom.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The no-title feature has to be requested before setContentView below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.dialogStyle);
        window.setGravity(Gravity.BOTTOM);
        // Full display width and two thirds of the screen height, e.g. 1920 px gives 1280 px; the
        // multiplication runs before the integer division.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), CommonUtil.getScreenHeight(mContext)*2/3);
        View view = View.inflate(getContext(), R.layout.dialog_bottom_custom, null);
        setContentView(view, lp);
        // initView looks its views up through findViewById, so the content view must be set first.
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mIvClose=findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });
        mLLAssign=findViewById(R.id.ll_assign);
        mTvAssign=findViewById(R.id.tv_assign_enjoin);
        mLLRemark=findViewById(R.id.ll_remark);
        mTvRemark=findViewById(R.id.tv_remark);
        mLLCustom=findViewById(R.id.ll_custom);
        mTvCustom=findViewById(R.id.tv_custom);

        // Same visibility rule as setValue, applied to the constructor's values.
        if(!TextUtils.isEmpty(mAssign)){
            mLLAssign.setVisibility(View.VISIBLE);
            mTvAssign.setText(mAssign);
        }else{
            mLLAssign.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mRemark)){
            mLLRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText(mRemark);
        }else{
            mLLRemark.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mCustom)){
            mLLCustom.setVisibility(View.VISIBLE);
            mTvCustom.setText(mCustom);
        }else{
            mLLCustom.setVisibility(View.GONE);
        }
    }


}
