package cn.belvivo.driver_business.module.traveladdressserch;

import android.os.Bundle;

import cn.belvivo.driver_business.R;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.module.searchplace.SearchFragment;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Changing the trip's destination: the address search, given the trip's address (ADDRESS) and
 * order number (OrderNo); the chosen place goes back as EventBusReviseEndAddress.
 */
@Route(path = "/business/mainsearchAddress")
public class SearchAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_search_address);
        if (savedInstanceState == null) {
            SearchFragment search = new SearchFragment();
            search.setArguments(getIntent().getExtras());
            loadRootFragment(R.id.container, search);
        }
    }
}
