/*
 * Lets the user choose a point by panning a map and sends the address at the map centre back to
 * the caller. newInstance stores the start address under LOCATE. When the map has loaded, this
 * fragment registers for camera events and a reverse-geocode lookup begins. While the camera
 * moves, the title and confirm button are hidden, and when it stops mTarget is updated and a
 * lookup for the new centre starts. onRegeocodeSearched accepts only results whose coordinates
 * equal mTarget, fills mSelectAddressInfo and shows the controls again, and confirm returns that
 * address under ADDRESS.
 */
package cn.belvivo.driver_common.module.searchplace;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.AddressInfo;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.swipe.SupportHelper;
import cn.belvivo.driver_common.utils.AddressUtil;
import cn.belvivo.driver_common.utils.LatLngUtils;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.views.widget.TopBar;
import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.DTO.CaocaoLatLng;
import cn.belvivo.map.api.maps.core.CaocaoMapFragment;
import cn.belvivo.map.api.maps.handler.OnCameraListener;
import cn.belvivo.map.api.maps.handler.OnMapLoadedListener;
import cn.belvivo.map.api.maps.handler.OnRegeoListener;
import cn.belvivo.map.api.maps.handler.OnTouchCameraListener;
import cn.belvivo.map.api.reversegeography.CaocaoGeographyManager;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * 选择地图选点
 */

public class SearchMapFragment extends BaseFragment implements OnTouchCameraListener, OnRegeoListener, OnCameraListener, View.OnClickListener {
    /**
     * Same key that SearchFragment reads from the result bundle.
     */
    public static final String ADDRESS = "ADDRESS";
    public static final String LOCATE = "LOCATE";

    /**
     * Zoom level used whenever the map centres on the start address.
     */
    public static final int HOME_ZOOM = 14;

    /**
     * Last camera centre; reverse-geocode results must match it exactly to be accepted.
     */
    private LatLng mTarget;
    private TextView mTvTitle;
    private View mConfirm;
    /**
     * mSelectAddressInfo is filled from accepted lookups and is what confirm returns, while
     * mAddressInfo is the start address.
     */
    private AddressInfo mSelectAddressInfo, mAddressInfo;


    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_map, null);
        StatusBarUtil.translucentStatusBar(_mActivity, 0, true);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title_time);
        mConfirm = view.findViewById(R.id.tv_confirm);
        TopBar topBar = (TopBar) view.findViewById(R.id.topBar);
        mConfirm.setOnClickListener(this);
        view.findViewById(R.id.img_location).setOnClickListener(this);
        mAddressInfo = (AddressInfo) getArguments().getSerializable(LOCATE);
        AddressUtil.copy2address(mAddressInfo, mSelectAddressInfo);
        mCaocaoMapFragment = new CaocaoMapFragment();
        // The map is a child fragment placed into frame_map; its setup waits for the loaded
        // callback.
        getFragmentManager().beginTransaction().replace(R.id.frame_map, mCaocaoMapFragment).commit();
        mCaocaoMapFragment.addOnMapLoadedListener(new OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mCaocaoMapFragment.setMyLocationEnable(true);
                mCaocaoMapFragment.clear(true);
                mCaocaoMapFragment.setMainOnTouchCameraListener(SearchMapFragment.this);
                mCaocaoMapFragment.setMainOnCameraListener(SearchMapFragment.this);
                mTarget = mCaocaoMapFragment.getAmap().getCameraPosition().target;
                // If the camera already sits on the start address, that point is looked up;
                // otherwise the map animates to it first.
                if (LatLngUtils.isLatLngsIdentical(mTarget, new LatLng(mAddressInfo.getLat(), mAddressInfo.getLng()))) {
                    CaocaoGeographyManager.regeocodeSearch(_mActivity, mTarget.latitude, mTarget.longitude, SearchMapFragment.this);
                } else {
                    mCaocaoMapFragment.animateTo(mAddressInfo.getLat(), mAddressInfo.getLng(), HOME_ZOOM);
                    CaocaoGeographyManager.regeocodeSearch(_mActivity, mTarget.latitude, mTarget.longitude, SearchMapFragment.this);
                }


            }
        });

        topBar.setTopBarMarginTop();
        topBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
            @Override
            public void onMenuClick(View v, int action) {
                switch (action) {
                    case 0:
                        // Menu action 0 leaves without setting a result.
                        pop();
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {//确认
            Bundle bundle = new Bundle();
            bundle.putSerializable(ADDRESS, mSelectAddressInfo);
            // SearchFragment checks only that the bundle is present, not this result code.
            setFragmentResult(-1, bundle);
            pop();

        } else if (view.getId() == R.id.img_location) {//回到定位点
            if (mAddressInfo != null) {
                mCaocaoMapFragment.animateTo(mAddressInfo.getLat(), mAddressInfo.getLng(), HOME_ZOOM);
            }
        }
    }

    @Override
    public boolean onCameraChange(CameraPosition cameraPosition) {
        // Hides the title and confirm while moving, so the address of an old centre cannot be
        // confirmed.
        if (mTvTitle.getVisibility() != View.INVISIBLE) {
            mTvTitle.setVisibility(View.INVISIBLE);
            mConfirm.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    @Override
    public boolean onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each finished move records the new centre and starts a lookup for it.
        mTarget = cameraPosition.target;

        CaocaoGeographyManager.regeocodeSearch(_mActivity, mTarget.latitude, mTarget.longitude, this);

        return false;
    }

    @Override
    public boolean onTouchCameraChange(CameraPosition cameraPosition) {
        if (mTvTitle.getVisibility() != View.INVISIBLE) {
            mTvTitle.setVisibility(View.INVISIBLE);
            mConfirm.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    @Override
    public boolean onTouchCameraChangeFinish(CameraPosition cameraPosition) {
        mTarget = cameraPosition.target;
        CaocaoGeographyManager.regeocodeSearch(_mActivity, mTarget.latitude, mTarget.longitude, this);

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportHelper.hideSoftInput(_mActivity);
        // Detaches the camera listeners so the map fragment stops calling into this destroyed
        // view.
        mCaocaoMapFragment.setMainOnTouchCameraListener(null);
        mCaocaoMapFragment.setMainOnCameraListener(null);
    }

    @Override
    public boolean onRegeocodeSearched(CaocaoAddressInfo result, CaocaoLatLng caocaoLatLng, int rCode) {
        boolean b = false;
        if (rCode == 1000 && result != null) {
            // Exact equality discards late results, e.g. a lookup for (30.0, 120.0) that arrives
            // after mTarget became (30.1, 120.0) changes nothing and returns true.
            if ((caocaoLatLng.getLat() == mTarget.latitude && caocaoLatLng.getLng() == mTarget.longitude)) {
                mConfirm.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(result.getTitle());
                // Created on the first accepted result, then overwritten by each later one.
                if (mSelectAddressInfo == null) {
                    mSelectAddressInfo = new AddressInfo();
                }
                AddressUtil.copy2address(result, mSelectAddressInfo);

            } else {
                //位置改变
                b = true;
            }
        }
        return b;
    }

    private CaocaoMapFragment mCaocaoMapFragment;

    /**
     * Start address goes under LOCATE, which onCreateView reads unchecked, so callers must pass
     * one.
     */
    public static SearchMapFragment newInstance(AddressInfo addressInfo) {
        Bundle args = new Bundle();
        args.putSerializable(LOCATE, addressInfo);
        SearchMapFragment fragment = new SearchMapFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
