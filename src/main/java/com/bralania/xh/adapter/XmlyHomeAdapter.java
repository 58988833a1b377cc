/*
 * Feeds a list or grid widget from a list of XmlyHomeBean, with each cell showing an image loaded
 * by Glide and a name. getView reuses recycled cells through a ViewHolder stored as the view tag,
 * so findViewById runs only once per created cell.
 */
package com.bralania.xh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralania.xh.R;
import com.bralania.xh.bean.XmlyHomeBean;
import com.bralania.xh.utils.NiceImageView;

import java.util.List;

public class XmlyHomeAdapter extends BaseAdapter{
    /**
     * Public and read live by getCount and getView, so a caller that edits it must call
     * notifyDataSetChanged.
     */
    public List<XmlyHomeBean> xmlyHomeBeans;

    public XmlyHomeAdapter(List<XmlyHomeBean> xmlyHomeBeans) {
        this.xmlyHomeBeans = xmlyHomeBeans;
    }

    @Override
    public int getCount() {
        return xmlyHomeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return xmlyHomeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items move or are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available, so a new cell is inflated and
        // its holder attached as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xmly, null);
            viewHolder.niceImageView = convertView.findViewById(R.id.iv_xmly);
            viewHolder.tv_xmly = convertView.findViewById(R.id.tv_xmly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is loaded on every call because a reused cell may still show another item's
        // picture.
        Glide.with(parent.getContext()).load(xmlyHomeBeans.get(position).getImgUrl()).centerCrop().into(viewHolder.niceImageView);
        viewHolder.tv_xmly.setText(xmlyHomeBeans.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        NiceImageView niceImageView;
        TextView tv_xmly;
    }

}
