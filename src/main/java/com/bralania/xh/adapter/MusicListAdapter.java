/*
 * Displays the shared song list held in the static CommonUtil.musicList, numbering rows from one
 * and showing each song's name and the singer text built by CommonUtil.getSingerName. The adapter
 * keeps no data of its own, so every count and row reads that static list at call time. The row
 * whose index equals MusicService.current gets a visible player-state icon.
 */
package com.bralania.xh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.music.MusicService;
import com.bralania.xh.utils.CommonUtil;

public class MusicListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return CommonUtil.musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return CommonUtil.musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;
        if(convertView==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list,null);
            viewHolder.tv_num=view.findViewById(R.id.tv_num);
            viewHolder.tv_music_name=view.findViewById(R.id.tv_music_name);
            viewHolder.tv_author_name=view.findViewById(R.id.tv_author_name);
            viewHolder.iv_palyer_state=view.findViewById(R.id.iv_palyer_state);
            view.setTag(viewHolder);
        }else{
            view=convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Numbers are one-based, so position 0 shows "1".
        viewHolder.tv_num.setText(""+(position+1));
        viewHolder.tv_music_name.setText(CommonUtil.musicList.get(position).getName());
        viewHolder.tv_author_name.setText(CommonUtil.getSingerName(CommonUtil.musicList.get(position).getAr()));

        // Every other row sets the icon to INVISIBLE, which keeps its layout space, and the marker
        // moves only when the list is redrawn.
        if (MusicService.current==position){
            viewHolder.iv_palyer_state.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_palyer_state.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder{
        TextView tv_num;
        TextView tv_music_name;
        TextView tv_author_name;
        ImageView iv_palyer_state;
    }
}
