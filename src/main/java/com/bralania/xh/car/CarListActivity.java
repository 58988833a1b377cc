/*
 * Shows a paged list of car records fetched from the server, each row with its distance from the
 * phone. init wires the views and requests a single location fix. The fix callback stores the
 * position, if valid, and loads the first page, so the first request waits for location.
 * Pull-to-refresh reloads page 1, and scrolling to the end loads the next page until the server's
 * page count is passed. pageIndex and pageNum are shared by the UI callbacks and the network
 * callback, and the rows gathered in listAll feed the adapter.
 */
package com.bralania.xh.car;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.bean.CarListBean;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.refersh.BaseRefreshLayout;
import com.bralania.xh.refersh.RefreshLayout;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarListActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private LoadMoreRecyclerView recyclerView;
    private ImageView iv_back;
    private TextView tv_title;
    private CarListAdapter adapter;
    private RefreshLayout swipeRefreshLayout;

    /**
     * pageIndex is the page being requested or last loaded. pageNum is the server's total page
     * count; it starts at 1, so only page 1 can load before the first response arrives.
     */
    private int pageIndex = 1;
    private int pageNum = 1;

    /**
     * Gathers rows across pages; after setDataList the adapter holds this same list object.
     */
    private List<CarListBean.DataInfo.CarInfo> listAll = new ArrayList<>();
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Stays null when no valid fix arrived, and the adapter then leaves out distances.
     */
    private LatLng latLng = null;

    @Override
    public void init() {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("去找车");
        iv_back.setOnClickListener(this);
        // Replaces the listener set on the line above, so back finishes the activity directly.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Refresh restarts at page 1, which makes the success path clear listAll before adding
        // rows.
        swipeRefreshLayout.setOnPullListener(new BaseRefreshLayout.OnPullCallBackListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoad() {
            }
        });
        adapter = new CarListAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Increments first, then checks. With pageNum 3 and pageIndex 3 the next call
                // makes it 4, ends the footer with onComplete(true) and requests nothing.
                // pageIndex stays past pageNum until a refresh resets it.
                pageIndex++;
                if (pageIndex > pageNum) {
                    recyclerView.onComplete(true);
                    return;
                }
                getData();
            }
        });
        pageIndex = 1;
        // The first page is requested from onLocationChanged once the location callback fires, not
        // here.
        getLocation();
    }

    /**
     * Requests a single fix; the result arrives in onLocationChanged, which closes the loading
     * dialog shown here.
     */
    public void getLocation() {
        showLoading();
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);   //定位回调接口注册
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);  //是否只为一次定位
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        //选择定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setGpsFirst(true); //优先使用GPS进行定位
        mLocationOption.setNeedAddress(true); //获取逆地址信息，从而转换成地址
        // The options object changed after the first start, so it is passed to the client again
        // and location is started a second time with the updated settings.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_carlist;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fetches page pageIndex with the session id and merges it into listAll. Parsing happens in
     * the network callback, and every view change is posted to the UI thread.
     */
    private void getData() {
        // A failed page ends the pull indicator, the load-more footer and the loading dialog.
        final Runnable failed = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.finishPull();
                recyclerView.onComplete(false);
                cancelLoading();
            }
        };
        OkHttpManager.OkHttpGetData(ClientUtil.parListUrl + pageIndex, CommUtil.getSessionID(CarListActivity.this), new OkHttpInterface() {
            @Override
            public void onSuccessData(String response) {
                try {
                    CarListBean bean = new Gson().fromJson(response, CarListBean.class);
                    // Success takes the server's page numbers. A response with current_page 2 of
                    // total_page 5 sets pageIndex 2 and pageNum 5, replacing the locally
                    // incremented value.
                    if (bean.getCode() == 200) {
                        pageIndex = bean.getDatas().getPage().getCurrent_page();
                        pageNum = bean.getDatas().getPage().getTotal_page();
                        // The rows are copied here and change the adapter's list on the UI thread.
                        final List<CarListBean.DataInfo.CarInfo> list = new ArrayList<>(bean.getDatas().getList());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 replaces the list (first load or refresh), and later
                                // pages append. The check reads pageIndex when the runnable runs,
                                // after it was set from the response.
                                if (pageIndex == 1) {
                                    listAll.clear();
                                }
                                listAll.addAll(list);
                                adapter.setLatLng(latLng);
                                adapter.setDataList(listAll);
                                // Page 1 came from the pull or the first load, so that indicator
                                // closes; later pages close the load-more footer instead.
                                if (pageIndex == 1) {
                                    swipeRefreshLayout.finishPull();
                                } else {
                                    recyclerView.onComplete(false);
                                }
                                cancelLoading();
                            }
                        });
                    } else if (bean.getCode() == 403 || bean.getCode() == 416) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelLoading();
                                Intent intent = new Intent(CarListActivity.this, LoginOrRegisterActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Rolls back the load-more increment so the failed page is asked for again. A
                    // failed request for page 3 leaves pageIndex 2, so the next scroll asks for 3
                    // again. Page 1 is never lowered to 0. Parse errors and missing fields land
                    // here too.
                    if (pageIndex > 1) {
                        pageIndex --;
                    }
                    e.printStackTrace();
                    runOnUiThread(failed);
                }
            }

            @Override
            public void onFailData(String msg) {
                if (pageIndex > 1) {
                    pageIndex --;
                }
                runOnUiThread(failed);
            }
        });
    }

    //可在其中解析amapLocation获取相应内容。
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Closes the dialog from getLocation whether or not the fix succeeded.
        cancelLoading();
        if (amapLocation != null) {
            // A failed fix (error code set) carries no position, so rows show no distance.
            if (amapLocation.getErrorCode() == 0) {
                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            }
            // The first page loads whatever the error code was.
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client created in getLocation; it is null only if init never reached that
        // call.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
