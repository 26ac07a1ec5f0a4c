/*
 * Lets the user choose a destination address by typing a query, tapping a sub-point of a result,
 * picking a point on a map, or switching the search city. Every text change goes to search(),
 * which posts a delayed request to CaocaoSearchManager. The results come back in onPoiSearched,
 * which rebuilds mDatas, the list drawn by mSearchAdapter. The address passed in the arguments
 * stays the first row as a type-3 entry. Any address the user chooses goes through back2front,
 * which posts a sticky EventBusReviseEndAddress and finishes the activity, while the city and map
 * pickers report back through onFragmentResult.
 */
package cn.belvivo.driver_common.module.searchplace;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.DTO.AddressInfo;
import cn.belvivo.driver_common.DTO.CityModel;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.adapter.CommonAdapter;
import cn.belvivo.driver_common.adapter.MultiItemTypeAdapter;
import cn.belvivo.driver_common.adapter.holder.CustomViewHolder;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.eventbusDTO.EventBusReviseEndAddress;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.swipe.SupportHelper;
import cn.belvivo.driver_common.swipe.anim.FragmentAnimator;
import cn.belvivo.driver_common.utils.AddressUtil;
import cn.belvivo.driver_common.utils.CollectionsUitl;
import cn.belvivo.driver_common.utils.CommonUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.views.widget.GDGridItemDecoration;
import cn.belvivo.driver_common.views.widget.LineDecoration;
import cn.belvivo.map.api.DTO.CaocaoSearchAddressInfo;
import cn.belvivo.map.api.search.CaocaoSearchManager;
import cn.belvivo.map.api.search.listener.SearchListener;

import com.belvivo.rxretrofit.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索界面
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener, SearchListener {

    private EditText mEtSearch;
    private RecyclerView mRecycleSearch;
    private TextView mTvSearchCity;
    private CommonAdapter mSearchAdapter;
    /**
     * Rows drawn by mSearchAdapter, which is given this list when it is built; the code only
     * clears and adds to it in place and then calls notifyDataSetChanged.
     */
    private ArrayList<AddressInfo> mDatas = new ArrayList<>();
    private ArrayList<AddressInfo> mHistorys = new ArrayList<>();
    public static final String ADDRESS = "ADDRESS";
    public static final String RESULT = "RESULT";
    /**
     * City whose code scopes every POI request; it is replaced by the argument of search() and by
     * a differing city picker result.
     */
    private CityModel mCityModel;
    /**
     * Request codes for startForResult; onFragmentResult uses them to tell the city picker from
     * the map picker.
     */
    private static final int REQUEST_CITY = 100;
    private static final int REQUEST_MAP = 101;
    /**
     * Address passed in under ADDRESS; it is forced to type 3 and heads the empty-query list and
     * every non-empty result list.
     */
    private AddressInfo mAddressInfo;
    /**
     * Latest query text; the delayed runnable and onPoiSearched read it when they run, so a query
     * cleared in the meantime sends no request and ignores late results.
     */
    private String mSearchText;
    /**
     * Holds the pending search runnables; onDestroyView clears them.
     */
    private Handler mHandler = new Handler();
    private TextView mTvHint;
    private ImageView mIvStartChoose;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.translucentStatusBar(_mActivity, 0, true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mRecycleSearch = (RecyclerView) view.findViewById(R.id.recycle_search);
        mTvSearchCity = (TextView) view.findViewById(R.id.tv_serch_city);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mIvStartChoose = (ImageView) view.findViewById(R.id.iv_start_choose);
        // Keyboard and focus are set up at once so typing can start as soon as the screen opens.
        SupportHelper.showSoftInputImplict(mEtSearch);
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        mIvStartChoose.setOnClickListener(this);
        mTvSearchCity.setOnClickListener(this);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on each change, including deleting back to empty, which restores the
                // default list.
                search(charSequence.toString(), mCityModel);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The arguments must hold ADDRESS, because mAddressInfo is dereferenced without a check
        // further down.
        mAddressInfo = (AddressInfo) getArguments().getSerializable(ADDRESS);
        // Falls back to "0" when no order number is passed.
        mOrderNo = getArguments().getString(ORDERNO, "0");
        mCityModel = new CityModel();
        mSearchAdapter = new CommonAdapter<AddressInfo>(getActivity(), R.layout.layout_item_search, mDatas) {
            @Override
            protected void convert(CustomViewHolder holder, final AddressInfo addressInfo, int pos) {
                holder.setText(R.id.tv_location, addressInfo.getName()).setText(R.id.tv_hint_location, addressInfo.getAddress());
                ((ImageView) holder.getView(R.id.img_left1)).setImageResource(getLeftImg(addressInfo));
                // The end frame is shown only on the type-3 row, the address passed in.
                holder.getView(R.id.fl_end).setVisibility(addressInfo.getType() == 3 ? View.VISIBLE : View.GONE);
                RecyclerView recyclerView = holder.getView(R.id.item_recyclerView);
                if (addressInfo.getSubs() != null && addressInfo.getSubs().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);

                    // Rows are recycled, so a reused inner RecyclerView already has its manager
                    // and decoration, and adding another decoration would stack the spacing.
                    if (recyclerView.getLayoutManager() == null) {//防止重置布局
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, sCount);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        int space = CommonUtil.dip2px(_mActivity, 10f);
                        int soaceVer = CommonUtil.dip2px(_mActivity, 8f);

                        recyclerView.addItemDecoration(new GDGridItemDecoration(sCount, space, soaceVer, false));
                    }

                    // A new inner adapter is built on each bind over this row's sub-address list.
                    CommonAdapter serchItemAdapter = new CommonAdapter<AddressInfo>(getActivity(), R.layout.rv_item_sub_serch, addressInfo.getSubs()) {
                        private int mItemWidth;

                        @Override
                        protected void convert(CustomViewHolder holder, final AddressInfo subPoiItem, int position) {
                            holder.setText(R.id.tv_sub, subPoiItem.getSubName());
                            final TextView tvSub = holder.getView(R.id.tv_sub);
                            tvSub.setTag(subPoiItem);
                            final View view = holder.getView(R.id.item_serch);

                            // Width is computed once per inner adapter and reused; the first bind
                            // waits for a post because the parent has no measured width before
                            // layout.
                            if (mItemWidth != 0) {
                                tvSub.setWidth(mItemWidth);
                            } else {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        View parent = (View) view.getParent();
                                        if (parent != null) {
                                            int itemWidth = parent.getMeasuredWidth();
                                            // Leaves 12dp gaps between sCount columns, e.g. a
                                            // 360px parent at 3px per dp gives right = 72 and (360
                                            // - 72) / 3 = 96px per cell.
                                            int right = SizeUtil.dpToPx(12, mContext) * (sCount - 1);
                                            mItemWidth = (itemWidth - right) / sCount;
                                            tvSub.setWidth(mItemWidth);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    serchItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Reads the AddressInfo that convert stores as the tag of the sub
                            // label.
                            AddressInfo subPoiItem = (AddressInfo) view.getTag();
                            // The sent name joins the parent and sub names, e.g. "Airport" and
                            // "T2" become "Airport-T2".
                            subPoiItem.setName(subPoiItem.getName() + "-" + subPoiItem.getSubName());
                            back2front(subPoiItem);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    recyclerView.setAdapter(serchItemAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }

            }

            public int sCount = 3;

            // Type 3 gets the locate icon and type 2 the history icon; type 1 and any other type
            // get the pin.
            private int getLeftImg(AddressInfo addressInfo) {
                int resId;
                switch (addressInfo.getType()) {
                    case 3:
                        resId = R.drawable.icon_search_locate;
                        break;
                    case 1:
                        resId = R.drawable.icon_table_list_pin;
                        break;
                    case 2:
                        resId = R.drawable.icon_table_list_history;
                        break;
                    default:
                        resId = R.drawable.icon_table_list_pin;

                }
                return resId;
            }
        };
        mSearchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Skips positions no longer in mDatas, since the list is rebuilt on every search.
                if (mDatas.size() > position) {
                    AddressInfo addressInfo = mDatas.get(position);
                    // Sub-points are dropped before the chosen row is sent back.
                    addressInfo.setSubs(null);
                    back2front(addressInfo);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mRecycleSearch.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
        mRecycleSearch.setAdapter(mSearchAdapter);
        mRecycleSearch.addItemDecoration(new LineDecoration(_mActivity, ContextCompat.getColor(_mActivity, R.color.transparent), CommonUtil.dip2px(_mActivity, 1), 0, 0));
        // The search city starts as the entry address's city, and a blank name is replaced by the
        // default city name resource.
        mCityModel.setCityCode(mAddressInfo.getCityCode());
        if (TextUtils.isEmpty(mAddressInfo.getCityName())) {
            mCityModel.setCityName(getString(R.string.default_city_name));
        } else {
            mCityModel.setCityName(mAddressInfo.getCityName());
        }
        mTvSearchCity.setText(mCityModel.getCityName());

        // Type 3 gives this row the locate icon and the visible end frame.
        mAddressInfo.setType(3);
        mDatas.add(mAddressInfo);
        mSearchAdapter.notifyDataSetChanged();

        return view;
    }

    /**
     * With empty text it shows the entry address plus history, hides the hint and sends nothing.
     * Otherwise it empties the list, shows the searching hint and posts a request to run 400 ms
     * later.
     */
    public void search(String serch, CityModel cityCode) {
        this.mCityModel = cityCode;
        mDatas.clear();
        this.mSearchText = serch;
        if (TextUtils.isEmpty(serch)) {
            mDatas.add(mAddressInfo);
            mDatas.addAll(mHistorys);
            setSearchHit("");
            mSearchAdapter.notifyDataSetChanged();
            return;
        } else {
            setSearchHit(getString(R.string.search_ing));
            mSearchAdapter.notifyDataSetChanged();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(mSearchText)) {

                        // This fragment is passed as the listener, so the results arrive in
                        // onPoiSearched.
                        CaocaoSearchManager.searchPOIByName(mSearchText, "", mCityModel.getCityCode(), 30, 0, true, true, SearchFragment.this);
                    }
                    return;
                }
            };
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 400);
        }
    }

    @Override
    public void onPoiSearched(List<CaocaoSearchAddressInfo> results, int rCode) {
        // Code 1000 is the only path that changes the list; 1804 shows the network tip and any
        // other code shows the generic search error.
        if (rCode == 1000) {
            if (results == null) {
                setSearchHit(getString(R.string.search_no_address));
            } else {
                // Results that arrive after the query was cleared are dropped, so the empty-query
                // list stays.
                if (TextUtils.isEmpty(mSearchText)) {//搜索内容为空
                    return;
                }
                mDatas.clear();
                if (CollectionsUitl.isEmpty(results)) {//无搜索结果
                    setSearchHit(getString(R.string.search_no_address));
                } else {
                    setSearchHit(null);

                    // The entry address stays first, and each result becomes a type-1 row with the
                    // pin icon and its own city code and name.
                    mDatas.add(mAddressInfo);//添加自定义地址
                    for (CaocaoSearchAddressInfo searchAddressInfo : results) {
                        AddressInfo object = AddressUtil.getObjectSerch(searchAddressInfo, true);
                        object.setType(1);
                        object.setCityCode(searchAddressInfo.getCityCode());
                        object.setCityName(searchAddressInfo.getCityName());
                        mDatas.add(object);
                    }
                }
                mSearchAdapter.notifyDataSetChanged();
            }
            return;
        } else if (rCode == 1804) {//请检查网络连接
            setSearchHit(getString(R.string.net_error_tip));
        } else {
            setSearchHit(getString(R.string.search_error));
        }
    }

    /**
     * Null or empty text hides the hint. The spinner icon is shown only when the text equals the
     * searching string, and any other text removes it.
     */
    public void setSearchHit(String text) {
        if (TextUtils.isEmpty(text)) {
            mTvHint.setVisibility(View.GONE);
        } else {
            mTvHint.setVisibility(View.VISIBLE);
            mTvHint.setText(text);
        }
        if (getString(R.string.search_ing).equals(text)) {
            Drawable drawable = ContextCompat.getDrawable(_mActivity, R.drawable.icon_circle);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // from its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvHint.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTvHint.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending search runnables so none run against the destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        SupportHelper.hideSoftInput(mEtSearch);
    }

    @Override
    public void onClick(View v) {
        // Close finishes the whole activity without sending an address.
        if (v.getId() == R.id.iv_close) {
            _mActivity.finish();
        } else if (v.getId() == R.id.iv_start_choose) {
            SupportHelper.hideSoftInput(mEtSearch);
            // The map picker opens at the entry address, and its choice returns under REQUEST_MAP.
            SearchMapFragment searchMapFragment = SearchMapFragment.newInstance(mAddressInfo);
            searchMapFragment.setFragmentAnimator(new FragmentAnimator(R.anim.h_fragment_enter, R.anim.anim_finish_exit));
            startForResult(searchMapFragment, REQUEST_MAP); // 请求APP内其他页面
        } else if (v.getId() == R.id.tv_serch_city) {
            SupportHelper.hideSoftInput(mEtSearch);
            CityFragment detailFragment = CityFragment.newInstance();
            detailFragment.setFragmentAnimator(new FragmentAnimator(R.anim.h_fragment_enter, R.anim.anim_finish_exit));
            startForResult(detailFragment, REQUEST_CITY); // 请求APP内其他页面
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result without data is ignored for both request codes.
        if (data == null) return;
        if (requestCode == REQUEST_MAP) {
            AddressInfo addressInfo = (AddressInfo) data.getSerializable(ADDRESS);
            LogUtil.e("Test", "REQUEST_MAP calleed ,addressInfo=" + addressInfo);
            // A map choice is sent back the same way as a tapped list row.
            back2front(addressInfo);
        } else if (requestCode == REQUEST_CITY) {
            CityModel cityModel = (CityModel) data.getSerializable("CITY");
            // The city is replaced only when its code differs. A null city code on either side is
            // compared safely.
            if (cityModel != null && !TextUtils.equals(mCityModel.getCityCode(), cityModel.getCityCode())) {
                // The new city is used only by later searches; the list on screen is not refreshed
                // here.
                mCityModel = cityModel;
                mTvSearchCity.setText(mCityModel.getCityName());
            }
        }
    }

    /**
     * The event is posted as sticky, so a subscriber that registers after this activity finishes
     * still receives it.
     */
    private void back2front(AddressInfo addressInfo) {
        LogUtil.e("Test", "back2front calleed ,addressInfo=" + addressInfo);
        EventBus.getDefault().postSticky(
                new EventBusReviseEndAddress(addressInfo.getAddress(), addressInfo.getName(), addressInfo.getLat(), addressInfo.getLng()));
        _mActivity.finish();
    }

    private static final int MAX_LENTH = 18;// 最大文字数
    public static final String HISTORYHEADDATA = "historyHeadData";
    public static final String ORDERNO = "OrderNo";
    public static final String REQUIRSUBPOIS = "requireSubPois";
    private String mOrderNo;

    /**
     * Lets other code redraw the list after it changes the row data.
     */
    public void notifyDataSetChanged() {
        mSearchAdapter.notifyDataSetChanged();
    }
}
