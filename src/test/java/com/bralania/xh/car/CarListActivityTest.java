/*
 * Checks the parked-car list. It covers paging records from the Backend, each record's distance
 * from the phone, pull-to-refresh, a failed refresh or location fix, and the redirect to login
 * without a valid session. Each test takes its own session by phone number and parks cars with
 * park(). open() then stores the session, builds the activity and hands it a fix at LAT, LNG, as
 * the location library would. Wait.until polls until replies reach the LoadMoreRecyclerView's
 * adapter.
 */
package com.bralania.xh.car;

import android.app.Application;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Screen;
import com.bralania.xh.Wait;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.view.LoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CarListActivityTest {

    /**
     * A latitude step of 0.0045 degrees is about 500 m and 0.0135 about 1.5 km, which the distance
     * assertions here and in SearchSelfCarActivityTest rely on.
     */
    static final double LAT = 39.9087;
    static final double LNG = 116.3975;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets only latitude and longitude; the failure tests add an error code afterwards.
     */
    static AMapLocation fix(double lat, double lng) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private static void park(String token, double lat, double lng, String address) throws Exception {
        // The address is URL-encoded because it goes into a form-style body and holds Chinese
        // text.
        Backend.request("api/park/add", token, "lat=" + lat + "&lng=" + lng + "&address=" + URLEncoder.encode(address, "UTF-8"));
    }

    /** The list as the car button opens it, once AMap has handed it the phone's position. */
    private CarListActivity open(String token) {
        if (token == null) {
            CommUtil.clearSessionID(app);
        } else {
            CommUtil.setSessionID(app, token);
        }
        CarListActivity list = Robolectric.buildActivity(CarListActivity.class).setup().get();
        list.onLocationChanged(fix(LAT, LNG));
        return list;
    }

    @Test
    public void pagesTheRecordsWithTheirDistanceToTheLastPageAndOpensFindMyCar() throws Exception {
        String token = Backend.session("13700000003");
        // Eleven far cars plus one near one make 12 records, so the first page holds 10 and the
        // near one must sort first.
        for (int i = 0; i < 11; i++) {
            park(token, LAT + 0.0135, LNG, "停车场" + i);
        }
        park(token, LAT + 0.0045, LNG, "最近的车位");
        CarListActivity list = open(token);
        final LoadMoreRecyclerView rows = list.findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 1);
        assertEquals("最近的车位", Screen.text(rows.getChildAt(0), R.id.tv_address));
        // About 500 m may round either side, so 49x.xx m and 50x.xx m both pass; 1.5 km is shown
        // as 1.50km.
        assertTrue(Screen.text(rows.getChildAt(0), R.id.tv_distance).matches("50\\d\\.\\d\\dm|49\\d\\.\\d\\dm"));
        assertEquals("1.50km", Screen.text(rows.getChildAt(1), R.id.tv_distance));

        // Scrolling far past the end loads page 2, bringing the count to 12; the later scroll up
        // and back down checks that reaching the end again loads nothing more.
        rows.scrollBy(0, 100000);
        Wait.until(() -> rows.getAdapter().getItemCount() == 12);
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        // The pause gives any extra page request time to land before the count is checked.
        Thread.sleep(300);
        Wait.until(() -> !rows.canScrollVertically(1));
        assertEquals(12, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        Wait.until(() -> !rows.canScrollVertically(-1));
        // A pull at the top reloads the first page of 10 with the nearest car first; tapping it
        // opens find-my-car with that row's position and address.
        Screen.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        Wait.until(() -> rows.getAdapter().getItemCount() == 10);
        Wait.until(() -> "最近的车位".equals(Screen.text(rows.getChildAt(0), R.id.tv_address)));
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent car = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchSelfCarActivity.class.getName(), car.getComponent().getClassName());
        assertEquals(LAT + 0.0045, car.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(LNG, car.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("最近的车位", car.getStringExtra("address"));
    }

    @Test
    public void aPageReachesTheRowsOnlyWhenTheyAreToldOfIt() throws Exception {
        // Eleven records mean page 2 holds a single row.
        String token = Backend.session("13700000004");
        for (int i = 0; i < 11; i++) {
            park(token, LAT + 0.0135, LNG, "停车场" + i);
        }
        final LoadMoreRecyclerView rows = open(token).findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 1);
        rows.scrollBy(0, 100000);
        // page 2's reply is handled off the main thread meanwhile, which has not run since
        Thread.sleep(1000);
        // The count is still 10 because the main thread has not run, so the adapter only grows
        // when the rows are notified there.
        assertEquals(10, rows.getAdapter().getItemCount());
        Wait.until(() -> rows.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aRefreshThatFailsEndsSoTheNextPullLoads() throws Exception {
        String token = Backend.session("13700000005");
        park(token, LAT + 0.0135, LNG, "停车场");
        CarListActivity list = open(token);
        final LoadMoreRecyclerView rows = list.findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getAdapter().getItemCount() == 1);
        // With the server stopped the refresh fails; waiting over 2 s gives the failure time to
        // end the refresh.
        Backend.server.stop();
        try {
            Screen.pullDown(list.findViewById(R.id.swipe_refresh_layout));
            long pulled = System.currentTimeMillis();
            Wait.until(() -> System.currentTimeMillis() - pulled > 2000);
        } finally {
            // Restarted in finally so later tests still reach the server.
            Backend.server.start();
        }
        park(token, LAT + 0.0045, LNG, "最近的车位");
        // Each poll pulls again until a refresh returns both records, showing the failed refresh
        // did not leave the list stuck.
        Wait.until(() -> {
            Screen.pullDown(list.findViewById(R.id.swipe_refresh_layout));
            return rows.getAdapter().getItemCount() == 2;
        });
    }

    @Test
    public void aFailedFixGivesTheRowsNoDistance() throws Exception {
        String token = Backend.session("13700000006");
        park(token, LAT + 0.0135, LNG, "停车场");
        CommUtil.setSessionID(app, token);
        CarListActivity list = Robolectric.buildActivity(CarListActivity.class).setup().get();
        AMapLocation failed = fix(0, 0);
        // A fix carrying an error code leaves the row's distance text empty.
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
        list.onLocationChanged(failed);
        final LoadMoreRecyclerView rows = list.findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getChildCount() == 1);
        assertEquals("", Screen.text(rows.getChildAt(0), R.id.tv_distance));
    }

    @Test
    public void withoutAValidSessionItOpensLogin() throws Exception {
        // null means no session at all and expired an unknown token; both must start login.
        for (String token : new String[]{null, "expired"}) {
            CarListActivity list = open(token);
            Wait.until(() -> shadowOf(list).peekNextStartedActivity() != null);
            assertEquals(LoginOrRegisterActivity.class.getName(),
                    shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
