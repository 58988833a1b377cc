/*
 * Drives a RecyclerView home screen whose rows are picked by the type in each ItemData. Type 1001
 * gives a header with a banner, a parking summary and shortcut buttons, and 1002, 1003 and 1004
 * give music rows of up to three tracks that share one layout. The screen supplies the rows
 * through replaceAll. setDataInfo, setBannerBeans and the track and news setters each store their
 * value and refresh one fixed position, so the header must sit at index 0 and the hot, new and sc
 * music rows at 1, 2 and 3. Binding reads the adapter's own fields rather than each row's data
 * object. Clicks go to optional callbacks that the screen registers, or start activities directly.
 */
package com.bralania.xh.home;

import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralania.xh.R;
import com.bralania.xh.activity.NewsListActivity;
import com.bralania.xh.bean.IndexBean;
import com.bralania.xh.bean.ItemData;
import com.bralania.xh.bean.NewsBean;
import com.bralania.xh.bean.TrackData;
import com.bralania.xh.music.MusicTopActivity;
import com.bralania.xh.round.RoundedImageView;
import com.bralania.xh.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.BaseViewHolder> {
    /**
     * Used to inflate every row, as the Glide target for all image loads, and to start the news
     * and music activities.
     */
    private FragmentActivity context;
    /**
     * Replaced wholesale by replaceAll, which keeps the passed list itself. Each entry's type
     * picks the holder and its index is the adapter position.
     */
    private List<ItemData> dataList = new ArrayList<>();
    /**
     * Starts as an empty bean so the header can bind, and setBannerBeans can run, before any reply
     * arrives. Its datas may still be null, and both of those paths handle that case.
     */
    private IndexBean dataInfo = new IndexBean();
    private List<NewsBean.DataInfo.NewsInfo> newsInfos = new ArrayList<>();
    /**
     * These three lists are read by MusicTopViewHolder according to row type: hot for 1002, new
     * for 1003 and sc for 1004. Each setter stores the caller's list itself, and a click callback
     * later receives that same list.
     */
    public List<TrackData> trackData_hot = new ArrayList<>();
    public List<TrackData> trackData_new = new ArrayList<>();
    public List<TrackData> trackData_sc = new ArrayList<>();
    /**
     * Every callback field starts null and is checked only when its view is clicked. A setter
     * called after a row is bound therefore still takes effect, and an unset callback makes the
     * click do nothing.
     */
    private OnTopWeather onTopWeather;
    private OnOpenApp onOpenApp;


    /**
     * The activity is kept for the adapter's whole life, because holders and the banner read it on
     * every bind and click.
     */
    public HomePageAdapter(FragmentActivity context) {
        this.context = context;
    }

    public void setOnNaviClick(OnNaviClick onNaviClick) {
        this.onNaviClick = onNaviClick;
    }

    public void setOnTopWeather(OnTopWeather onTopWeather) {
        this.onTopWeather = onTopWeather;
    }
    public void setOnOpenApp(OnOpenApp onOpenApp) {
        this.onOpenApp=onOpenApp;
    }

    public interface OnTopWeather{
        void click();
    }
    public interface OnOpenApp{
        void click();
    }
    /**
     * Public, so it can also be assigned directly instead of through setOnNaviClick. The same
     * holds for the other public callback fields below.
     */
    public OnNaviClick onNaviClick;

    public interface OnNaviClick {
        void click();
    }

    /**
     * Fired only from rl_note in the header.
     */
    public OnLacationClick onLacationClick;

    public interface OnLacationClick {
        void click();
    }

    /**
     * Fired only from rl_weather. tv_weather and iv_weather go to onTopWeather instead, so the two
     * callbacks are separate.
     */
    public OnWeatherClick onWeatherClick;

    public interface OnWeatherClick {
        void click();
    }

    public OnCallClick onCallClick;

    public interface OnCallClick {
        void click();
    }

    /**
     * The field is named onSearchCarClick but its type is OnCarListClick. It is set by
     * setOnCarListClick and fired from the three search-car views.
     */
    public OnCarListClick onSearchCarClick;

    public interface OnCarListClick {
        void click();
    }

    /**
     * Receives the adapter's trackData_sc list itself, including the singer names written into its
     * tracks during binding.
     */
    public OnScMusic onScMusic;
    public interface OnScMusic{
        void click(List<TrackData> list);
    }

    public void setOnScMusic(OnScMusic onScMusic){
        this.onScMusic=onScMusic;
    }

    public OnNewMusic onNewMusic;
    public interface OnNewMusic {
        void click(List<TrackData> list);
    }
    public void setOnNewMusic(OnNewMusic onNewMusic){
        this.onNewMusic=onNewMusic;
    }

    public OnHotMusic onHotMusic;
    public interface OnHotMusic{
        void click(List<TrackData> list);
    }

    public void setOnHotMusic(OnHotMusic onHotMusic){
        this.onHotMusic=onHotMusic;
    }
    public void setOnCallClick(OnCallClick onCallClick) {
        this.onCallClick = onCallClick;
    }

    public void setOnWeatherClick(OnWeatherClick onWeatherClick) {
        this.onWeatherClick = onWeatherClick;
    }

    public void setOnLacationClick(OnLacationClick onLacationClick) {
        this.onLacationClick = onLacationClick;
    }

    public void setOnCarListClick(OnCarListClick onSearchCarClick) {
        this.onSearchCarClick = onSearchCarClick;
    }

    /**
     * Refreshes position 1, the same row that setTrackData_hot refreshes.
     */
    public void setNewsInfos(List<NewsBean.DataInfo.NewsInfo> newsInfos) {
        this.newsInfos = newsInfos;
        notifyItemChanged(1);
    }

    /**
     * Replaces the whole bean and redraws the header at position 0. A null bean is accepted: the
     * header then skips its texts and banner but still attaches its listeners.
     */
    public void setDataInfo(IndexBean dataInfo) {
        this.dataInfo = dataInfo;
        notifyItemChanged(0);
    }

    /**
     * Banner pages from the home reply; the head row shows them on its next bind.
     */
    public void setBannerBeans(List<IndexBean.DataInfo.BannerInfo> bannerBeans) {
        // Creates an empty DataInfo so the banner can be attached before any home reply. Its other
        // parts stay null, so the header leaves the parking texts untouched.
        if (dataInfo.getDatas() == null) {
            dataInfo.setDatas(new IndexBean.DataInfo());
        }
        dataInfo.getDatas().setBanner(bannerBeans);
        notifyItemChanged(0);
    }

    /**
     * The latest position fix of the device.
     */
    public LatLng latLng;

    /**
     * Stores the fix without notifying, so no row is redrawn by this call.
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Redraws every row. The positions that the other setters refresh assume this list keeps the
     * header first and the music rows of types 1002 to 1004 at 1 to 3.
     */
    public void replaceAll(List<ItemData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<TrackData> getTrackData_sc() {
        return trackData_sc;
    }

    /**
     * Redraws position 3, so the type 1004 row must be there.
     */
    public void setTrackData_sc(List<TrackData> trackData_sc) {
        this.trackData_sc = trackData_sc;
        notifyItemChanged(3);
    }

    public List<TrackData> getTrackData_hot() {
        return trackData_hot;
    }

    /**
     * Redraws position 1, so the type 1002 row must be there.
     */
    public void setTrackData_hot(List<TrackData> trackData_hot) {
        this.trackData_hot = trackData_hot;
        notifyItemChanged(1);
    }

    public List<TrackData> getTrackData_new() {
        return trackData_new;
    }

    /**
     * Redraws position 2, so the type 1003 row must be there.
     */
    public void setTrackData_new(List<TrackData> trackData_new) {
        this.trackData_new = trackData_new;
        notifyItemChanged(2);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 1001 to 1004 are mapped here, and the type comes from getItemViewType. 1001
        // inflates the header layout.
        if (viewType == 1001) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_home_1, parent, false);
            return new HeadViewHolder(view);
        } else if (viewType == 1002) {
            // 1002, 1003 and 1004 all build a MusicTopViewHolder from item_home_2. The holder
            // tells them apart again in setData by rereading the row's type.
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_2, parent, false);
            return new MusicTopViewHolder(view);
        } else if (viewType == 1003) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_2, parent, false);
            return new MusicTopViewHolder(view);
        } else if (viewType == 1004) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_2, parent, false);
            return new MusicTopViewHolder(view);
        }
        // Any type outside 1001 to 1004 reaches this line.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        // Hands over the row's data and position. Both holders ignore the data argument: the
        // header reads dataInfo and the music holder reads the track lists.
        holder.setData(dataList.get(position).data, position);
    }

    @Override
    public int getItemViewType(int position) {
        // ItemData.type doubles as the view type, so the values 1001 to 1004 must match the
        // branches in onCreateViewHolder.
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The caller guarantees that getDatas and getBanner are non-null. On an empty list nothing is
     * configured and the banner keeps its previous pages. Otherwise each bind resets the pages,
     * enables looping, sets the two indicator images centred, and restarts automatic turning every
     * 3000 ms.
     */
    private void setBanner(IndexBean bean, ConvenientBanner bannerView) {
        List<IndexBean.DataInfo.BannerInfo> beans = bean.getDatas().getBanner();
        if (beans.size() > 0) {
            boolean isloop;
            if (beans.size() < 1) {
                isloop = false;
            } else {
                isloop = true;
            }
            // The creator builds one BannerHolderView per page from item_banner, and beans
            // supplies one BannerInfo per page.
            bannerView.setPages(new CBViewHolderCreator() {
                public BannerHolderView createHolder(View itemView) {
                    return new BannerHolderView(itemView);
                }

                public int getLayoutId() {
                    return R.layout.item_banner;
                }
            }, beans).setCanLoop(isloop).setPageIndicator(new int[]{R.mipmap.point_select, R.mipmap.point}).
                    setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPointViewVisible(true)
                    .startTurning(3000).setOnItemClickListener(new OnItemClickListener() {
                // The page index from the banner indexes beans, the same list given to setPages,
                // so each click reads the target of the page that was shown.
                @Override
                public void onItemClick(int position) {
                    if (TextUtils.isEmpty(beans.get(position).getTarget())) {
                        return;
                    }
                }
            });
        }

    }

    /**
     * An inner class, so updateUI can use the adapter's context for Glide.
     */
    public class BannerHolderView extends Holder<IndexBean.DataInfo.BannerInfo> {

        private ImageView mImageView;

        public BannerHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            // FIT_XY stretches the image to fill the view on both axes, ignoring its aspect ratio.
            mImageView = (ImageView) itemView.findViewById(R.id.iv_banner);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        }

        @Override
        public void updateUI(IndexBean.DataInfo.BannerInfo data) {
            // With DiskCacheStrategy.NONE no banner image is stored on disk, so a reload fetches
            // the URL again unless Glide's memory cache holds it. banner_default shows while
            // loading and also on error.
            Glide.with(context).load(data.getImg_url()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.banner_default).error(R.mipmap.banner_default).into(mImageView);
        }
    }

    /**
     * Lets onBindViewHolder call setData without knowing which of the two concrete holders it has.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Receives the row's ItemData.data and its position. Subclasses choose what to draw from
         * the adapter's fields, and MusicTopViewHolder also uses the position to look up the row's
         * type.
         */
        abstract void setData(Object dataInfo, int position);
    }

    /**
     * Used for the single 1001 row. Its views are found once in the constructor, and each bind
     * refills the texts and banner and reattaches every listener.
     */
    class HeadViewHolder extends BaseViewHolder {

        TextView tv_tc_num;
        TextView tv_tc_area;
        RelativeLayout rl_navi;
        RelativeLayout rl_note;
        RelativeLayout rl_weather;
        RelativeLayout rl_search_car;
        ConvenientBanner bannerView;
        ImageView iv_news;
        ImageView iv_paly_music;
        TextView tv_paly_music;

        ImageView iv_route;
        TextView tv_route;
        ImageView iv_search_car;
        TextView tv_search_car;
        ImageView iv_call;
        TextView tv_call;
        ImageView iv_weather;
        TextView tv_weather;
        TextView tv_app;
        ImageView iv_app;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.bannerview);
            tv_tc_num = itemView.findViewById(R.id.tv_tc_num);
            tv_tc_area = itemView.findViewById(R.id.tv_tc_area);
            rl_navi = itemView.findViewById(R.id.rl_navi);
            rl_note = itemView.findViewById(R.id.rl_note);
            rl_search_car = itemView.findViewById(R.id.rl_search_car);
            iv_news = itemView.findViewById(R.id.iv_news);
            rl_weather = itemView.findViewById(R.id.rl_weather);
            iv_paly_music = itemView.findViewById(R.id.iv_paly_music);
            tv_paly_music = itemView.findViewById(R.id.tv_paly_music);

            iv_route = itemView.findViewById(R.id.iv_route);
            tv_route = itemView.findViewById(R.id.tv_route);
            iv_search_car = itemView.findViewById(R.id.iv_search_car);
            tv_search_car = itemView.findViewById(R.id.tv_search_car);
            iv_call = itemView.findViewById(R.id.iv_call);
            tv_call = itemView.findViewById(R.id.tv_call);
            tv_app = itemView.findViewById(R.id.tv_app);
            iv_app = itemView.findViewById(R.id.iv_app);
            iv_weather = itemView.findViewById(R.id.iv_weather);
            tv_weather = itemView.findViewById(R.id.tv_weather);

        }

        /**
         * Reads the adapter's dataInfo, not the argument. If dataInfo or its datas is null, the
         * texts and banner keep what the holder last showed (the texts also when its car is null),
         * but the listeners below are still attached.
         */
        @Override
        void setData(Object dataInfo, int position) {
            // Everything sits in one try. If a banner step throws, the exception is only printed,
            // and every listener below is skipped for this bind.
            try {
                if (HomePageAdapter.this.dataInfo != null && HomePageAdapter.this.dataInfo.getDatas() != null) {
                    if (HomePageAdapter.this.dataInfo.getDatas().getBanner() != null) {
                        setBanner(HomePageAdapter.this.dataInfo, bannerView);
                    }
                    if (HomePageAdapter.this.dataInfo.getDatas().getCar() != null) {
                        // Wraps the car's park count in a fixed phrase, and the next line shows
                        // the area as given. Both texts are rewritten only when getCar is
                        // non-null.
                        tv_tc_num.setText("已停" + HomePageAdapter.this.dataInfo.getDatas().getCar().getP_nums() + "次");
                        tv_tc_area.setText(HomePageAdapter.this.dataInfo.getDatas().getCar().getP_area());
                    }
                }

                // Three views, rl_navi, tv_route and iv_route, all forward to onNaviClick, so the
                // whole navigation area acts as one button.
                rl_navi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNaviClick != null) {
                            onNaviClick.click();
                        }
                    }
                });
                tv_route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNaviClick != null) {
                            onNaviClick.click();
                        }
                    }
                });
                iv_route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNaviClick != null) {
                            onNaviClick.click();
                        }
                    }
                });
                rl_note.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLacationClick != null) {
                            onLacationClick.click();
                        }
                    }
                });
                // rl_weather forwards to onWeatherClick, which differs from the onTopWeather
                // callback used by tv_weather and iv_weather below.
                rl_weather.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onWeatherClick != null) {
                            onWeatherClick.click();
                        }
                    }
                });

                // rl_search_car, tv_search_car and iv_search_car all forward to the same
                // onSearchCarClick.
                rl_search_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSearchCarClick != null) {
                            onSearchCarClick.click();
                        }
                    }
                });

                tv_search_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSearchCarClick != null) {
                            onSearchCarClick.click();
                        }
                    }
                });
                iv_search_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSearchCarClick != null) {
                            onSearchCarClick.click();
                        }
                    }
                });
                // Has no callback. It opens NewsListActivity straight from the adapter's context,
                // with the int extra "type" set to 1.
                iv_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewsListActivity.class);
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                });
                // iv_app and tv_app both forward to onOpenApp.
                iv_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOpenApp!=null){
                            onOpenApp.click();
                        }
                    }
                });
                tv_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOpenApp!=null){
                            onOpenApp.click();
                        }
                    }
                });

                // Opens MusicTopActivity with "from" set to "hot". The list comes from
                // CommonUtil.getHotMusic at click time, not from trackData_hot, and the
                // Serializable cast runs inside onClick, outside the bind's try.
                tv_paly_music.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,MusicTopActivity.class);
                        intent.putExtra("from","hot");
                        intent.putExtra("list",(Serializable) CommonUtil.getHotMusic(context));
                        context.startActivity(intent);
                    }
                });

                iv_paly_music.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,MusicTopActivity.class);
                        intent.putExtra("from","hot");
                        intent.putExtra("list",(Serializable) CommonUtil.getHotMusic(context));
                        context.startActivity(intent);
                    }
                });

                // iv_call and tv_call both forward to onCallClick.
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCallClick != null) {
                            onCallClick.click();
                        }
                    }
                });
                tv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCallClick != null) {
                            onCallClick.click();
                        }
                    }
                });
                // tv_weather and iv_weather both forward to onTopWeather.
                tv_weather.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTopWeather!=null){
                            onTopWeather.click();
                        }
                    }
                });
                iv_weather.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTopWeather!=null){
                            onTopWeather.click();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * One class serves all three music row types. Each bind picks its track list by reading the
     * row's type from dataList, and the three slots are filled from that list's first three
     * tracks.
     */
    class MusicTopViewHolder extends BaseViewHolder {
        TextView tv_title_name;
        RoundedImageView iv_hot_pic_1;
        RoundedImageView iv_hot_pic_2;
        RoundedImageView iv_hot_pic_3;
        TextView tv_hot_name_1;
        TextView tv_hot_name_2;
        TextView tv_hot_name_3;
        TextView tv_hot_gs_1;
        TextView tv_hot_gs_2;
        TextView tv_hot_gs_3;
        RelativeLayout rl_hot;
        LinearLayout ll_hot_1;
        LinearLayout ll_hot_2;
        LinearLayout ll_hot_3;
        LinearLayout ll_hot;

        LinearLayout ll_item;

        public MusicTopViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once here. ll_hot_1 to ll_hot_3 are the three track slots that
            // the 1004 branch shows or hides, and ll_item is the clickable whole row.
            ll_hot_1 = itemView.findViewById(R.id.ll_hot_1);
            ll_hot_2 = itemView.findViewById(R.id.ll_hot_2);
            ll_hot_3 = itemView.findViewById(R.id.ll_hot_3);
            iv_hot_pic_1 = itemView.findViewById(R.id.iv_hot_pic_1);
            iv_hot_pic_2 = itemView.findViewById(R.id.iv_hot_pic_2);
            iv_hot_pic_3 = itemView.findViewById(R.id.iv_hot_pic_3);
            tv_hot_name_1 = itemView.findViewById(R.id.tv_hot_name_1);
            tv_hot_name_2 = itemView.findViewById(R.id.tv_hot_name_2);
            tv_hot_name_3 = itemView.findViewById(R.id.tv_hot_name_3);
            tv_hot_gs_1 = itemView.findViewById(R.id.tv_hot_gs_1);
            tv_hot_gs_2 = itemView.findViewById(R.id.tv_hot_gs_2);
            tv_hot_gs_3 = itemView.findViewById(R.id.tv_hot_gs_3);
            rl_hot = itemView.findViewById(R.id.rl_hot);
            ll_hot = itemView.findViewById(R.id.ll_hot);
            tv_title_name = itemView.findViewById(R.id.tv_title_name);
            ll_item = itemView.findViewById(R.id.ll_item);
        }

        @Override
        void setData(Object dataInfo, final int position) {
            // The row's type is read again here because types 1002, 1003 and 1004 share this
            // holder and layout.
            if (dataList.get(position).type == 1002) {
                // When trackData_hot is empty nothing in the row is touched, so it keeps whatever
                // its layout or previous bind left.
                if (trackData_hot.size() != 0) {
                    ll_item.setVisibility(View.VISIBLE);
                    try {
                        tv_title_name.setText("热搜榜");
                        // Glide.with is given the activity here, as for the banner.
                        Glide.with(context).load(trackData_hot.get(0).getAl().getPicUrl()).into(iv_hot_pic_1);
                        // With fewer than three tracks, the first get past the end throws. Only
                        // the steps already done stay applied, the exception is printed, and the
                        // remaining slots keep their old content.
                        Glide.with(context).load(trackData_hot.get(1).getAl().getPicUrl()).into(iv_hot_pic_2);
                        Glide.with(context).load(trackData_hot.get(2).getAl().getPicUrl()).into(iv_hot_pic_3);
                        tv_hot_name_1.setText(trackData_hot.get(0).getName());
                        tv_hot_name_2.setText(trackData_hot.get(1).getName());
                        tv_hot_name_3.setText(trackData_hot.get(2).getName());
                        // Joins the track's artist names with single spaces and no trailing space.
                        // For artists A, B and C the loop appends "A ", then "B ", then "C",
                        // giving "A B C". An empty artist list gives "".
                        StringBuilder builder = new StringBuilder();
                        for (int z = 0; z < trackData_hot.get(0).getAr().size(); z++) {
                            if (z == trackData_hot.get(0).getAr().size() - 1) {
                                builder.append(trackData_hot.get(0).getAr().get(z).getName());
                            } else {
                                builder.append(trackData_hot.get(0).getAr().get(z).getName() + " ");
                            }
                        }
                        // Writes the joined names back into the shared track object, so the list
                        // later passed to onHotMusic carries singernames filled in.
                        trackData_hot.get(0).setSingername(builder.toString());
                        tv_hot_gs_1.setText(trackData_hot.get(0).getSingername());

                        StringBuilder builder1 = new StringBuilder();
                        for (int z = 0; z < trackData_hot.get(1).getAr().size(); z++) {
                            if (z == trackData_hot.get(1).getAr().size() - 1) {
                                builder1.append(trackData_hot.get(1).getAr().get(z).getName());
                            } else {
                                builder1.append(trackData_hot.get(1).getAr().get(z).getName() + " ");
                            }
                        }
                        trackData_hot.get(1).setSingername(builder1.toString());
                        tv_hot_gs_2.setText(trackData_hot.get(1).getSingername());


                        StringBuilder builder2 = new StringBuilder();
                        for (int z = 0; z < trackData_hot.get(2).getAr().size(); z++) {
                            if (z == trackData_hot.get(2).getAr().size() - 1) {
                                builder2.append(trackData_hot.get(2).getAr().get(z).getName());
                            } else {
                                builder2.append(trackData_hot.get(2).getAr().get(z).getName() + " ");
                            }
                        }
                        trackData_hot.get(2).setSingername(builder2.toString());
                        tv_hot_gs_3.setText(trackData_hot.get(2).getSingername());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the row is clickable even when filling it threw
                    // partway.
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onHotMusic != null) {
                                onHotMusic.click(trackData_hot);
                            }
                        }
                    });
                }
            } else if (dataList.get(position).type == 1003) {
                // Same fill as the hot row, but built from trackData_new. An empty list again
                // leaves the row untouched.
                if (trackData_new.size() != 0) {
                    ll_item.setVisibility(View.VISIBLE);
                    try {
                        tv_title_name.setText("新歌榜");

                        Glide.with(context).load(trackData_new.get(0).getAl().getPicUrl()).into(iv_hot_pic_1);
                        Glide.with(context).load(trackData_new.get(1).getAl().getPicUrl()).into(iv_hot_pic_2);
                        Glide.with(context).load(trackData_new.get(2).getAl().getPicUrl()).into(iv_hot_pic_3);
                        tv_hot_name_1.setText(trackData_new.get(0).getName());
                        tv_hot_name_2.setText(trackData_new.get(1).getName());
                        tv_hot_name_3.setText(trackData_new.get(2).getName());
                        StringBuilder builder = new StringBuilder();
                        for (int z = 0; z < trackData_new.get(0).getAr().size(); z++) {
                            if (z == trackData_new.get(0).getAr().size() - 1) {
                                builder.append(trackData_new.get(0).getAr().get(z).getName());
                            } else {
                                builder.append(trackData_new.get(0).getAr().get(z).getName() + " ");
                            }
                        }
                        trackData_new.get(0).setSingername(builder.toString());
                        tv_hot_gs_1.setText(trackData_new.get(0).getSingername());

                        StringBuilder builder1 = new StringBuilder();
                        for (int z = 0; z < trackData_new.get(1).getAr().size(); z++) {
                            if (z == trackData_new.get(1).getAr().size() - 1) {
                                builder1.append(trackData_new.get(1).getAr().get(z).getName());
                            } else {
                                builder1.append(trackData_new.get(1).getAr().get(z).getName() + " ");
                            }
                        }
                        trackData_new.get(1).setSingername(builder1.toString());
                        tv_hot_gs_2.setText(trackData_new.get(1).getSingername());


                        StringBuilder builder2 = new StringBuilder();
                        for (int z = 0; z < trackData_new.get(2).getAr().size(); z++) {
                            if (z == trackData_new.get(2).getAr().size() - 1) {
                                builder2.append(trackData_new.get(2).getAr().get(z).getName());
                            } else {
                                builder2.append(trackData_new.get(2).getAr().get(z).getName() + " ");
                            }
                        }
                        trackData_new.get(2).setSingername(builder2.toString());
                        tv_hot_gs_3.setText(trackData_new.get(2).getSingername());
                        // This listener is inside the try, so if any earlier step throws, this
                        // bind attaches no new listener to the row.
                        ll_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onNewMusic!=null){
                                    onNewMusic.click(trackData_new);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (dataList.get(position).type == 1004) {

                // Only this branch shows the row when data exists and hides it when the list is
                // empty. Slot visibility follows the list size: one, two, or three and more.
                if (trackData_sc.size() != 0) {
                    ll_item.setVisibility(View.VISIBLE);
                    try {
                        tv_title_name.setText("我的收藏");

                        if (trackData_sc.size()==1){
                            // One track: slots 2 and 3 become INVISIBLE, which keeps their space
                            // so slot 1 stays in place.
                            ll_hot_1.setVisibility(View.VISIBLE);
                            ll_hot_2.setVisibility(View.INVISIBLE);
                            ll_hot_3.setVisibility(View.INVISIBLE);
                            Glide.with(context).load(trackData_sc.get(0).getAl().getPicUrl()).into(iv_hot_pic_1);
                            tv_hot_name_1.setText(trackData_sc.get(0).getName());

                            StringBuilder builder = new StringBuilder();
                            for (int z = 0; z < trackData_sc.get(0).getAr().size(); z++) {
                                if (z == trackData_sc.get(0).getAr().size() - 1) {
                                    builder.append(trackData_sc.get(0).getAr().get(z).getName());
                                } else {
                                    builder.append(trackData_sc.get(0).getAr().get(z).getName() + " ");
                                }
                            }
                            trackData_sc.get(0).setSingername(builder.toString());
                            tv_hot_gs_1.setText(trackData_sc.get(0).getSingername());

                        }else if (trackData_sc.size()==2){
                            // Two tracks: slots 1 and 2 are filled and slot 3 is made INVISIBLE.
                            ll_hot_1.setVisibility(View.VISIBLE);
                            ll_hot_2.setVisibility(View.VISIBLE);
                            ll_hot_3.setVisibility(View.INVISIBLE);
                            Glide.with(context).load(trackData_sc.get(0).getAl().getPicUrl()).into(iv_hot_pic_1);
                            Glide.with(context).load(trackData_sc.get(1).getAl().getPicUrl()).into(iv_hot_pic_2);
                            tv_hot_name_1.setText(trackData_sc.get(0).getName());
                            tv_hot_name_2.setText(trackData_sc.get(1).getName());
                            StringBuilder builder = new StringBuilder();
                            for (int z = 0; z < trackData_sc.get(0).getAr().size(); z++) {
                                if (z == trackData_sc.get(0).getAr().size() - 1) {
                                    builder.append(trackData_sc.get(0).getAr().get(z).getName());
                                } else {
                                    builder.append(trackData_sc.get(0).getAr().get(z).getName() + " ");
                                }
                            }
                            trackData_sc.get(0).setSingername(builder.toString());
                            tv_hot_gs_1.setText(trackData_sc.get(0).getSingername());

                            StringBuilder builder1 = new StringBuilder();
                            for (int z = 0; z < trackData_sc.get(1).getAr().size(); z++) {
                                if (z == trackData_sc.get(1).getAr().size() - 1) {
                                    builder1.append(trackData_sc.get(1).getAr().get(z).getName());
                                } else {
                                    builder1.append(trackData_sc.get(1).getAr().get(z).getName() + " ");
                                }
                            }
                            trackData_sc.get(1).setSingername(builder1.toString());
                            tv_hot_gs_2.setText(trackData_sc.get(1).getSingername());
                        }else
                        {
                            // a recycled holder may still have slots hidden from a shorter list
                            ll_hot_1.setVisibility(View.VISIBLE);
                            ll_hot_2.setVisibility(View.VISIBLE);
                            ll_hot_3.setVisibility(View.VISIBLE);
                            // Three or more tracks: only the first three are shown, and any extras
                            // reach the user only through the onScMusic list.
                            Glide.with(context).load(trackData_sc.get(0).getAl().getPicUrl()).into(iv_hot_pic_1);
                            Glide.with(context).load(trackData_sc.get(1).getAl().getPicUrl()).into(iv_hot_pic_2);
                            Glide.with(context).load(trackData_sc.get(2).getAl().getPicUrl()).into(iv_hot_pic_3);
                            tv_hot_name_1.setText(trackData_sc.get(0).getName());
                            tv_hot_name_2.setText(trackData_sc.get(1).getName());
                            tv_hot_name_3.setText(trackData_sc.get(2).getName());
                            StringBuilder builder = new StringBuilder();
                            for (int z = 0; z < trackData_sc.get(0).getAr().size(); z++) {
                                if (z == trackData_sc.get(0).getAr().size() - 1) {
                                    builder.append(trackData_sc.get(0).getAr().get(z).getName());
                                } else {
                                    builder.append(trackData_sc.get(0).getAr().get(z).getName() + " ");
                                }
                            }
                            trackData_sc.get(0).setSingername(builder.toString());
                            tv_hot_gs_1.setText(trackData_sc.get(0).getSingername());

                            StringBuilder builder1 = new StringBuilder();
                            for (int z = 0; z < trackData_sc.get(1).getAr().size(); z++) {
                                if (z == trackData_sc.get(1).getAr().size() - 1) {
                                    builder1.append(trackData_sc.get(1).getAr().get(z).getName());
                                } else {
                                    builder1.append(trackData_sc.get(1).getAr().get(z).getName() + " ");
                                }
                            }
                            trackData_sc.get(1).setSingername(builder1.toString());
                            tv_hot_gs_2.setText(trackData_sc.get(1).getSingername());


                            StringBuilder builder2 = new StringBuilder();
                            for (int z = 0; z < trackData_sc.get(2).getAr().size(); z++) {
                                if (z == trackData_sc.get(2).getAr().size() - 1) {
                                    builder2.append(trackData_sc.get(2).getAr().get(z).getName());
                                } else {
                                    builder2.append(trackData_sc.get(2).getAr().get(z).getName() + " ");
                                }
                            }
                            trackData_sc.get(2).setSingername(builder2.toString());
                            tv_hot_gs_3.setText(trackData_sc.get(2).getSingername());
                        }
                        // Attached after whichever size branch ran, still inside the try, and it
                        // hands over the whole trackData_sc list.
                        ll_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onScMusic!=null){
                                    onScMusic.click(trackData_sc);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // GONE removes the row's space entirely, so an empty sc list collapses the
                    // row.
                    ll_item.setVisibility(View.GONE);
                }
            }

        }
    }


}
