/*
 * Shows a list of tracks under a collapsing picture header and hands a tapped track to the music
 * service for playback. init reads the "from" and "list" extras, wires the header, scroll and
 * click listeners, then fills MusicTopAdapter from the passed list, from a network fetch
 * (getTopMusic or getNewMusic) or from the playlist saved in preferences. A tap may copy listAll
 * into the shared CommonUtil.musicList, then sets MusicService's static fields and broadcasts a
 * control code. A MusicDetailEvent of type 1 then closes the tracked activities and opens
 * MusicPlayerActivity; listAll and height are shared state read by these callbacks.
 */
package com.bralania.xh.music;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralania.xh.R;
import com.bralania.xh.activity.BaseActivity;
import com.bralania.xh.adapter.MusicTopAdapter;
import com.bralania.xh.bean.MusicHotBean;
import com.bralania.xh.bean.MusicListBean;
import com.bralania.xh.bean.TrackData;
import com.bralania.xh.event.MusicDetailEvent;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.utils.AppSharePreferenceMgr;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.StatusBarUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicTopActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String singername = "";
    private String type = "";
    private int pageindex = 1;
    private MusicTopAdapter adapter = null;
    /**
     * Decides which source fills the list and whether a tap republishes it; the default is
     * replaced by the "from" intent extra in init.
     */
    private String from = "self";

    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private ImageView iv_back,iv_bg;
    private TextView tv_title;
    private RelativeLayout rl_down,rl_info;

    @Override
    protected int getContentView() {
        return R.layout.activity_music_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Registration lets onEventMainThread receive events; it is undone in onDestroy so the
        // finished activity stops getting them.
        EventBus.getDefault().register(this);

        try {
            from = getIntent().getStringExtra("from");
            // A list passed by the caller is shown as is; when the extra is absent it becomes an
            // empty list, so the "hot" and "new" branches below fetch from the network instead.
            listAll = (List<TrackData>) getIntent().getSerializableExtra("list");
            if (listAll == null) {
                listAll = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listAll = new ArrayList<>();
            // Any failure reading the extras falls back to the same state as a plain launch: an
            // empty list and the saved-playlist branch.
            from = "self";
        }

        scrollView = findViewById(R.id.scrollView);
        recyclerView = findViewById(R.id.recyclerView);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        rl_down = findViewById(R.id.rl_down);
        rl_info = findViewById(R.id.rl_info);
        iv_bg = findViewById(R.id.iv_bg);

        rl_down.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The header height is taken before it is enlarged below, so the scroll threshold
                // is the header's own height without the status bar.
                height = rl_down.getMeasuredHeight();

                // Removing the listener makes this run only on the first layout; otherwise each
                // later layout would add the status bar height again and keep growing the header.
                rl_down.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_down.getLayoutParams();
                // The status bar height is added because the header is drawn under a translucent
                // status bar; e.g. a 600 px header with a 72 px status bar becomes 672 px while
                // height stays 600.
                params.height = rl_down.getMeasuredHeight() + CommonUtil.getStatusBarHeight(MusicTopActivity.this);
                rl_down.setLayoutParams(params);
            }
        });

        StatusBarUtil.setTranslucentForImageView(this, 0, rl_info);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // darken the title bar once the header has been scrolled past

                if (scrollY >= height) {
                    // 7F is the alpha byte, 127 of 255, so the bar and status bar turn about
                    // half-transparent black once scrollY reaches height.
                    rl_info.setBackgroundColor(Color.parseColor("#7F000000"));
                    StatusBarUtil.setColor(MusicTopActivity.this, Color.parseColor("#7F000000"), 0);
                } else {
                    rl_info.setBackgroundColor(Color.parseColor("#00000000"));
                    // Below the threshold the bar is fully transparent and the status bar goes
                    // back to drawing over the header image.
                    StatusBarUtil.setTranslucentForImageView(MusicTopActivity.this, 0, rl_info);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(MusicTopActivity.this));
        // Nested scrolling is off so the NestedScrollView scrolls the header and list as one unit
        // instead of the RecyclerView scrolling inside it.
        recyclerView.setNestedScrollingEnabled(false);
        scrollView.scrollTo(0, 0);

        adapter = new MusicTopAdapter(MusicTopActivity.this);
        adapter.setFrom(from);
        recyclerView.setAdapter(adapter);

        adapter.setOnMusicClick(new MusicTopAdapter.OnMusicClick() {
            @Override
            public void click(int position) {
                // For any source other than "self" the visible list becomes the playing list: it
                // replaces CommonUtil.musicList and is saved as JSON under "musiclist" together
                // with its source under "click_type", so the saved-playlist branch can restore it
                // later.
                if (!from.equals("self")){
                    CommonUtil.musicList.clear();
                    CommonUtil.musicList.addAll(listAll);
                    Gson gson = new Gson();
                    AppSharePreferenceMgr.put(MusicTopActivity.this, "musiclist", gson.toJson(CommonUtil.musicList));
                    AppSharePreferenceMgr.put(MusicTopActivity.this, "click_type", from);
                }

                // The loading indicator stays up until onEventMainThread receives a
                // MusicDetailEvent of type 1.
                showLoading();
                MusicService.isFromHome = true;
                MusicService.isXq = true;
                // The service's statics are set before the broadcast so the service reads the
                // tapped index and these flags when it handles the control code.
                MusicService.current = position;
                sendBroadcastToService(291);

            }
        });

        // The first track's album art becomes the header background; Glide falls back to mine_bg
        // while loading or on error.
        if (listAll != null && listAll.size() >= 1){
            Glide.with(this).load(listAll.get(0).getAl().getPicUrl())
                    .placeholder(R.mipmap.mine_bg).error(R.mipmap.mine_bg).into(iv_bg);
        }

        if (from.equals("hot")) {
            tv_title.setText("热搜榜");
            // A caller-supplied list is shown directly; only an empty one triggers a fetch, which
            // fills the adapter later from its callback.
            if (listAll.size() == 0) {
                getTopMusic();
            }else {
                adapter.setList(listAll);
                adapter.notifyDataSetChanged();
            }

        } else if (from.equals("new")) {
            tv_title.setText("新歌榜");
            if (listAll.size() != 0) {
                adapter.setList(listAll);
                adapter.notifyDataSetChanged();
            }else {
                getNewMusic();
            }


        } else if (from.equals("sc")) {
            // The favourites source never fetches, so an empty extra leaves the list empty.
            tv_title.setText("我的收藏");
            adapter.setList(listAll);
            adapter.notifyDataSetChanged();
        } else {
            // Any other source, including the default "self", ignores the passed list and restores
            // the playlist saved under "musiclist" along with the saved index under "current".
            listAll = new ArrayList<>();
            int position = (int) AppSharePreferenceMgr.get(MusicTopActivity.this, "current", 0);
            String musicListObj = (String) AppSharePreferenceMgr.get(MusicTopActivity.this, "musiclist", "");
            // With nothing saved the adapter is given no list, and MusicService.current is left
            // unchanged.
            if (!TextUtils.isEmpty(musicListObj)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<TrackData>>() {
                }.getType();//一个是在反序列化json时，集合中存放的数据类型
                List<TrackData> lists = gson.fromJson(musicListObj, type);//然后拿到序列化后的list对象
                CommonUtil.musicList.clear();
                CommonUtil.musicList.addAll(lists);
                MusicService.current = position;
                // The adapter here shares CommonUtil.musicList itself rather than listAll, which
                // stays empty in this branch.
                adapter.setList(CommonUtil.musicList);
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Measured header height in pixels; it stays 0 until the first layout pass, so before that any
     * scroll position counts as past the header.
     */
    private int height = 0;

    /**
     * MAIN thread mode delivers the event on the UI thread, so it can dismiss the loading view and
     * start activities directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicDetailEvent event) {
        if (event.getType() == 1) {
            cancelLoading();


            try {
                // Each activity recorded in CommonUtil.activityList is finished and the list
                // emptied before opening the player; exceptions here are only logged so the player
                // still opens.
                for (int j = 0; j < CommonUtil.activityList.size(); j++) {
                    CommonUtil.activityList.get(j).finish();
                }
                CommonUtil.activityList.clear();
            }catch (Exception e){
                e.printStackTrace();
            }
            Intent intent = new Intent(MusicTopActivity.this, MusicPlayerActivity.class);
            // The player receives the index the tap stored in MusicService.current, and this
            // screen then finishes itself.
            intent.putExtra("position",MusicService.current);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Tracks currently shown; the fetch callbacks clear and refill this same list and the header
     * art is taken from its first entry.
     */
    private List<TrackData> listAll = new ArrayList<>();

    /**
     * Fetches the hot chart; the response is parsed on the UI thread because listAll, the adapter
     * and the header are touched there.
     */
    public void getTopMusic() {
        OkHttpManager.OkHttpGetData(ClientUtil.HOTMUSICURL, new OkHttpInterface() {

            @Override
            public void onSuccessData(final String data) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Gson gson = new Gson();
                                MusicHotBean musicBean = gson.fromJson(data, MusicHotBean.class);

                                // Only a 200 code replaces the list; other codes, parse errors and
                                // network failures leave the current list unchanged.
                                if (musicBean.getCode() == 200){
                                    listAll.clear();
                                    CommonUtil.setTodayTime(MusicTopActivity.this);
                                    // The fetched tracks and the current time are also stored
                                    // through CommonUtil, so a later caller can pass them back in
                                    // the "list" extra without fetching again.
                                    CommonUtil.setHotMusic(MusicTopActivity.this, musicBean.getPlaylist().getTracks());
                                    listAll.addAll(musicBean.getPlaylist().getTracks());

                                    if (listAll != null && listAll.size() >= 1){
                                        Glide.with(MusicTopActivity.this).load(listAll.get(0).getAl().getPicUrl())
                                                .placeholder(R.mipmap.mine_bg).error(R.mipmap.mine_bg).into(iv_bg);
                                    }



                                    adapter.setList(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailData(String data) {

            }
        });
    }

    /**
     * Same handling as getTopMusic, including storing the result through setHotMusic, but reads
     * NEWMUSICURL.
     */
    public void getNewMusic() {
        OkHttpManager.OkHttpGetData(ClientUtil.NEWMUSICURL, new OkHttpInterface() {

            @Override
            public void onSuccessData(final String data) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Gson gson = new Gson();
                                MusicHotBean musicBean = gson.fromJson(data, MusicHotBean.class);

                                if (musicBean.getCode() == 200){
                                    listAll.clear();
                                    CommonUtil.setTodayTime(MusicTopActivity.this);
                                    CommonUtil.setHotMusic(MusicTopActivity.this, musicBean.getPlaylist().getTracks());
                                    listAll.addAll(musicBean.getPlaylist().getTracks());

                                    if (listAll != null && listAll.size() >= 1){
                                        Glide.with(MusicTopActivity.this).load(listAll.get(0).getAl().getPicUrl())
                                                .placeholder(R.mipmap.mine_bg).error(R.mipmap.mine_bg).into(iv_bg);
                                    }

                                    adapter.setList(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailData(String data) {

            }
        });
    }

    @Override
    public void onRefresh() {

    }

    private void getHotMusic() {

        // Unlike the other fetches this request also sends the session ID from
        // CommonUtil.getSessionID.
        OkHttpManager.OkHttpGetData(ClientUtil.topMusicUrl, CommonUtil.getSessionID(MusicTopActivity.this), new OkHttpInterface() {
            @Override
            public void onSuccessData(String data) {

                try {
                    Gson gson = new Gson();

                    MusicListBean bean = gson.fromJson(data, MusicListBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 200) {
                            listAll.clear();
                            adapter.setList(listAll);

                            if (!from.equals("self")){
                                CommonUtil.musicList.clear();
                                CommonUtil.musicList.addAll(listAll);
                                AppSharePreferenceMgr.put(MusicTopActivity.this, "musiclist", gson.toJson(CommonUtil.musicList));
                            }


                            // Only the adapter refresh is posted to the UI thread; the list edits
                            // above run in the callback itself.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailData(String data) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The control code travels as the "control" extra of an app-wide broadcast with this action,
     * for a receiver registered for that action.
     */
    @Override
    protected void sendBroadcastToService(int control) {
        Intent intent = new Intent();
        intent.setAction("com.jph.musicbox.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        this.sendBroadcast(intent);
    }

}
