/*
 * Adapter for the city picker list whose view type is each item's own getType value. Types 1 and 2
 * wrap the existing mHeadView and mBottomView, while type 5 and every other type inflate the row
 * layout mid and get child click and long-click handlers attached. Only type 5 rows are bound, by
 * casting the item to CityModel and showing its city name.
 */
package cn.belvivo.driver_common.module.searchplace;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.driver_common.DTO.CityModel;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.BaseAdapter;
import cn.belvivo.driver_common.views.FirstLetter;

import java.util.ArrayList;

class CityAdapter extends BaseAdapter<FirstLetter> {
    public CityAdapter(Context context, ArrayList<FirstLetter> datas, int id) {
        super(context, datas, id);
    }

    @Override
    @NonNull
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder baseHolder;
        switch (viewType){
            case 1:
                baseHolder = new BaseHolder(mHeadView, mContext);
                break;
            case 2:
                baseHolder = new BaseHolder(mBottomView, mContext);
                break;
            case 5:
                View CityView = LayoutInflater.from(mContext).inflate(mid, parent, false);
                baseHolder= new BaseHolder(CityView, mContext);
                onclicChild(CityView,baseHolder);
                onLongClicChild(CityView,baseHolder);
                break;
            default:
                View v = LayoutInflater.from(mContext).inflate(mid, parent, false);
               baseHolder= new BaseHolder(v, mContext);
               onclicChild(v,baseHolder);
               onLongClicChild(v,baseHolder);
                break;
        }
        return baseHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // Every FirstLetter must carry its type before the list is shown, since this value picks
        // both the holder and the binding.
        return mDatas.get(position).getType();
    }

    @Override
    protected void bindView(BaseHolder holder, FirstLetter baseBean, int position) {
        switch (baseBean.getType()){
            case 5:

                // Items of type 5 must be CityModel instances, or this cast throws.
                holder.setTvText(R.id.country_name,((CityModel)baseBean).getCityName());
                break;
            default:
                break;
        }
    }
}
