/*
 * Shows a searchable, letter-grouped list of cities read from a bundled JSON asset and returns the
 * picked city to the previous fragment. addData parses the asset off the main thread into
 * mLoadedDatas and then copies it into mAllDatas on the main thread. mDatas is what the adapter
 * shows: it is cleared and refilled in place with either all of mAllDatas or fitter's matches, and
 * each refill is followed by setFast, which rebuilds the group headers in mSpar, and then
 * notifyDataSetChanged. Tapping a row or the located-city view sends a CityModel to backCity,
 * which sets the result and pops.
 */
package cn.belvivo.driver_common.module.searchplace;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.CityModel;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseAdapter;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.views.FastIndexBar;
import cn.belvivo.driver_common.views.FirstLetter;
import cn.belvivo.driver_common.views.HeadItemDecoration;
import cn.belvivo.driver_common.views.widget.TopBar;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CityFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnItermChildClickListener {
    /**
     * Bundle key under which backCity stores the chosen CityModel.
     */
    public static final String CITY = "CITY";
    private RecyclerView mRecyclerView;
    /**
     * Backing list of mCityAdapter, cleared and refilled in place and never reassigned, so the
     * adapter sees each change once notifyDataSetChanged runs.
     */
    private ArrayList<FirstLetter> mDatas;
    private CityAdapter mCityAdapter;
    /**
     * Maps an adapter position to its header letter; it is handed to the header decoration once
     * and afterwards only cleared and refilled, never reassigned.
     */
    private   SparseArray<String> mSpar = new SparseArray<>();
    private FastIndexBar mFastIndexBar;
    private TextView mTvLocateCity;
    private boolean mLocationLoad;
    private EditText mEtSearch;
    /**
     * Full sorted city list, empty until addData's main-thread step runs; both the unfiltered view
     * and search results are taken from it.
     */
    private ArrayList<CityModel> mAllDatas;
    /**
     * Filled on the IO thread while the asset is parsed, then copied into mAllDatas on the main thread.
     */
    private final ArrayList<CityModel> mLoadedDatas = new ArrayList<>();


    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.translucentStatusBar(_mActivity,0,true);
        View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_city, null);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        mFastIndexBar = (FastIndexBar) v.findViewById(R.id.fast);
        mEtSearch = v.findViewById(R.id.et_search);
        mTvLocateCity = v.findViewById(R.id.tv_locate_city);
        TopBar topBar = v.findViewById(R.id.topBar);
        topBar.setTopBarMarginTop();
        topBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
            @Override
            public void onMenuClick(View view, int menuId) {
                // Menu id 0 closes the fragment without setting a result.
                if(menuId==0){
                    pop();
                }
            }
        });
        HeadItemDecoration mItemDecoration = new HeadItemDecoration(_mActivity, ContextCompat.getColor(_mActivity,R.color.white_pressed), 0.2f);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mDatas= new ArrayList<>();
        mAllDatas= new ArrayList<>();
        mCityAdapter= new CityAdapter(_mActivity,mDatas, R.layout.rv_item_city);
        // Only R.id.linear_item is registered, which is the id onItemChildClick checks.
        mCityAdapter.addOnItermChildClickListener(this, R.id.linear_item);
        mRecyclerView.setAdapter(mCityAdapter);
        //设置分组标题数据
        mItemDecoration.setDatas(mSpar);
        mItemDecoration.setTitleHeight(20);
        //设置右边字母导航栏
        mFastIndexBar.setRecyclerView(mRecyclerView);
        mFastIndexBar.setRecycleHeadHeigh(80);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full list and the index bar; mSpar is cleared first
                // because setFast only adds entries.
                if(TextUtils.isEmpty(s)){
                    mDatas.clear();
                    mSpar.clear();
                    mDatas.addAll(mAllDatas);
                    mFastIndexBar.setVisibility(View.VISIBLE);
                    setFast();
                    mCityAdapter.notifyDataSetChanged();
                }else{
                    // With a query, the index bar is hidden and fitter refills mDatas from
                    // mAllDatas.
                    mFastIndexBar.setVisibility(View.INVISIBLE);
                    mDatas.clear();
                    mSpar.clear();
                    fitter(s.toString());
                }
            }
        });
        mTvLocateCity.setOnClickListener(this);
        mTvLocateCity.setText(AppConfig.getLocationCityName());
        // Starts the asynchronous asset load; until it finishes mAllDatas is empty, so any search
        // shows nothing.
        addData();
        return v;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_locate_city){
            CityModel cityModel = new CityModel();
            // Builds a type 3 entry for the located city; name and code are copied only when a
            // location city name is stored, otherwise the model is returned without them.
            cityModel.setType(3);
            cityModel.setLetter(getString(R.string.city_location));
            if(!TextUtils.isEmpty(AppConfig.getLocationCityName())){
                cityModel.setCityName(AppConfig.getLocationCityName());
                cityModel.setCityCode(AppConfig.getLocationCityCode());
            }
            backCity(cityModel);
        }
    }

    private void fitter(final String s){
        // No scheduler is set, so this runs synchronously on the calling thread and mDatas is
        // complete before onCompleted redraws. Example: the query "Shang" matches a pinyin of
        // "shanghai" because both sides are lowercased, while the city name check is
        // case-sensitive.
        Observable.from(mAllDatas)
                .filter(new Func1<CityModel, Boolean>() {
                    @Override
                    public Boolean call(CityModel cityModel) {
                        return cityModel.getCityName().contains(s)||cityModel.getPinyin().toLowerCase().contains(s.toLowerCase());
                    }
                })
                .subscribe(new Subscriber<CityModel>() {
                    @Override
                    public void onCompleted() {
                        // Headers are rebuilt only after all matches are added, since setFast
                        // reads the whole of mDatas.
                        setFast();
                        mCityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CityModel cityModel) {
                        mDatas.add(cityModel);
                    }
                });
    }
    private void backCity(CityModel model){
        Bundle bundle = new Bundle();
        bundle.putSerializable(CITY, model);
        // Sets result code -1 with the bundle, then pop closes this fragment.
        setFragmentResult(-1, bundle);
        pop();
    }

    @SuppressLint("CheckResult")
    private void addData() {
           // getLocalCity runs on an IO thread; the single empty string emitted only signals the
           // main-thread step that loading is done.
           Observable.create(new Observable.OnSubscribe<String>() {
               @Override
               public void call(Subscriber<? super String> subscriber) {
                   getLocalCity();
                   subscriber.onNext("");
                   subscriber.onCompleted();
               }
           }).subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Action1<String>() {
                       @Override
                       public void call(String s) {
                           // mLoadedDatas is filled on the IO thread before this runs, so it is
                           // complete when copied here.
                           mAllDatas.addAll(mLoadedDatas);
                           // mDatas is replaced by the full list whatever the search box holds at
                           // that moment, and the headers are rebuilt from it.
                           mDatas.clear();
                           mDatas.addAll(mAllDatas);
                           mSpar.clear();
                           setFast();
                           mLocationLoad=true;
                           mCityAdapter.notifyDataSetChanged();
                       }
                   });
    }

    private void getLocalCity() {
        try {
            // Reads the whole asset into one buffer sized by available(), decodes it as UTF-8 and
            // parses it as a JSON array of CityModel.
            InputStream is = _mActivity.getAssets().open("citylist.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            final String citys = new String(buffer, "UTF-8");
            List<CityModel> cityModels = JSON.parseArray(citys, CityModel.class);
            for (CityModel model:cityModels) {
                // Type 5 makes CityAdapter inflate the city row and bind its name.
                model.setType(5);
            }
            // Sorting uses CityModel's own ordering; setFast makes one header per run of equal
            // consecutive letters, so this order decides the grouping.
            Collections.sort(cityModels);
            mLoadedDatas.addAll(cityModels);
        } catch (IOException e) {
            // An IOException is rethrown unchecked on the IO thread.
            throw new RuntimeException(e);
        }
    }
    /**
     * Records the position of each row whose letter differs from the row before it. Example:
     * letters A, A, B, C, C give entries 0 to A, 2 to B and 3 to C.
     */
    private void setFast(){
        String temLetter = "";
        for (int i = 0; i < mDatas.size(); i++) {
            if (temLetter.equals(mDatas.get(i).getLetter())){
                continue;
            }else {
                temLetter = mDatas.get(i).getLetter();
                mSpar.put(i, mDatas.get(i).getLetter());
            }
        }
    }

    /**
     * 创建Fragment
     */
    public static CityFragment newInstance() {
        //构造
        final Bundle args = new Bundle();
        // An empty argument bundle is attached, and the fragment reads no arguments.
        final CityFragment fragment = new CityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemChildClick(BaseAdapter.BaseHolder baseHolder, View view, int position) {
        if(view.getId()==R.id.linear_item){
            // position indexes mDatas, the currently shown and possibly filtered list; each entry
            // there comes from mAllDatas, so the CityModel cast holds.
            backCity(((CityModel) mDatas.get(position)));
        }
    }
}
