/*
 * Shows a RecyclerView list of car records, each with its address, a timestamp turned into a date
 * by CommonUtil.stampToDate, and, when a reference point is set, the straight-line distance to it.
 * Data arrives through setDataList, which swaps the list and refreshes every row. The reference
 * point from setLatLng is read during binding and does not trigger a refresh itself. Tapping a row
 * opens SearchSelfCarActivity with that car's latitude, longitude and address as intent extras.
 */
package com.bralania.xh.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bralania.xh.R;
import com.bralania.xh.bean.CarListBean;
import com.bralania.xh.car.SearchSelfCarActivity;
import com.bralania.xh.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.BaseViewHolder> {

    /**
     * Starts empty, so getItemCount returns zero until setDataList supplies records.
     */
    private List<CarListBean.DataInfo.CarInfo> dataList = new ArrayList<>();
    private Context context;
    public LatLng latLng;

    public CarListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<CarListBean.DataInfo.CarInfo> dataList) {
        // The caller's list is kept by reference, so later changes to it show up on the next
        // refresh.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.carlist_item, viewGroup, false);
        return new CarViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        // The holder reads the record from dataList by the position index rather than from the
        // data argument.
        baseViewHolder.setData(dataList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void setData(Object data, int i);
    }

    class CarViewHolder extends BaseViewHolder {

        ImageView iv_car;
        TextView tv_address;
        TextView tv_time;
        RelativeLayout ll_item;
        TextView tv_distance;

        public CarViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_car = itemView.findViewById(R.id.iv_car);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_time = itemView.findViewById(R.id.tv_time);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }

        @Override
        void setData(Object data, int i) {
            tv_address.setText("" + dataList.get(i).getAddress());
            // With no reference point the distance text is left untouched, so a recycled holder
            // can keep the text from an earlier row.
            if (latLng != null) {
                LatLng start_latLng = new LatLng(dataList.get(i).getLatitude(), dataList.get(i).getLongitude());
                float distance = AMapUtils.calculateLineDistance(latLng, start_latLng);
                // Distances of 1000 m or more are shown in kilometres and shorter ones in metres,
                // both with two decimals: 1500 m gives "1.50km", 850 m gives "850.00m", and
                // exactly 1000 m gives "1.00km".
                if (distance >= 1000) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String s = decimalFormat.format(distance / 1000);
                    tv_distance.setText(s + "km");
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String s = decimalFormat.format(distance);
                    tv_distance.setText(s + "m");
                }
            }
            tv_time.setText(CommonUtil.stampToDate("" + dataList.get(i).getDateline()));
            // The listener captures the bind-time position i and reads that record again when
            // tapped.
            ll_item.setOnClickListener(view -> {
                Intent intent = new Intent(context, SearchSelfCarActivity.class);
                intent.putExtra("lat", dataList.get(i).getLatitude());
                intent.putExtra("lng", dataList.get(i).getLongitude());
                intent.putExtra("address", dataList.get(i).getAddress());
                context.startActivity(intent);
            });
        }
    }
}
