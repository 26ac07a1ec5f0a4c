/*
 * Robolectric tests of the address search screen, each started with an ADDRESS extra for the
 * trip's current place and an OrderNo. They cover a keyword search in that place's city, a search
 * in a city switched to through the city list, and a point picked on the map. Two recursive
 * view-tree helpers find the field to type into and the row to click. Two of the tests end by
 * reading the sticky EventBusReviseEndAddress event and checking that the screen is finishing.
 */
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

    /** The view with the id that is on the screen now. */
    static View shown(View view, int id) {
        // The search is depth-first in child order, and the first match wins. A hidden match is
        // skipped while its children are still searched, which lets the second test reach
        // whichever et_search field is visible.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no shown view in this subtree has the id.
        return null;
    }

    /** The list row showing the text. */
    static View rowWith(View view, String text) {
        // Matches only whole text, compared exactly. The walk then climbs to the RecyclerView's
        // direct child, the row that takes the click, so the text is assumed to sit inside a
        // RecyclerView row.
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
        // null when no TextView in this subtree has the text; the second test polls for this to
        // turn non-null.
        return null;
    }

    @Test
    public void aKeywordFindsPlacesInTheTripsCityAndTheChosenOneBecomesTheDestination() {
        AddressInfo current = new AddressInfo();
        current.setName("首都国际机场T3航站楼");
        current.setCityCode("010");
        current.setCityName("北京市");
        // setup() takes the activity through create, start and resume, so the search views exist
        // before the keyword is typed.
        SearchAddressActivity screen = Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent().putExtra("ADDRESS", current).putExtra("OrderNo", "7005")).setup().get();
        EditText keyword = screen.findViewById(R.id.et_search);

        // A keyword with no match must bring up the search_no_address text.
        keyword.setText("没有这个地方");
        String none = screen.getString(R.string.search_no_address);
        assertTrue(Device.waitFor(() -> Device.screenText(screen).contains(none), Duration.ofSeconds(10)));

        keyword.setText("机场");
        // Both expected airport names must show for the trip's city, while the map-pick row keeps
        // its own label.
        assertTrue(Device.waitFor(() -> Device.screenText(screen).contains("北京大兴国际机场"), Duration.ofSeconds(10)));
        assertTrue(Device.screenText(screen).contains("北京首都国际机场"));
        assertTrue("the map-pick row keeps its words", Device.screenText(screen).contains(screen.getString(R.string.choose_on_map)));

        // Clicking the row must post the destination as a sticky event, read back with
        // getStickyEvent, and close the screen.
        rowWith(screen.getWindow().getDecorView(), "北京大兴国际机场").performClick();
        EventBusReviseEndAddress chosen = EventBus.getDefault().getStickyEvent(EventBusReviseEndAddress.class);
        assertEquals("北京大兴国际机场", chosen.getAddress());
        assertTrue(screen.isFinishing());
    }

    /**
     * Unlike the first test, the place here has coordinates and a six-digit city code.
     */
    private SearchAddressActivity searchFrom(String name, double lat, double lng) {
        AddressInfo current = new AddressInfo();
        current.setName(name);
        current.setLat(lat);
        current.setLng(lng);
        current.setCityCode("110000");
        current.setCityName("北京市");
        return Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent().putExtra("ADDRESS", current).putExtra("OrderNo", "7005")).setup().get();
    }

    @Test
    public void anotherCityFromTheCityListIsSearchedInstead() {
        SearchAddressActivity screen = searchFrom("天安门", 39.908722, 116.397499);
        // Opens the city list from the city label.
        screen.findViewById(R.id.tv_serch_city).performClick();
        // The list is up once the city file is read.
        assertTrue(Device.waitFor(() -> Device.screenText(screen).contains("长沙市"), Duration.ofSeconds(10)));
        // The city list's own filter, by pinyin.
        ((EditText) shown(screen.getWindow().getDecorView(), R.id.et_search)).setText("shang");
        assertTrue(Device.waitFor(() -> rowWith(screen.getWindow().getDecorView(), "上海市") != null, Duration.ofSeconds(10)));
        rowWith(screen.getWindow().getDecorView(), "上海市").performClick();
        // Picking a city must put its name on the city label before the keyword search is repeated
        // in that city.
        assertTrue(Device.waitFor(() -> "上海市".equals(((TextView) screen.findViewById(R.id.tv_serch_city)).getText().toString()), Duration.ofSeconds(10)));
        ((EditText) shown(screen.getWindow().getDecorView(), R.id.et_search)).setText("机场");
        assertTrue(Device.waitFor(() -> Device.screenText(screen).contains("上海浦东国际机场"), Duration.ofSeconds(10)));
        // Results from the former city must be gone.
        assertTrue(!Device.screenText(screen).contains("北京大兴国际机场"));
    }

    @Test
    public void aPointPickedOnTheMapBecomesTheDestination() {
        SearchAddressActivity screen = searchFrom("天安门", 39.908722, 116.397499);
        // Switches to picking on the map.
        screen.findViewById(R.id.iv_start_choose).performClick();
        assertTrue("the place under the map's centre", Device.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_title_time)).isShown(), Duration.ofSeconds(10)));
        TextView place = screen.findViewById(R.id.tv_title_time);
        String name = place.getText().toString();
        // The place shown for the map's centre, which starts at the given coordinates, must carry
        // the start place's name.
        assertEquals("天安门", name);
        screen.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Device.waitFor(screen::isFinishing, Duration.ofSeconds(10)));
        // The confirmed point's name becomes the sticky destination.
        assertEquals(name, EventBus.getDefault().getStickyEvent(EventBusReviseEndAddress.class).getAddress());
    }
}
