/*
 * Shows one row per BlueToothBean, with its name and a connected or not-connected label taken from
 * isState(). setDataList swaps in the list and refreshes all rows. A row tap hands its position
 * and bean to the OnBlueToothClick set by setOnBlueToothClick. A second callback, OnCallPhone, can
 * be stored through setCallPhone.
 */
package com.bralania.xh.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.bean.BlueToothBean;

import java.util.ArrayList;
import java.util.List;

public class ToothListAdapter extends RecyclerView.Adapter<ToothListAdapter.BaseViewHolder> {
    private Context context;
    /**
     * Empty until setDataList is called, so the list shows no rows before then.
     */
    private List<BlueToothBean> dataList = new ArrayList<>();

    public ToothListAdapter(Context context) {
        this.context = context;
    }


    /**
     * Shared holder base so onBindViewHolder can call setData on any row type.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void setData(Object data, int position);
    }

    class ToothViewHolder extends BaseViewHolder {

        TextView tv_name;
        RelativeLayout rl_item;
        TextView tv_state;

        public ToothViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_state = itemView.findViewById(R.id.tv_state);
        }


        @Override
        void setData(Object data, final int position) {
            // Reads the bean from dataList by position instead of from the data argument.
            tv_name.setText(dataList.get(position).getName());
            // The state text is set on both branches, so a recycled row never keeps the previous
            // device's label.
            if (dataList.get(position).isState()) {
                tv_state.setText("已连接");
            } else {
                tv_state.setText("未连接");
            }
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, a tap does nothing; the bean is fetched at tap
                    // time using the position captured at bind time.
                    if (onBlueToothClick != null) {
                        onBlueToothClick.onClick(position, dataList.get(position));
                    }
                }
            });

        }
    }


    public void setOnBlueToothClick(OnBlueToothClick onBlueToothClick) {
        this.onBlueToothClick = onBlueToothClick;
    }

    public interface OnBlueToothClick {
        void onClick(int position, BlueToothBean toothBean);
    }

    public OnBlueToothClick onBlueToothClick;

    /**
     * Stores the caller's list itself and rebinds every row, so later edits to that list need
     * another notify.
     */
    public void setDataList(List<BlueToothBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public interface OnCallPhone {
        void onClick(String name);
    }

    public OnCallPhone callPhone;

    public void setCallPhone(OnCallPhone callPhone) {
        this.callPhone = callPhone;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tooth, parent, false);
        return new ToothViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
