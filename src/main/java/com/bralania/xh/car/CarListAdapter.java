/*
 * Binds each car record to a row showing its address, a formatted timestamp and, once the activity
 * has supplied the phone's position, the straight-line distance to the car. Tapping a row opens
 * SearchSelfCarActivity with the car's coordinates and address as extras. The list and position
 * come in through setters. The view holder reads the outer dataList and latLng directly by
 * position.
 */
package com.bralania.xh.car;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bralania.xh.R;
import com.bralania.xh.bean.CarListBean;
import com.bralania.xh.utils.CommUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.BaseViewHolder> {

    private Context context;
    private List<CarListBean.DataInfo.CarInfo> dataList = new ArrayList<>();
    public CarListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object, not a copy, then redraws every row. CarListActivity passes
     * its listAll, so rows it adds appear on the next notify.
     */
    public void setDataList(List<CarListBean.DataInfo.CarInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Phone position used for distance labels; while it is null no distance text is set.
     */
    public LatLng latLng;

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public CarListAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.carlist_item, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // setData ignores the passed item and reads dataList again by position.
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Lets onCreateViewHolder return any row holder type; CarViewHolder is the only subclass here.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void setData(Object object, int position);
    }

    //车
    class CarViewHolder extends BaseViewHolder {
        ImageView iv_car;
        RelativeLayout ll_item;
        TextView tv_time,tv_distance,tv_address;

        public CarViewHolder(View itemView) {
            super(itemView);
            iv_car = (ImageView) itemView.findViewById(R.id.iv_car);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            ll_item = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
        }

        @Override
        void setData(Object object, int position) {
            tv_address.setText(dataList.get(position).getAddress()+"");
            try{
                if (latLng != null) {
                    LatLng carLatLng = new LatLng(dataList.get(position).getLatitude(),dataList.get(position).getLongitude());
                    double distance = AMapUtils.calculateLineDistance(latLng, carLatLng);
                    // Under 1000 m the text is in metres, otherwise in kilometres, both to two
                    // decimals. For example, 850.456 gives 850.46m and 12340 gives 12.34km.
                    if (distance < 1000) {
                        String pattern = "0.00";
                        String distanceText = new DecimalFormat(pattern).format(distance);
                        tv_distance.setText(distanceText+"m");
                    }else{
                        distance = distance / 1000;
                        String pattern = "0.00";
                        String distanceText = new DecimalFormat(pattern).format(distance);
                        tv_distance.setText(distanceText+"km");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dateline is turned into a string and handed to CommUtil.stampToDate for display.
            tv_time.setText(CommUtil.stampToDate(dataList.get(position).getDateline() + ""));

            // A new listener is set on each bind, so a recycled view opens the car at its current
            // position. The keys lat, lng and address must match the ones SearchSelfCarActivity
            // reads.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SearchSelfCarActivity.class);
                    intent.putExtra("lat",dataList.get(position).getLatitude());
                    intent.putExtra("lng",dataList.get(position).getLongitude());
                    intent.putExtra("address",dataList.get(position).getAddress());
                    context.startActivity(intent);
                }
            });
        }
    }
}
