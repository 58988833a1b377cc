/*
 * Feeds a ListView with place suggestion tips, one row per Tip showing its name, its district
 * followed by its address, and its straight-line distance in kilometres from a reference point.
 * The reference point comes from setLatLng and is read on every getView call, so it has to be set
 * before rows are drawn. Row views are reused through a ViewHolder stored in the view tag.
 */
package com.bralania.xh.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.bralania.xh.R;

import java.text.DecimalFormat;
import java.util.List;

public class AreaResultAdapter extends BaseAdapter {

    private List<Tip> tips;
    /**
     * Reference point the distances are measured to; the constructor does not set it.
     */
    private LatLng latLng;

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public AreaResultAdapter(List<Tip> tips) {
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // A new row is inflated and its three text views are looked up once and cached in the tag,
        // while a recycled row hands back its cached holder, so no lookups repeat.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, null);
            viewHolder.tv_area_name = view.findViewById(R.id.tv_area_name);
            viewHolder.tv_area_address = view.findViewById(R.id.tv_area_address);
            viewHolder.tv_distance = view.findViewById(R.id.tv_distance);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_area_name.setText(tips.get(position).getName());
        // District and address are joined with no separator between them.
        viewHolder.tv_area_address.setText(tips.get(position).getDistrict() +
                tips.get(position).getAddress());

        // AMapUtils returns metres, so dividing by 1000 and formatting with two decimals turns
        // 2500 m into "2.50", shown as "2.50km" after the fixed prefix.
        float distance = AMapUtils.calculateLineDistance(new LatLng(tips.get(position).getPoint()
                .getLatitude(), tips.get(position).getPoint().getLongitude()), latLng);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String s = decimalFormat.format(distance / 1000);
        viewHolder.tv_distance.setText("距您" + s + "km");
        viewHolder.tv_distance.setGravity(Gravity.CENTER);
        return view;
    }

    class ViewHolder {
        TextView tv_area_name;
        TextView tv_area_address;
        TextView tv_distance;
    }
}
