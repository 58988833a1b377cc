/*
 * Shows a paged news list, 15 items per page, from the news endpoint. Pull-to-refresh resets
 * pageIndex to 1, and scrolling to the end moves pageIndex forward until it passes pageNum, the
 * page total from the last reply. Page 1 replaces listAll and later pages are appended to it. The
 * type field comes from the intent and from NewsEvents received on the main thread through
 * EventBus. Type 2 pauses the MusicService player and makes the next loaded page turn on the
 * adapter's isSpeak. Type 3 closes the screen. Type 4 speaks the content of the current item.
 * Every request ends by hiding the loading indicator.
 */
package com.bralania.xh.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.adapter.NewsListAdapter;
import com.bralania.xh.bean.NewsBean;
import com.bralania.xh.event.NewsEvent;
import com.bralania.xh.music.MusicService;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.refersh.BaseRefreshLayout;
import com.bralania.xh.refersh.RefreshLayout;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListActivity extends BaseActivity implements View.OnClickListener {
    private NewsListAdapter adapter;
    private ImageView iv_back;
    private TextView tv_title;
    private LoadMoreRecyclerView recyclerView;
    private RefreshLayout swipeRefreshLayout;

    /**
     * pageNum starts at 1 and is replaced by total_page after each successful reply; pageIndex is
     * the page that was last requested.
     */
    private int pageIndex = 1, pageNum = 1;
    /**
     * Holds every loaded item in page order, and the whole list is handed to the adapter after
     * each page.
     */
    private List<NewsBean.DataInfo.NewsInfo> listAll = new ArrayList<>();

    /**
     * Set from the intent (0 when the extra is missing) and overwritten by each NewsEvent; a 2
     * stays here until the next successful page uses it and resets it to 1.
     */
    public int type = 1;

    @Override
    public void init(Bundle savedInstanceState) {
        // EventBus registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.init(savedInstanceState);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        type = getIntent().getIntExtra("type", 0);

        if (type == 2) {
            if (MusicService.mediaPlayer.isPlaying()) {
                MusicService.mediaPlayer.pause();
            }
        }

        recyclerView = (LoadMoreRecyclerView) this.findViewById(R.id.recyclerView);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("听新闻");
        iv_back.setOnClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnPullListener(new BaseRefreshLayout.OnPullCallBackListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            // Left empty because paging comes from the RecyclerView's load-more listener and not
            // from pulling up.
            @Override
            public void onLoad() {
            }
        });

        adapter = new NewsListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                // With total_page 3, the load-more after page 3 makes pageIndex 4, which is
                // greater than 3, so loading stops with onComplete(true) and no request is sent.
                if (pageIndex > pageNum) {
                    recyclerView.onComplete(true);
                } else {
                    getData();
                }
            }
        });

        pageIndex = 1;
        getData();
    }

    //回调方法用来接收事件通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEvent event) {
        // Because the event's type is stored in the shared field, a type 2 event also sets isSpeak
        // on the next successful page load.
        type = event.getType();
        if (type == 2) {
            if (MusicService.mediaPlayer.isPlaying()) {
                MusicService.mediaPlayer.pause();
            }
            // Clears the adapter's isStop flag after a type 2 event.
            adapter.isStop = false;
        }
        if (type == 3) {
            finish();
        }

        if (type == 4) {
            // Type 4 re-attaches the adapter's synthesizer listener, then reads aloud the item at
            // adapter.speakIndex after its content passes through CommonUtil.getNewsContent;
            // nothing is spoken if CommonUtil has no synthesizer holder.
            adapter.setSpeechSynthesizerListener();
            if (CommonUtil.baiduUtil != null)
                CommonUtil.baiduUtil.mSpeechSynthesizer.speak(CommonUtil.getNewsContent(listAll.get(adapter.speakIndex).getContent()));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_carlist;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Speech is stopped on destroy so it does not continue after the list is gone.
        if (CommonUtil.baiduUtil != null)
            CommonUtil.baiduUtil.mSpeechSynthesizer.stop();
    }

    private void getData() {
        // Each outcome below (success, 403/416, a parse error or a failed request) calls
        // cancelLoading to end this indicator.
        showLoading();
        // A failed page ends the loading, the pull and the load-more, whichever asked.
        final Runnable failed = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.finishPull();
                recyclerView.onComplete(false);
                cancelLoading();
            }
        };
        // The page number is appended to indexNews with a fixed page size; page 2 requests
        // indexNews followed by "2&pn=15".
        OkHttpManager.OkHttpGetData(ClientUtil.indexNews + pageIndex + "&pn=15",
                CommonUtil.getSessionID(this),
                new OkHttpInterface() {
                    @Override
                    public void onSuccessData(String data) {
                        try {
                            NewsBean bean = new Gson().fromJson(data, NewsBean.class);
                            if (bean.getCode() == 200) {
                                // a refresh reloads the first page, so drop the old items
                                if (pageIndex == 1) {
                                    listAll.clear();
                                }
                                listAll.addAll(bean.getDatas().getList());
                                pageNum = bean.getDatas().getPage().getTotal_page();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A pending type 2 enables speaking for this page only;
                                        // resetting type to 1 keeps later pages from enabling it
                                        // again.
                                        if (type == 2) {
                                            adapter.isSpeak = true;
                                            type = 1;
                                        } else {
                                            adapter.isSpeak = false;
                                        }
                                        adapter.setDataList(listAll);
                                        // Page 1 comes from the first load or a refresh, so the
                                        // pull indicator is ended; any other page ends the
                                        // load-more with false, which leaves more pages possible.
                                        if (pageIndex == 1) {
                                            swipeRefreshLayout.finishPull();
                                        } else {
                                            recyclerView.onComplete(false);
                                        }

                                        cancelLoading();
                                    }
                                });
                            } else if (bean.getCode() == 403 || bean.getCode() == 416) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelLoading();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Rolling back means the next load-more asks for the same page again:
                            // if page 3 fails, pageIndex goes back to 2 and the next scroll asks
                            // for 3. Page 1 is never decremented, so the index stays at 1 or
                            // above.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            e.printStackTrace();
                            runOnUiThread(failed);
                        }
                    }

                    @Override
                    public void onFailData(String data) {
                        // Same rollback and ending when the request itself fails.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        runOnUiThread(failed);
                    }
                });
    }
}
