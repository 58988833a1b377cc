/*
 * Fills an AdapterView with MusicHomeBean entries laid out as news rows, each with an image that
 * Glide loads from the bean's image URL and the bean's name as text. Rows are reused through a
 * ViewHolder stored in the view tag, so the image and text views are looked up only when a row is
 * first inflated.
 */
package com.bralania.xh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralania.xh.R;
import com.bralania.xh.bean.MusicHomeBean;
import com.bralania.xh.utils.NiceImageView;

import java.util.List;

public class NewsHomeAdapter extends BaseAdapter {

    public List<MusicHomeBean> musicHomeBeans;

    public NewsHomeAdapter(List<MusicHomeBean> beans){musicHomeBeans=beans;}

    @Override
    public int getCount() {
        return musicHomeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return musicHomeBeans.get(position);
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news,null);
            viewHolder.iv_news=view.findViewById(R.id.iv_news);
            viewHolder.tv_news=view.findViewById(R.id.tv_news);
            view.setTag(viewHolder);
        }else{
            view=convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The image is reloaded into the recycled view on each bind and center-cropped, so a
        // reused row does not keep the previous item's picture.
        Glide.with(parent.getContext()).load(musicHomeBeans.get(position).getImgUrl()).centerCrop().into(viewHolder.iv_news);
        viewHolder.tv_news.setText(musicHomeBeans.get(position).getName());
        return view;
    }

    class ViewHolder{
        NiceImageView iv_news;
        TextView tv_news;
    }
}
