/*
 * Shows a trip's start and end addresses with dot icons, an edit icon and two view groups, all
 * inflated from a layout. Each address line is limited to the maxTextLine attribute, one by
 * default, and ellipsized at the end. setEndAddress records in noDest whether a real destination
 * was given. showEditView(false) reads that flag, so the end address should be set before the edit
 * state is chosen.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.driver_common.R;

public class BusinessTravelAddressView extends ConstraintLayout {

    private TextView mStartAddressTv;

    private TextView mEndAddressTv;

    private ImageView mEditIv;

    private ImageView mStartDotIcon;

    private ImageView mEndDotIcon;

    private Group mGroup;

    private Group mGroupStart;
    /**
     * 控制地址文本最多行数，默认单行
     */
    private int mMaxTextLine = 1;

    /**
     * True after setEndAddress received null, empty or the no-destination text.
     */
    private boolean noDest;

    public BusinessTravelAddressView(Context context) {
        super(context);
        init(null, 0);
    }

    public BusinessTravelAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs,0);
    }

    public BusinessTravelAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs,defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr){
        // Inflating into this layout must come first, so the lookups below can find the child
        // views.
        inflate(getContext(), R.layout.layout_address_view_in_service, this);
        mStartAddressTv = findViewById(R.id.start_address);
        mEndAddressTv = findViewById(R.id.end_address);
        mStartDotIcon = findViewById(R.id.iv_start);
        mEndDotIcon = findViewById(R.id.iv_end);
        mEditIv = findViewById(R.id.iv_edit);
        mGroup = findViewById(R.id.group);
        mGroupStart = findViewById(R.id.group_start);
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.AddressView, defStyleAttr, 0);

            try {
                // Defaults to one line when the attribute is absent. Without attrs the field keeps
                // its default of one line.
                mMaxTextLine = a.getInteger(R.styleable.AddressView_maxTextLine,1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycled in finally, so the TypedArray is returned even when reading the
                // attribute throws.
                a.recycle();
            }
        }
        // Line limits are skipped in the layout editor preview.
        if(!isInEditMode()) {
            mStartAddressTv.setMaxLines(mMaxTextLine);
            mStartAddressTv.setEllipsize(TextUtils.TruncateAt.END);
            mEndAddressTv.setMaxLines(mMaxTextLine);
            mEndAddressTv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public ImageView getEditImageView(){
        return mEditIv;
    }

    /**
     * true shows the group and leaves the edit icon as it is. false hides the whole group when no
     * destination was set; otherwise it shows the group with the edit icon hidden.
     */
    public void showEditView(boolean show){
        if (show){//展示未行程时的布局
            mGroup.setVisibility(VISIBLE);
        }else {
            if (noDest){
                mGroup.setVisibility(GONE);
            }else {
                mGroup.setVisibility(VISIBLE);
                mEditIv.setVisibility(GONE);
            }
        }
    }

    public void hideStartAddress(){
        mGroupStart.setVisibility(GONE);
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
        // Null, empty or the no-destination text shows a grey prompt instead. getEndAddress then
        // returns the prompt text rather than the given address.
        if (TextUtils.isEmpty(address) || "暂无目的地".equals(address)){
            mEndAddressTv.setText("请编辑终点信息");
            mEndAddressTv.setTextColor(ContextCompat.getColor(getContext(),R.color.color_7e8288));
            noDest = true;
        }else {
            mEndAddressTv.setText(address);
            mEndAddressTv.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            noDest = false;
        }
    }

    public String getEndAddress(){
        return mEndAddressTv.getText().toString();
    }

}
