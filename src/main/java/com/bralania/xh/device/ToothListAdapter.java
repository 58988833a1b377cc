/*
 * Shows BlueToothBean rows with a name and a connected or not-connected label, and reports taps
 * with both the index and the bean. setDataList keeps the caller's list object and redraws all
 * rows on each call, so the list must be edited in place or passed again to refresh. Two listener
 * types can be set: one for taps and one taking a phone number.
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

public class ToothListAdapter extends RecyclerView.Adapter<ToothListAdapter.BaseViewHolder> {
    private List<BlueToothBean> dataList = new ArrayList<>();
    private Context context;
    public OnBlueToothClick onBlueToothClick;
    public OnCallPhone callPhone;


    public ToothListAdapter(Context context) {
        this.context = context;
    }


    public void setOnBlueToothClick(OnBlueToothClick onBlueToothClick) {
        this.onBlueToothClick = onBlueToothClick;
    }

    public void setDataList(List<BlueToothBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setCallPhone(OnCallPhone callPhone) {
        this.callPhone = callPhone;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tooth, parent, false);
        return new ToothViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // setData ignores the bean passed in and reads dataList at position instead.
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

    class ToothViewHolder extends BaseViewHolder {
        TextView tv_name;
        RelativeLayout rl_item;
        TextView tv_state;

        public ToothViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            rl_item = view.findViewById(R.id.rl_item);
            tv_state = view.findViewById(R.id.tv_state);
        }

        @Override
        void setData(Object obj, int position) {
            tv_name.setText(dataList.get(position).getName());
            // Unlike DeviceListAdapter, the status here has only two values. A true state shows
            // "已连接" and any other shows "未连接"; the bean's type text is never used.
            if (dataList.get(position).isState()){
                tv_state.setText("已连接");
            }else {
                tv_state.setText("未连接");
            }

            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBlueToothClick!=null){
                        // The bean is read from dataList when the tap happens, at the index
                        // captured when the row was bound.
                        onBlueToothClick.onClick(position,dataList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Gets the tapped index and its bean, so the caller needs no copy of the list to act on the
     * tap.
     */
    public interface OnBlueToothClick {
        void onClick(int position, BlueToothBean bean);
    }

    /**
     * A callback taking a phone number string; this class only stores it through setCallPhone.
     */
    public interface OnCallPhone{
        void onClick(String phone);
    }

}
