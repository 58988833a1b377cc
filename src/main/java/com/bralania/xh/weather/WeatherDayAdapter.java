/*
 * Supplies one ListView row per ForecastDayBean, showing the day's time, the result of
 * CommonUtil.getWeek on that time, and a daytime and a night weather line. getView reuses recycled
 * rows by caching their TextViews in a ViewHolder stored as the row's tag.
 */
package com.bralania.xh.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.bean.ForecastDayBean;
import com.bralania.xh.utils.CommonUtil;

import java.util.List;

/**
 * 天气表
 */
public class WeatherDayAdapter extends BaseAdapter {

    /**
     * Holds the list passed to the constructor by reference; getCount reads its size on each call,
     * so it must not be null.
     */
    public List<ForecastDayBean> dayBeans = null ;

    public WeatherDayAdapter(List<ForecastDayBean> dayBeans) {
        this.dayBeans = dayBeans;
    }


    @Override
    public int getCount() {
        return dayBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dayBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id belongs to a row position rather than to a
        // particular day.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        // A fresh row is inflated and its views are looked up once; recycled rows get their holder
        // back from the tag set below, which skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day,null);
            holder = new ViewHolder();
            holder.tv_data = (TextView)convertView.findViewById(R.id.tv_data);
            holder.tv_week = (TextView)convertView.findViewById(R.id.tv_week);
            holder.tv_light_weather = (TextView)convertView.findViewById(R.id.tv_light_weather);
            holder.tv_night_weather = (TextView)convertView.findViewById(R.id.tv_night_weather);
            holder.tv_wind = (TextView)convertView.findViewById(R.id.tv_wind);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tv_data.setText(dayBeans.get(position).getTime());
        holder.tv_week.setText(CommonUtil.getWeek(dayBeans.get(position).getTime()));
        // The daytime line joins weather, wind direction, wind power and the maximum degree; the
        // night line below uses the matching night fields and the minimum.
        holder.tv_light_weather.setText(dayBeans.get(position).getDay_weather()+dayBeans.get(position).getDay_wind_direction()+dayBeans.get(position).getDay_wind_power()+"级最高气温"+dayBeans.get(position).getMax_degree()+"℃");
        holder.tv_night_weather.setText(dayBeans.get(position).getNight_weather()+dayBeans.get(position).getNight_wind_direction()+dayBeans.get(position).getNight_wind_power()+"级最低气温"+dayBeans.get(position).getMin_degree()+"℃");
        return convertView;
    }

    class ViewHolder{
        TextView tv_data;
        TextView tv_week;
        TextView tv_light_weather;
        TextView tv_night_weather;
        TextView tv_wind;
    }
}
