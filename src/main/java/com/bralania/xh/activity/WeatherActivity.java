/*
 * Fetches a weather report as JSON, parses it with Gson into WeatherBean, and fills a header with
 * today's values plus one inflated row for each later forecast day. init binds the views, sets a
 * night background from the device hour and starts the first request; tapping the title runs the
 * same request again. Each request shows the loading indicator first, and the success runnable and
 * onFailData both end it on the UI thread. A code-200 report redraws the screen, while any other
 * code, a parse error or a network failure keeps the old content.
 */
package com.bralania.xh.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.bean.WeatherBean;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeatherActivity extends BaseActivity {
    //背景布局
    private LinearLayout ll_weather_bg;
    //返回
    private ImageView iv_back;
    //位置
    private TextView tv_location;
    //标题
    private TextView tv_title;
    //星期
    private TextView tv_week;
    //湿度
    private TextView tv_hum;
    //风
    private TextView tv_wind;
    //白天温度
    private TextView tv_day_temp;
    //晚上温度
    private TextView tv_night_temp;
    //添加布局
    private LinearLayout ll_add;
    //总布局
    private ScrollView scrollView;
    //天气
    private TextView tv_weather;
    //主要温度
    private TextView tv_temp;

    //数据
    private WeatherBean bean = null;

    /**
     * Views are looked up before anything else because the listeners and the request callback
     * write to them, and the translucent status bar needs ll_weather_bg already found.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        scrollView = findViewById(R.id.scrollView);
        ll_weather_bg = findViewById(R.id.ll_weather_bg);
        StatusBarUtil.setTranslucentForImageView(this, 0, ll_weather_bg);
        iv_back = findViewById(R.id.iv_back);
        tv_location = findViewById(R.id.tv_location);
        tv_title = findViewById(R.id.tv_title);
        tv_week = findViewById(R.id.tv_week);
        tv_hum = findViewById(R.id.tv_hum);
        tv_wind = findViewById(R.id.tv_wind);
        tv_day_temp = findViewById(R.id.tv_day_temp);
        tv_night_temp = findViewById(R.id.tv_night_temp);
        ll_add = findViewById(R.id.ll_add);
        tv_weather = findViewById(R.id.tv_weather);
        tv_temp = findViewById(R.id.tv_temp);
        // The back arrow only closes this screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the title fetches the report again; a successful reply rewrites the title with
        // the update time, so the title also works as the refresh control.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWeather();
            }
        });
        // Only the night case changes the background, and by day the scroll view keeps the
        // layout's background. For example, at hour 19 isNightTime returns true and bg_night is
        // set.
        boolean isNight = isNightTime();
        if(isNight){
            scrollView.setBackgroundResource(R.mipmap.bg_night);
        }
        getWeather();
    }

    //获取天气
    private void getWeather() {
        // The indicator is shown before the request because both callbacks end it, either at the
        // end of the success runnable or through onFailData.
        showLoading();
        // Sends a GET to ClientUtil.getWeatherUrl with the session ID from CommonUtil, and the
        // reply comes back through onSuccessData or onFailData.
        OkHttpManager.OkHttpGetData(ClientUtil.getWeatherUrl, CommonUtil.getSessionID(WeatherActivity.this), new OkHttpInterface() {
            @Override
            public void onSuccessData(final String jsonString) {
                try {
                    Gson gson = new Gson();
                    // bean is kept in a field because the posted runnable reads it. A parse
                    // failure or a null bean is caught below, so the views keep their previous
                    // text and only the loading is ended.
                    bean = gson.fromJson(jsonString, WeatherBean.class);
                    // Only code 200 changes the screen. Any other code leaves every view as it
                    // was and only ends the loading.
                    if (bean.getCode() == 200) {
                        // All view changes are posted through runOnUiThread so they run on the UI
                        // thread, whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //处理时间
                                String time = bean.getDatas().getReporttime();
                                // The report time is expected as a date, a space and a clock time.
                                // For example, a time part "14:30:00" is cut to "14:30" and shown
                                // as "14:30更新", and "7:30" is shown whole. Without a space the
                                // title stays unchanged.
                                String[] timeParts = time.split(" ");
                                if(timeParts.length >= 2){
                                    if (timeParts[1].length() >= 4) {
                                        String clockTime = timeParts[1].substring(0, Math.min(5, timeParts[1].length()));
                                        tv_title.setText(clockTime + "更新");
                                    }
                                }
                                tv_location.setText(bean.getDatas().getCity());
                                // Humidity is shown as a percentage, so 60 becomes 湿度：60%.
                                tv_hum.setText("湿度：" + bean.getDatas().getToday().getHumidity() + "%");
                                tv_weather.setText(bean.getDatas().getToday().getWeather());
                                String weatherWind = bean.getDatas().getToday().getWindpower();
                                // The symbols ≤ and ≥ are written out in words before display, so
                                // ≤3 becomes 小于等于3 and is shown as 风：小于等于3级. Both checks run, so a
                                // value holding both symbols has both replaced.
                                if (weatherWind.contains("≤")) {
                                    weatherWind = weatherWind.replace("≤", "小于等于");
                                }
                                if (weatherWind.contains("≥")) {
                                    weatherWind = weatherWind.replace("≥", "大于等于");
                                }
                                tv_wind.setText("风：" + weatherWind + "级");
                                //获取所有的天气
                                List<WeatherBean.DataInfo.WeatherData> weatherDataList = bean.getDatas().getCasts();
                                // Old forecast rows are removed first, so a refresh from the title
                                // replaces the rows instead of adding a second set.
                                ll_add.removeAllViews();
                                // Index 0 is today and feeds the header views, and every later
                                // index becomes one item_wea row. An empty list leaves the header
                                // as it was and adds no rows.
                                for (int i = 0; i < weatherDataList.size(); i++) {
                                    if (i == 0) {
                                        tv_week.setText(CommonUtil.getWeek(weatherDataList.get(0).getWeek()));
                                        // Day temperature comes first, then night, so 28 and 20
                                        // give 28°~20°.
                                        tv_temp.setText(weatherDataList.get(0).getDaytemp() + "°~" + weatherDataList.get(0).getNighttemp() + "°");
                                        tv_day_temp.setText("白天温度：" + weatherDataList.get(0).getDaytemp() + "°");
                                        tv_night_temp.setText("晚上温度：" + weatherDataList.get(0).getNighttemp() + "°");
                                    } else {
                                        View view = LayoutInflater.from(WeatherActivity.this)
                                                .inflate(R.layout.item_wea, null);
                                        TextView tv_date = view.findViewById(R.id.tv_date);
                                        ImageView iv_logo = view.findViewById(R.id.iv_logo);
                                        TextView tv_wd = view.findViewById(R.id.tv_wd);
                                        // Rows 1 and 2 get the fixed labels 明天 and 后天 (tomorrow
                                        // and the day after), and later rows use their own date.
                                        if (i == 1) {
                                            tv_date.setText("明天");
                                        } else if (i == 2) {
                                            tv_date.setText("后天");
                                        } else {
                                            String date = weatherDataList.get(i).getDate();
                                            // A date with three dash-separated parts shows its
                                            // second and third parts as month and day, so parts 05
                                            // and 06 give 05月06日. Any other format leaves the
                                            // label as it was inflated.
                                            String[] dateParts = date.split("-");
                                            if (dateParts.length >= 3) {
                                                tv_date.setText(dateParts[1] + "月" + dateParts[2] + "日");
                                            }
                                        }
                                        tv_wd.setText(weatherDataList.get(i).getDaytemp() + "°~" + weatherDataList.get(i).getNighttemp() + "°");
                                        // The first matching rule picks the icon, so the order
                                        // matters: exact 晴 (sunny) comes before mixed sunny and
                                        // cloudy, 雷阵雨 (thundershower) before the general 雨 (rain)
                                        // test, and rain with 雪 (snow) before snow alone. 风 (wind)
                                        // and 雾 (fog) share the wind icon, and a text that matches
                                        // no rule keeps the layout's default image.
                                        if (weatherDataList.get(i).getDayweather().equals("晴")) {
                                            iv_logo.setImageResource(R.mipmap.fine_logo);
                                        } else if (weatherDataList.get(i).getDayweather().contains("晴") && weatherDataList.get(i).getDayweather().contains("多云")) {
                                            iv_logo.setImageResource(R.mipmap.cloud_zq);
                                        } else if (weatherDataList.get(i).getDayweather().equals("多云")) {
                                            iv_logo.setImageResource(R.mipmap.cloud_zq);
                                        } else if (weatherDataList.get(i).getDayweather().contains("雷阵雨")) {
                                            iv_logo.setImageResource(R.mipmap.shower_logo);
                                        } else if (weatherDataList.get(i).getDayweather().contains("雨")) {
                                            if (weatherDataList.get(i).getDayweather().contains("雪")) {
                                                iv_logo.setImageResource(R.mipmap.yux_logo);
                                            } else {
                                                iv_logo.setImageResource(R.mipmap.small_logo);
                                            }
                                        } else if (weatherDataList.get(i).getDayweather().contains("风")) {
                                            iv_logo.setImageResource(R.mipmap.wind_logo);
                                        } else if (weatherDataList.get(i).getDayweather().contains("雾")) {
                                            iv_logo.setImageResource(R.mipmap.wind_logo);
                                        } else if (weatherDataList.get(i).getDayweather().contains("雪")) {
                                            iv_logo.setImageResource(R.mipmap.xue_logo);
                                        }

                                        // Rows are added in list order, so the forecast reads
                                        // downward from tomorrow.
                                        ll_add.addView(view);
                                    }
                                }
                                // The loading ends only after every view has been filled.
                                cancelLoading();
                            }
                        });
                    } else {
                        // A code other than 200 goes through the failure callback, which only ends
                        // the loading.
                        onFailData(jsonString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailData(jsonString);
                }
            }

            // On failure nothing on screen changes but the loading ends.
            @Override
            public void onFailData(String exceptionString) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
            }
        });
    }

    /**
     * Supplies the layout this screen uses by overriding getContentView from BaseActivity.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_sweather;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //判断是否是夜晚
    public boolean isNightTime(){
        // HH formats the device's current hour in 24-hour form as two digits, so the parsed value
        // is 0 to 23.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        String nowTime = simpleDateFormat.format(new Date());
        int time = Integer.parseInt(nowTime);
        // Night covers hours 0 to 5 and 18 to 23. For example, 05 gives true, 06 gives false and
        // 18 gives true.
        if ((time >= 0 && time <6) || (time >= 18 && time < 24)) {
            return true;
        } else {
            return false;
        }
    }
}
