package com.bralania.xh;

import com.bralania.xh.bean.MusicHotBean;
import com.bralania.xh.bean.MusicPlayBean;
import com.bralania.xh.bean.TrackData;
import com.bralania.xh.net.ClientUtil;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Robolectric's MediaPlayer is the device that plays music: the stand-in's track urls (as its
 * play-url endpoint gives them for the chart's songs) are registered as its data sources, each a
 * three-minute track as the stand-in serves it.
 */
public final class Tracks {

    public static final int DURATION = 180000;
    /** Track url by song id. */
    public static final Map<Integer, String> URLS = new HashMap<>();

    public static void register() throws Exception {
        Backend.server.getPort(); // starts the stand-in
        for (TrackData track : get(ClientUtil.HOTMUSICURL, MusicHotBean.class).getPlaylist().getTracks()) {
            String url = get(ClientUtil.MUSICPLAYURL + track.getId(), MusicPlayBean.class).getData().get(0).getUrl();
            URLS.put(track.getId(), url);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
    }

    private static <T> T get(String url, Class<T> type) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return new Gson().fromJson(body, type);
    }

    private Tracks() {
    }
}
