/*
 * Shows start and end addresses in an inflated layout, each limited to the maxTextLine attribute,
 * two by default, and ellipsized. The end row's group is hidden in two ways. setEndAddress hides
 * it for null or empty input, and a text watcher on the end TextView hides it whenever the text
 * becomes the no-destination text. Because the watcher sits on the TextView itself, text set
 * through getEndAddressTv() is handled the same way.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.driver_common.R;

/**
 * 用于展示起终点地址
 */
public class CommonAddressView extends ConstraintLayout {

    private TextView mStartAddressTv;
    private TextView mEndAddressTv;
    private ImageView mStartDotIcon;
    private ImageView mEndDotIcon;
    private Group mGroup;
    /**
     * 控制地址文本最多行数，默认两行
     */
    private int mMaxTextLine = 2;

    public CommonAddressView(Context context) {
        super(context);
        init(null, 0);
    }

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs,0);
    }

    public CommonAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs,defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr){
        // Inflating first lets the lookups below find the child views.
        inflate(getContext(), R.layout.layout_common_address_view, this);
        mStartAddressTv = findViewById(R.id.start_address);
        mEndAddressTv = findViewById(R.id.end_address);
        mStartDotIcon = findViewById(R.id.iv_start);
        mEndDotIcon = findViewById(R.id.iv_end);
        mGroup = findViewById(R.id.group);
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.AddressView, defStyleAttr, 0);

            try {
                // Defaults to two lines when the attribute is absent. With no attrs it stays 2.
                mMaxTextLine = a.getInteger(R.styleable.AddressView_maxTextLine,2);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        // Runs after every change of the end text, whoever sets it.
        mEndAddressTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exact match only; the same words with extra spaces keep the group visible.
                if (s.toString().equals("暂无目的地")){
                    mGroup.setVisibility(GONE);
                }else {
                    mGroup.setVisibility(VISIBLE);
                }
            }
        });
        // Line limits are skipped in the layout editor preview.
        if(!isInEditMode()) {
            mStartAddressTv.setMaxLines(mMaxTextLine);
            mStartAddressTv.setEllipsize(TextUtils.TruncateAt.END);
            mEndAddressTv.setMaxLines(mMaxTextLine);
            mEndAddressTv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setStartIcon(@DrawableRes int id){
        mStartDotIcon.setImageResource(id);
    }

    public void setEndIcon(@DrawableRes int id){
        mEndDotIcon.setImageResource(id);
    }

    public void setStartAddress(String address){
        mStartAddressTv.setText(address);
    }

    public void setEndAddress(String address){
        // Null or empty input only hides the group and keeps the previous end text, which
        // getEndAddress still returns.
        if (TextUtils.isEmpty(address)){
            mGroup.setVisibility(GONE);
        }else {
            // The group is shown before setText, so the watcher has the last word and hides the
            // group again when the text is the no-destination text.
            mGroup.setVisibility(VISIBLE);
            mEndAddressTv.setText(address);
        }
    }

    public String getEndAddress(){
        return mEndAddressTv.getText().toString();
    }

    public TextView getEndAddressTv() {
        return mEndAddressTv;
    }

    public TextView getStartAddressTv() {
        return mStartAddressTv;
    }
}
