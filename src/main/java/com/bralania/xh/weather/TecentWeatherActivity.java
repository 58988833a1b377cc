/*
 * Fetches one weather report over HTTP, parses it with Gson and fills the screen with the result.
 * onCreate sets the layout, and initView binds the three views and then starts the request in
 * getData. The response is parsed on OkHttp's background thread into two lists kept in fields: one
 * for hours, sorted by update_time, and one for days. A Runnable posted to the UI thread then
 * writes the current conditions, calls setHourData to add the hourly cells, and attaches
 * WeatherDayAdapter to the day list, so setHourData relies on beanList being filled first.
 */
package com.bralania.xh.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.bean.ForecastBean;
import com.bralania.xh.bean.ForecastDayBean;
import com.bralania.xh.bean.WatherBean;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.utils.CommonUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TecentWeatherActivity extends Activity{
    private LinearLayout ll_first;
    private ListView lv_day;
    private TextView tv_now_weather;

    private String url = "";
    /**
     * Filled in onResponse before the UI Runnable is posted, which is what lets setHourData read
     * it.
     */
    private List<ForecastBean> beanList = null;
    private List<ForecastDayBean> forecastDayBeans = null;
    private WeatherDayAdapter weatherDayAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initView();
    }

    private void initView(){
        ll_first = (LinearLayout)findViewById(R.id.ll_first);
        lv_day = (ListView)findViewById(R.id.lv_day);
        tv_now_weather = (TextView)findViewById(R.id.tv_now_weather);
        // Must come after the findViewById calls, because the response handler writes into these
        // views.
        getData();
    }
    private void getData(){
                url=ClientUtil.TENCENT_URL + "weather/common?source=pc&weather_type=observe|forecast_1h|forecast_24h|index|alarm|limit|tips|air|rise&province=北京省&city=北京市&county=&callback=";
                OkHttpClient mOkHttpClient = new OkHttpClient();
                final Request request = new Request.Builder().url(url).get().build(); //创建request
                final Call call = mOkHttpClient.newCall(request); //创建call
                // enqueue returns at once and the callbacks run on an OkHttp worker thread, which
                // is why the view updates below are wrapped in runOnUiThread.
                call.enqueue(new Callback() { //异步请求
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //String转WeatherBean
                        String jsonAllDay = response.body().string();
                        final WatherBean watherBean = new Gson().fromJson(jsonAllDay, WatherBean.class);
                        Map<String, ForecastBean> hourMap = watherBean.getData().getForecast_1h();

                        beanList = new ArrayList<>();
                        // Only the map values are kept and the keys are dropped; the order they
                        // arrive in does not matter because the list is sorted next.
                        for (Map.Entry<String, ForecastBean> entry : hourMap.entrySet()) {
                            beanList.add(entry.getValue());
                        }
                        // Comparing as BigDecimal orders update_time numerically, so "9" comes
                        // before "10", where String comparison would put "10" first; a value that
                        // is not a decimal number throws NumberFormatException here.
                        Collections.sort(beanList, new Comparator<ForecastBean>() {
                            @Override
                            public int compare(ForecastBean ob1, ForecastBean ob2) {
                                // 升序排列
                                return new BigDecimal(ob1.getUpdate_time()).compareTo(new BigDecimal(ob2.getUpdate_time()));
                            }
                        });
                        Map<String, ForecastDayBean> dayMap = watherBean.getData().getForecast_24h();
                        forecastDayBeans = new ArrayList<>();
                        // The day list is not sorted, so rows appear in the order that dayMap
                        // iterates.
                        for (Map.Entry<String, ForecastDayBean> entry : dayMap.entrySet()){
                            forecastDayBeans.add(entry.getValue());
                        }
                        //适配器设置
                        weatherDayAdapter = new WeatherDayAdapter(forecastDayBeans);
                        // Views may only be touched on the UI thread; the final watherBean is
                        // captured so it can be used there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A wind_direction missing from CommonUtil.windDirections gives null, which
                                // string concatenation prints as "null".
                                tv_now_weather.setText("温度"+watherBean.getData().getObserve().getDegree()+"℃  "
                                        +"湿度 "+watherBean.getData().getObserve().getHumidity()+"%  "
                                        +"气压  "+watherBean.getData().getObserve().getPressure()+"hPa   "
                                        + CommonUtil.windDirections.get(watherBean.getData().getObserve().getWind_direction())
                                        +watherBean.getData().getObserve().getWind_power()+"级");
                                setHourData();
                                lv_day.setAdapter(weatherDayAdapter);
                            }
                        });
                    }
                });
    }

    /**
     * Appends one inflated item_hour view for each of the first 24 entries of the sorted beanList.
     * beanList needs at least 24 entries or get(i) throws, and each call adds 24 more views
     * because ll_first is never cleared.
     */
    private void setHourData(){
        for (int i = 0;i<24;i++){
            View view = LayoutInflater.from(this).inflate(R.layout.item_hour,null);
            TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
            TextView tv_degree = (TextView)view.findViewById(R.id.tv_degree);
            // Shows the characters at index 8 and 9 of update_time as the hour, so the string must
            // be at least 10 characters long; when those two characters are "14", the cell reads
            // "14:00".
            tv_time.setText(beanList.get(i).getUpdate_time().substring(8,10)+":00");
            tv_degree.setText(beanList.get(i).getDegree()+"℃");
            ll_first.addView(view);
        }

    }

}
