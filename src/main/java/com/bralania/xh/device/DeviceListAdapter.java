/*
 * Shows BlueToothBean rows for ConnectDeviceActivity, each with the device name and a status text,
 * and reports taps by row index. setDataList keeps the caller's list object itself and redraws
 * every row. The activity edits that list and calls setDataList again to refresh the screen.
 */
package com.bralania.xh.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralania.xh.R;
import com.bralania.xh.bean.BlueToothBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.BaseViewHolder> {
    private List<BlueToothBean> dataList = new ArrayList<>();
    private Context context;
    public OnItemClick onItemClick;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<BlueToothBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // setData ignores its obj argument and reads dataList at position instead.
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void setData(Object obj, int position);
    }

    class DeviceViewHolder extends BaseViewHolder {
        TextView tv_name;
        TextView tv_state;
        RelativeLayout rl_item;

        public DeviceViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            rl_item = view.findViewById(R.id.rl_item);
        }

        @Override
        void setData(Object obj, int position) {
            tv_name.setText(dataList.get(position).getName());
            // A connected row shows "已连接". Otherwise the bean's type text is shown, which the
            // activity sets to values such as "未连接", "设备连接中" or an empty string.
            if (dataList.get(position).isState()){
                tv_state.setText("已连接");
            }else {
                tv_state.setText(dataList.get(position).getType());
            }

            // The listener is read at tap time, so one set after binding still gets clicks. The
            // index passed is the one captured when the row was bound.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick!=null){
                        onItemClick.onClick(position);
                    }
                }
            });
        }
    }

    /**
     * Gets the tapped row's index in the list last given to setDataList.
     */
    public interface OnItemClick{
        void onClick(int position);
    }
}
