/*
 * HomeActivity hosts tab fragments tagged "home" and "msg". The "home" fragment holds a
 * RecyclerView whose HomePageAdapter head row shows banners from the test backend and a parking
 * counter, and whose location listener feeds the adapter's latLng. The tests switch tabs, read the
 * head row, call the location callbacks directly, and check that a Bluetooth-off broadcast
 * followed by a fix records a parking place when a session is stored. Location permissions are
 * granted before setup, so the fragment's location client starts when it is created.
 */
package com.bralania.xh.home;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Screen;
import com.bralania.xh.Wait;
import com.bralania.xh.bean.IndexBean;
import com.bralania.xh.bean.ItemData;
import com.bralania.xh.car.CarListActivity;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.utils.CommUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void open() {
        // Granted before the activity is built, because the fragment's location client is expected
        // to be running from creation on, which a later test checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Fragment tab(String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private HomePageAdapter adapter() {
        RecyclerView list = tab("home").getView().findViewById(R.id.recyclerView);
        return (HomePageAdapter) list.getAdapter();
    }

    private View headRow() {
        RecyclerView list = tab("home").getView().findViewById(R.id.recyclerView);
        // Robolectric does no real layout pass, so without this explicit measure and layout at 480
        // by 1600 the list has no children and getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(0);
    }

    /**
     * Builds a fix with only position and address set; the error code stays at its default.
     */
    private static AMapLocation fix(double lat, double lng, String address) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAddress(address);
        return location;
    }

    @Test
    public void tabsSwitchTheFragmentsAndMineOpensItsScreen() {
        assertTrue(tab("home").isVisible());
        home.findViewById(R.id.ll_msg).performClick();
        // Tab changes go through fragment transactions, which run only once the paused main looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab("msg").isVisible());
        assertTrue(tab("home").isHidden());
        home.findViewById(R.id.ll_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab("home").isVisible());
        assertTrue(tab("msg").isHidden());

        // Mine starts its own activity instead of switching tabs, so the home tab is expected to
        // stay visible.
        home.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab("home").isVisible());
    }

    @Test
    public void headRowShowsTheServersBannersReloadsOnPullAndTakesPositionFixes() throws Exception {
        // Banners load from the backend asynchronously, so this polls until the pager inside the
        // banner view has an adapter with three pages.
        Wait.until(() -> {
            View banner = headRow().findViewById(R.id.bannerview);
            return findPager(banner) != null && findPager(banner).getAdapter() != null
                    && findPager(banner).getAdapter().getCount() == 3;
        });
        assertEquals("已停0次", Screen.text(headRow(), R.id.tv_tc_num));

        // Keeps the current banner list reference; a reload replaces dataInfo, so a different
        // reference proves the reload even when the contents are equal.
        List<?> before = adapterBanners();
        Screen.pullDown(tab("home").getView().findViewById(R.id.layRefresh));
        Wait.until(() -> adapterBanners() != null && adapterBanners() != before);
        assertNotSame(before, adapterBanners());

        ((HomePageFragment) tab("home")).onLocationChanged(fix(31.2304, 121.4737, "上海"));
        // The fix passed to the fragment is expected to reach the adapter's latLng unchanged.
        assertEquals(31.2304, adapter().latLng.latitude, 1e-9);
    }

    /**
     * A fix that carries a permission error code must be ignored, so the adapter keeps the earlier
     * latitude.
     */
    @Test
    public void aFailedFixKeepsTheLastPosition() {
        HomePageFragment list = (HomePageFragment) tab("home");
        list.onLocationChanged(fix(31.2304, 121.4737, "上海"));
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        list.onLocationChanged(failed);
        assertEquals(31.2304, adapter().latLng.latitude, 1e-9);
    }

    @Test
    public void locationStopsWhenTheListGoes() throws Exception {
        HomePageFragment list = (HomePageFragment) tab("home");
        AMapLocationClient client = list.mlocationClient;
        assertTrue(client.isStarted());
        // commitNow removes the fragment synchronously, but the client may stop later, so the stop
        // is polled.
        home.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        Wait.until(() -> !client.isStarted());
    }

    @Test
    public void aHeadRowWithoutCarInfoStillTakesItsTaps() {
        // Builds the adapter directly with a response whose car is null; view type 1001 is the
        // head row, so binding it must cope with missing car data.
        HomePageAdapter adapter = new HomePageAdapter(home);
        adapter.setDataInfo(new Gson().fromJson("{\"code\":200,\"datas\":{\"car\":null}}", IndexBean.class));
        adapter.replaceAll(new ArrayList<>(Collections.singletonList(new ItemData(1001, null))));
        // A bare FrameLayout is enough as the parent that createViewHolder inflates into.
        HomePageAdapter.BaseViewHolder row = adapter.createViewHolder(new FrameLayout(home), 1001);
        adapter.bindViewHolder(row, 0);
        boolean[] tapped = {false};
        adapter.setOnCarListClick(() -> tapped[0] = true);
        row.itemView.findViewById(R.id.rl_search_car).performClick();
        assertTrue(tapped[0]);
    }

    private List<?> adapterBanners() {
        // dataInfo is private, so it is read by reflection; the list's identity is what the
        // pull-to-refresh check compares.
        return org.robolectric.util.ReflectionHelpers.<com.bralania.xh.bean.IndexBean>getField(adapter(), "dataInfo")
                .getDatas().getBanner();
    }

    /**
     * Depth-first search that returns the first ViewPager at or below the view, or null when there
     * is none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((android.view.ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    @Test
    public void searchCarOpensLoginWithoutASessionElseTheCarList() throws Exception {
        // With no session stored, the search-car area opens the login screen.
        headRow().findViewById(R.id.rl_search_car).performClick();
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        CommUtil.setSessionID(app, Backend.session("13700000001"));
        // After a session is stored, a tap on tv_search_car inside the same area opens the car
        // list.
        headRow().findViewById(R.id.tv_search_car).performClick();
        assertEquals(CarListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothOffRecordsTheParkingPlaceWithTheSession() throws Exception {
        String token = Backend.session("13700000002");
        CommUtil.setSessionID(app, token);
        // The Bluetooth-off broadcast is expected to show a toast and make the next location fix
        // record a parking place.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("蓝牙已关闭", ShadowToast.getTextOfLatestToast());
        // the fix that AMap hands the listener
        home.onLocationChanged(fix(39.9087, 116.3975, "北京市东城区天安门"));
        Wait.until(() -> "记录成功".equals(ShadowToast.getTextOfLatestToast()));
        // Asks the backend's park list with the same token to confirm that the address from the
        // fix was saved.
        assertTrue(Backend.request("api/park/list?page=1", token, null).contains("北京市东城区天安门"));

        CommUtil.clearSessionID(app);
        home.onLocationChanged(fix(39.9087, 116.3975, "北京"));
        // Once the session is cleared, a fix must not record anything; the test waits for the
        // toast to change and expects the login request.
        Wait.until(() -> !"记录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}


