/*
 * Shows the driver's personal details and is reached through the /driverhome/person route. On
 * creation it sets up the top bar and views, then updateUI fills in the name, driver number,
 * masked phone, city, service type and plate from UserConfig. When no car is cached, it asks
 * PersonalPresenter to fetch one; the success callback runs updateUI again after the car has been
 * saved, and this time the car branch is taken. With a plate and a network connection it also
 * queries insurance, and setInsuranceInfo then sets the insurance row's text and enabled state;
 * that row opens the insurance page.
 */
package cn.belvivo.driver_home.module.my.personal;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.utils.GlideCircle;
import cn.belvivo.driver_common.utils.NavigationPageProcessor;
import cn.belvivo.driver_common.utils.NetUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.views.widget.TopBar;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;

@Route(path = "/driverhome/person")
public class PersonalActivity extends BaseActivity implements View.OnClickListener ,PersonContract.View{

    public static final int REQ_DRIVER_HOME = 105;
    private TextView mName;
    private TextView mLicense;
    private TextView mPhone;
    private TextView mCity;
    private TextView mCarType;
    private TextView mPlate;
    private TextView mInsurance;
    private RelativeLayout mLLInsurance;
    private ImageView mIvPhoto;

    private PersonalPresenter mPresenter;
    /**
     * Placeholder text shown when the plate or the city is empty.
     */
    public static final String NONE_DATA_INDICATOR = "- -";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_personal);
        StatusBarUtil.translucentStatusBar(this,0,true);
        initActionBarWithTopBar();
        initView();
        init();
    }

    private void initView() {
        mName = (TextView) findViewById(R.id.person_tv_name);
        mLicense = (TextView) findViewById(R.id.tv_personal_license);
        mPhone = (TextView) findViewById(R.id.tv_personal_phone);
        mCity = (TextView) findViewById(R.id.tv_personal_city);
        mCarType = (TextView) findViewById(R.id.tv_personal_car_type);
        mPlate = (TextView) findViewById(R.id.tv_personal_plate);
        mInsurance = (TextView)findViewById(R.id.tv_look_insurance);
        mLLInsurance = (RelativeLayout)findViewById(R.id.rl_personal_insurance);
        mIvPhoto =  (ImageView) findViewById(R.id.avatar);

        Glide.with(this).load(UserConfig.getDriverPhoto()).error(R.drawable.ic_head_default).centerCrop()
                .transform(new GlideCircle(this)).into(mIvPhoto);

    }


    protected void initActionBarWithTopBar() {
        // mTopBar is inherited and may be null, in which case all top-bar setup is skipped.
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            mTopBar.hideUnderLine(true);
            mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
                @Override
                public void onMenuClick(View view, int menuId) {
                    // Menu id 0 closes the screen through finish; other ids are ignored.
                    if (menuId == 0) {
                        finish();
                    }
                }
            });
        }

    }

    private void init() {
        // The presenter must exist before updateUI runs, because updateUI may call it to fetch the
        // car or the insurance.
        mPresenter = new PersonalPresenter(this);
        updateUI();
        mLLInsurance.setOnClickListener(this);
    }

    private void updateUI() {
        // The name is only overwritten when it is non-empty; otherwise the layout's default text
        // stays.
        if(!TextUtils.isEmpty(UserConfig.getDriver().getName())){
            mName.setText(UserConfig.getDriver().getName());
        }
        mLicense.setText(UserConfig.getDriver().getDriverNo()+"");
        String newphone = UserConfig.getDriver().getPhone();
        // Masks the middle four digits of an 11-digit run: 12345678901 becomes 123****8901. A
        // string with no run of 11 digits is shown unchanged, and getPhone must not return null
        // here.
        String replace = newphone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mPhone.setText(replace);
        if (UserConfig.getCar() != null) {
            // serviceType is 1-based while the string array is 0-based: serviceType 1 selects
            // service_types[0], and a value of 0 or one past the array leaves the car-type text as
            // it is.
            int i = UserConfig.getCar().getServiceType() - 1;
            String[] service_types = getResources().getStringArray(R.array.service_type);
            if (i > -1 && i < service_types.length) {
                mCarType.setText(service_types[i]);
            }
            setCarAndInsurance(UserConfig.getCar().getCarNumber());
        }else {
            // Without a cached car, the insurance row is disabled and a fetch starts; its success
            // callback runs updateUI again.
            mLLInsurance.setEnabled(false);
            mPresenter.getCarInfoAndTypeByDriverNo();
        }
        if (UserConfig.getDriver() != null) {
            // An empty city name shows the placeholder instead.
            if (TextUtils.isEmpty(UserConfig.getDriver().getCityName())) {
                mCity.setText(NONE_DATA_INDICATOR);
            } else {
                mCity.setText(UserConfig.getDriver().getCityName());
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_personal_insurance) {
            // The plate is percent-encoded before it is appended as the carNumber query value of
            // the insurance page path.
            String carNumber = Uri.encode(UserConfig.getCar().getCarNumber(), "UTF-8");
            String url = "/m-driver/insurance/info" + "?carNumber=" + carNumber;
            NavigationPageProcessor.process(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置车牌号，保险信息
     * @param plate
     */
    private void setCarAndInsurance(String plate) {
        // A null or empty plate disables the insurance row and shows the placeholder, and no
        // insurance request is made.
        if (TextUtils.isEmpty(plate)) {
            mLLInsurance.setEnabled(false);
            mPlate.setText(NONE_DATA_INDICATOR);
        } else {
            mPlate.setText(plate);
            // When offline, the request is skipped and the insurance row keeps its current text
            // and enabled state.
            if (NetUtil.isNetworkAvailable(this))
                mPresenter.getCarInsuranceByCarNumber(plate);
        }
    }


    /**
     * Called by the presenter after a successful insurance lookup. true shows the look-insurance
     * text with a right arrow and enables the row; false shows the no-insurance text, removes the
     * arrow and disables the row.
     */
    public void setInsuranceInfo(boolean isHave) {
        mInsurance.setText(isHave ? getString(R.string.text_personal_look_insurance) : getString(R.string.text_personal_no_insurance));
        if (isHave) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.common_icon_right);
            mInsurance.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            mInsurance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        mLLInsurance.setEnabled(isHave);
    }

    @Override
    public void getCarInfoAndTypeByDriverNoSuccess(Car car) {
        // Ignores results that arrive after the activity has started finishing; a null car is also
        // ignored, so updateUI does not run again without a car to show.
        if(!isFinishing()){
            if(car != null){
                updateUI();
            }
        }
    }

}
