package cn.belvivo.driver_business;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_business.module.traveladdressserch.SearchAddressActivity;
import cn.belvivo.driver_common.DTO.AddressInfo;
import cn.belvivo.driver_common.eventbusDTO.EventBusReviseEndAddress;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SearchAddressTest {

    /** The list row showing the text. */
    private static View rowWith(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aKeywordFindsPlacesInTheTripsCityAndTheChosenOneBecomesTheDestination() {
        AddressInfo current = new AddressInfo();
        current.setName("首都国际机场T3航站楼");
        current.setCityCode("010");
        current.setCityName("北京市");
        SearchAddressActivity screen = Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent().putExtra("ADDRESS", current).putExtra("OrderNo", "7005")).setup().get();
        EditText keyword = screen.findViewById(R.id.et_search);

        keyword.setText("没有这个地方");
        String none = screen.getString(R.string.search_no_address);
        assertTrue(Device.waitFor(() -> Device.screenText(screen).contains(none), Duration.ofSeconds(10)));

        keyword.setText("机场");
        assertTrue(Device.waitFor(() -> Device.screenText(screen).contains("北京大兴国际机场"), Duration.ofSeconds(10)));
        assertTrue(Device.screenText(screen).contains("北京首都国际机场"));

        rowWith(screen.getWindow().getDecorView(), "北京大兴国际机场").performClick();
        EventBusReviseEndAddress chosen = EventBus.getDefault().getStickyEvent(EventBusReviseEndAddress.class);
        assertEquals("北京大兴国际机场", chosen.getAddress());
        assertTrue(screen.isFinishing());
    }
}
