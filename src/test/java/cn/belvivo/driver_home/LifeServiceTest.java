/*
 * Checks the more tab's life-service map. Toilet and station markers must appear, tapping a
 * station centres the map, and its navigate button must start SubNaviActivity towards it. The
 * my-location button and a far pan must each bring a new station request. Markers are read through
 * ShadowAMap, which holds the map's markers, a tap entry point and the shown info window. The
 * navigation intent is finally replayed to check that the route page shows a time and distance.
 */
package cn.belvivo.driver_home;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;

import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.ShadowAMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LifeServiceTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static long titled(ShadowAMap map, String prefix) {
        // Counts markers whose title starts with the prefix. Null titles are skipped instead of
        // throwing.
        return map.markers.stream().map(Marker::getTitle).filter(t -> t != null && t.startsWith(prefix)).count();
    }

    @Test
    public void theMoreTabShowsNearbyToiletsAndStationsAndNavigatesToOne() {
        HomeActivity home = SignedIn.home(backend);
        home.findViewById(R.id.main_tab_more).performClick();
        // The result is not asserted; this only gives the tab up to five seconds before
        // ll_life_service is clicked.
        Device.waitFor(() -> home.findViewById(R.id.ll_life_service) != null, Duration.ofSeconds(5));
        home.findViewById(R.id.ll_life_service).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.map) != null, Duration.ofSeconds(5)));
        AMap map = ((TextureMapView) home.findViewById(R.id.map)).getMap();
        ShadowAMap shown = Shadow.extract(map);
        // Exactly two markers per prefix are needed, so extra markers fail the check as well as
        // missing ones.
        assertTrue("the toilets near the driver", Device.waitFor(() -> titled(shown, "wc") == 2, Duration.ofSeconds(10)));
        assertTrue("the city's service stations", Device.waitFor(() -> titled(shown, "xc") == 2, Duration.ofSeconds(10)));

        // Tapping a station and its navigate button opens the navigation page towards it.
        Marker station = shown.markers.stream().filter(m -> "xc0".equals(m.getTitle())).findFirst().get();
        shown.tap(station);
        assertEquals("the map centres on it", station.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-6);
        // Earlier recorded starts are cleared, so the next intent read is the navigate button's.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shown.infoWindow.findViewById(R.id.btn_nav).performClick();
        android.content.Intent navi = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.belvivo.driver_common.module.navi.SubNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The destination travels as the serializable end_list inside the data bundle and must
        // match the station to 1e-9 degrees.
        cn.belvivo.map.api.DTO.NaviLatLng end = (cn.belvivo.map.api.DTO.NaviLatLng) navi.getBundleExtra("data").getSerializable("end_list");
        assertEquals(station.getPosition().latitude, end.getLatitude(), 1e-9);
        assertEquals(station.getPosition().longitude, end.getLongitude(), 1e-9);
        // "My location" moves the map back to the driver; the city's stations, asked by AMap's city code, stay.
        int asked = backend.hits.get("numen/queryStationByCityCode/1.0");
        home.findViewById(R.id.home_iv_mylocation).performClick();
        assertEquals(cn.belvivo.driver_common.base.AppConfig.getLocationInfo().getLat(), map.getCameraPosition().target.latitude, 1e-6);
        assertTrue(Device.waitFor(() -> backend.hits.get("numen/queryStationByCityCode/1.0") > asked && titled(shown, "xc") == 2, Duration.ofSeconds(10)));
        // Panned far from any known place (the hills north of Huairou), it asks for that point's city's stations.
        int before = backend.hits.get("numen/queryStationByCityCode/1.0");
        // Only the camera moves here, with no button tap, yet a new station request must follow.
        map.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLng(new com.amap.api.maps.model.LatLng(40.62, 116.63)));
        assertTrue(Device.waitFor(() -> backend.hits.get("numen/queryStationByCityCode/1.0") > before && titled(shown, "xc") == 2, Duration.ofSeconds(10)));
        // AMap's route page opens on it, with the route there.
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(cn.belvivo.driver_common.module.navi.SubNaviActivity.class, navi).setup().get();
        // The pattern needs minutes, a space and a distance in 公里 or 米, e.g. "12分钟 3.5公里".
        assertTrue(!page.isFinishing() && Device.screenText(page).stream().anyMatch(t -> t.matches("\\d+分钟 [\\d.]+(公里|米)")));
    }
}
