/*
 * Exercises the map search and reverse-geocoding managers through their callbacks. Search answers
 * go into a list that the callback fills, and await takes the oldest answer after waiting up to 5
 * s for one. The first test expects two airports in a city with the nearer first, the second of
 * them having two sub-POIs that AddressUtil turns into sub-addresses. It also expects results for
 * another city and none for an unknown keyword. The second test looks up a point and expects a
 * named place back, along with the same point object.
 */
package cn.belvivo.map.api.search;

import cn.belvivo.driver_common.DTO.AddressInfo;
import cn.belvivo.driver_common.utils.AddressUtil;
import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.DTO.CaocaoLatLng;
import cn.belvivo.map.api.reversegeography.CaocaoGeographyManager;
import cn.belvivo.map.api.DTO.CaocaoSearchAddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CaocaoSearchManagerTest {

    /**
     * Answers queue in arrival order; await removes the head, so each search consumes exactly one
     * answer.
     */
    private final List<List<CaocaoSearchAddressInfo>> answers = new ArrayList<>();
    /**
     * Only the first search records its code here, so codes.get(0) belongs to it.
     */
    private final List<Integer> codes = new ArrayList<>();

    private List<CaocaoSearchAddressInfo> await() {
        assertTrue(Device.waitFor(() -> !answers.isEmpty(), Duration.ofSeconds(5)));
        return answers.remove(0);
    }

    @Test
    public void keywordsFindPlacesInTheCityNearestFirst() {
        // The search carries a point south of the city; the expected order puts the airport nearer
        // that point first.
        CaocaoSearchManager.searchPOIByNameFromLocation("机场", "", "北京市", 10, 1, true, true,
                new CaocaoLatLng(39.52, 116.41), (places, code) -> {
                    answers.add(places);
                    codes.add(code);
                });
        List<CaocaoSearchAddressInfo> airports = await();
        assertEquals(1000, (int) codes.get(0));
        assertEquals(2, airports.size());
        assertEquals("北京大兴国际机场", airports.get(0).getTitle());
        assertEquals("北京首都国际机场", airports.get(1).getTitle());
        assertEquals(2, airports.get(1).getSubPois().size());

        // The trip's search list shows the place with its terminals as sub-addresses.
        AddressInfo shown = AddressUtil.getObjectSerch(airports.get(1), true);
        assertEquals(2, shown.getSubs().size());
        assertEquals("T3航站楼", shown.getSubs().get(1).getSubName());

        // This and the next search pass no point, and their callbacks add only the places.
        CaocaoSearchManager.searchPOIByName("机场", "", "上海市", 10, 1, true, false, (places, code) -> answers.add(places));
        assertEquals(2, await().size());
        CaocaoSearchManager.searchPOIByName("火星基地", "", "北京市", 10, 1, true, false, (places, code) -> answers.add(places));
        assertTrue("a keyword matching nothing finds nothing", await().isEmpty());
    }

    @Test
    public void aPointIsTheNearestPlaceAndTheAskedPointComesBack() {
        CaocaoLatLng asked = new CaocaoLatLng(39.9088, 116.3976);
        Object[] answer = new Object[2];
        // The callback fills answer and returns false; the test then polls answer[0] for up to 5
        // s.
        CaocaoGeographyManager.regeocodeSearch(RuntimeEnvironment.getApplication(), asked, (place, point, code) -> {
            answer[0] = place;
            answer[1] = point;
            return false;
        });
        assertTrue(Device.waitFor(() -> answer[0] != null, Duration.ofSeconds(5)));
        assertEquals("天安门", ((CaocaoAddressInfo) answer[0]).getTitle());
        assertEquals("北京市东城区东长安街", ((CaocaoAddressInfo) answer[0]).getAddress());
        // Identity, not equality: the callback must receive the very object passed in.
        assertTrue("the point asked about is handed back", answer[1] == asked);
    }
}
