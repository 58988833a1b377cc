/*
 * Runs the home screen: a RecyclerView backed by HomePageAdapter, a pull-to-refresh layout that
 * reloads banners, and a location feed that pushes each fix into the adapter. init builds the list
 * with two fixed rows, wires the refresh and car-list callbacks, issues the first banner request
 * and then runs the permission check. When both location permissions are held and a GPS or network
 * provider is on, an AMap client starts and its fixes arrive in onLocationChanged. Banner replies
 * and location fixes both write into the shared adapter, and onDestroyView stops the client.
 */
package com.bralania.xh.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.base.BaseFragment;
import com.bralania.xh.bean.HomeBean;
import com.bralania.xh.bean.ItemData;
import com.bralania.xh.car.CarListActivity;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.refersh.BaseRefreshLayout;
import com.bralania.xh.refersh.RefreshLayout;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the listener handed to the AMap client in getLocation.
 */
public class HomePageFragment extends BaseFragment implements AMapLocationListener {
    @BindView(R.id.layRefresh)
    RefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Rows given to the adapter through replaceAll; filled only once, in init.
     */
    private List<ItemData> dataList = new ArrayList<>();
    private HomePageAdapter adapter = null;



    /**
     * Created in getLocation and released in onDestroyView. It stays null if location never
     * started, which is why onDestroyView checks it.
     */
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;
    /**
     * initPermission requests this whole array, even when only one entry is missing.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    List<String> mPermissionList = new ArrayList<>();

    /**
     * The request is made on getActivity(), so Android delivers the answer to that activity's
     * result callback, not to this fragment.
     */
    private final int mRequestCode = 108;//权限请求码


    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init(View view) {

        StatusBarUtil.setAndroidNativeLightStatusBar(getActivity(), true);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.color_f2f2f2) ,0);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomePageAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Two rows with null payloads, tagged 1001 then 1003, make up the list before any banner
        // arrives.
        ItemData data = new ItemData(1001,  null);
        ItemData data2 = new ItemData(1003,  null);
        dataList.add(0, data);
        dataList.add(1, data2);

        adapter.replaceAll(dataList);


        // finishPull is not tied to the banner callback, so the indicator closes without waiting
        // for the reply. onLoad is empty, so pulling up loads nothing.
        refreshLayout.setOnPullListener(new BaseRefreshLayout.OnPullCallBackListener() {
            @Override
            public void onRefresh() {
                getBanner();
                refreshLayout.finishPull();
            }

            @Override
            public void onLoad() {

            }
        });

        adapter.setOnCarListClick(new HomePageAdapter.OnCarListClick() {
            @Override
            public void click() {
                // An empty session ID sends the user to login. Only a tap with a session sets type
                // to "car" and opens the car list.
                if (TextUtils.isEmpty(CommUtil.getSessionID(getActivity()))){
                    Intent intent = new Intent(getActivity() ,  LoginOrRegisterActivity.class);
                    getActivity().startActivity(intent);
                }else {
                    type = "car";
                    Intent intent = new Intent(getActivity() ,  CarListActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });


        // The first banner load is issued before location setup and does not depend on whether
        // permission is granted.
        getBanner();

        initPermission();
    }

    /**
     * Only a reply with code 200 reaches the adapter, and that update is posted to the UI thread
     * because it touches views. A parse error, a null bean, any other code or a failed request
     * leaves the current banners in place.
     */
    private void getBanner(){
        OkHttpManager.OkHttpGetData(ClientUtil.getHomeBanner, new OkHttpInterface() {

            @Override
            public void onSuccessData(String data) {
                try{
                    final HomeBean homeBean = new Gson().fromJson(data , HomeBean.class);
                    if (homeBean.getCode() == 200){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setBannerBeans(homeBean.getDatas().getBanner());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailData(String data) {

            }
        });
    }



    /**
     * Sets up continuous high-accuracy tracking, with a fix about every 2000 ms that includes
     * address lookup, each delivered to onLocationChanged. Each call builds a new client into
     * mlocationClient.
     */
    public void getLocation(){
        //初始化定位
        mlocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mlocationClient.setLocationListener(this);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();


    }
    public String type = "";


    /**
     * 初始化权限
     */
    private void initPermission(){

        // Cleared first so that repeat calls start from an empty list.
        mPermissionList.clear();

        for (int i = 0;i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(getActivity(),permissions[i]) != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(permissions[i]);
        }

        // If any permission is missing, the full array is requested and location does not start in
        // this call. If both are granted, location starts when either provider is enabled. For
        // example, GPS off and network on still starts it, while both off shows a toast.
        if (mPermissionList.size() > 0)
            ActivityCompat.requestPermissions(getActivity(),permissions, mRequestCode);
        else {

            //检查GPS是否开启
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gps || network){
                getLocation();
            }else {
                showToast("请打开GPS");
            }
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null and failed fixes are ignored, and the adapter keeps its last position.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0){
            // Each accepted fix replaces the adapter's position, roughly every 2000 ms.
            LatLng latLng = new LatLng(aMapLocation.getLatitude() , aMapLocation.getLongitude());
            adapter.setLatLng(latLng);
        }
    }

    @Override
    public void onDestroyView() {
        // The client that init started for this view stops with it.
        if (mlocationClient != null) {
            // stopLocation ends the periodic updates before onDestroy releases the client, and
            // both run before the superclass tears down the view.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroyView();
    }

}
