/*
 * Shows a RecyclerView of TrackData items using the same row layout as the song list, with a
 * one-based number, the track name and the singer text. Binding also writes the computed singer
 * text back into each TrackData through setSingername, so bound items carry it afterwards. Row
 * taps go to an optional OnMusicClick as the adapter position. The from value is only stored and
 * returned here.
 */
package com.bralania.xh.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.bean.TrackData;
import com.bralania.xh.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicTopAdapter extends RecyclerView.Adapter<MusicTopAdapter.BaseViewHolder> {

    private Context context;
    private String from="self";
    List<TrackData> list = new ArrayList<>();
    public OnMusicClick onMusicClick;

    public MusicTopAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<TrackData> list) {
        // Replaces the list reference without calling notifyDataSetChanged, so rows already on
        // screen change only when the adapter is next refreshed.
        this.list=list;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public OnMusicClick getOnMusicClick() {
        return onMusicClick;
    }

    public void setOnMusicClick(OnMusicClick onMusicClick) {
        this.onMusicClick = onMusicClick;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_music_list, viewGroup, false);
        return new MusicViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        // No data object is passed; the holder reads list at index i itself.
        baseViewHolder.setData(null, i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void setData(Object data, int i);
    }

    class MusicViewHolder extends BaseViewHolder {

        TextView tv_music_name;
        TextView tv_num ;
        TextView tv_author_name ;
        ImageView iv_palyer_state;
        RelativeLayout rl_item ;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
             tv_music_name=itemView.findViewById(R.id.tv_music_name);
             tv_num=itemView.findViewById(R.id.tv_num);
             tv_author_name=itemView.findViewById(R.id.tv_author_name);
             iv_palyer_state=itemView.findViewById(R.id.iv_palyer_state);
             rl_item=itemView.findViewById(R.id.rl_item);
        }

        @Override
        void setData(Object data, int i) {
            tv_num.setText("" + (i + 1));
            tv_music_name.setText(list.get(i).getName());
            // The singer text is recomputed on every bind and stored on the item, overwriting any
            // earlier value.
            String singerName = CommonUtil.getSingerName(list.get(i).getAr());
            list.get(i).setSingername(singerName);
            tv_author_name.setText(singerName);
            // The listener captures the bind-time index i, so the reported position is the one
            // from this holder's last bind, and taps are dropped while no OnMusicClick is set.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onMusicClick != null) {
                        onMusicClick.click(i);
                    }

                }
            });
        }
    }

    public interface OnMusicClick {
        void click(int position);
    }
}
