/*
 * Lists members in a RecyclerView, each row showing a name plus one inflated text entry per phone
 * number. Tapping a number passes that number string to the OnCallPhone callback if one is
 * registered, and otherwise the tap does nothing. The list given to the constructor is kept by
 * reference.
 */
package com.bralania.xh.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.bean.MemberData;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.BaseViewHolder> {

    private List<MemberData> dataList = new ArrayList<>();
    private Context context;
    /**
     * Optional receiver of phone taps; it can be set after the adapter is created because it is
     * read at click time.
     */
    public OnCallPhone callPhone;

    public MemberListAdapter(Context context, List<MemberData> list) {
        this.context = context;
        dataList = list;
    }

    public void setCallPhone(OnCallPhone callPhone) {
        this.callPhone = callPhone;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_member, viewGroup, false);
        return new MemberViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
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

    class MemberViewHolder extends BaseViewHolder {

        TextView tv_name;
        LinearLayout ll_add;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_add = itemView.findViewById(R.id.ll_add);
        }

        @Override
        void setData(Object data, int i) {
            tv_name.setText(dataList.get(i).getName());
            // Holders are recycled, so entries from the previous binding must be cleared before
            // this member's numbers are added, or they would pile up.
            ll_add.removeAllViews();
            for (int j = 0; j < dataList.get(i).getPhones().size(); j++) {
                String phone = dataList.get(i).getPhones().get(j);
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_name, null);
                TextView tv = inflate.findViewById(R.id.tv);
                // The tag stores the phone's index j, so a member with two phones gets tags 0 and
                // 1, and on click the number is looked up again from dataList at position i using
                // that index.
                tv.setTag(j);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int phoneIndex = (int) view.getTag();
                        if (callPhone != null) {
                            callPhone.onClick(dataList.get(i).getPhones().get(phoneIndex));
                        }
                    }
                });
                tv.setText(phone);
                ll_add.addView(inflate);
            }

        }
    }

    /**
     * Callback invoked with the tapped phone number string.
     */
    public interface OnCallPhone {
        void onClick(String phone);
    }
}
