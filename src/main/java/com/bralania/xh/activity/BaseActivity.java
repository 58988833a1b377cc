/*
 * Gives activities a shared base that turns voice-assistant results into app actions and keeps a
 * draggable floating assistant button on screen. A Handler receives results as messages, parses
 * intent JSON into KeyBean and dispatches by domain to music control broadcasts, music search, map
 * navigation, calls, volume, weather speech and news events posted on EventBus. The BaiduUtil held
 * in CommonUtil.baiduUtil is created after audio permission is granted, and onResume rebinds it to
 * the resumed activity's context and handler. Several actions first request a permission and store
 * the needed text in a field. They then finish in onRequestPermissionsResult under a matching
 * request code.
 */
package com.bralania.xh.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.bean.AlData;
import com.bralania.xh.bean.ArData;
import com.bralania.xh.bean.KeyBean;
import com.bralania.xh.bean.TrackData;
import com.bralania.xh.event.MapEvent;
import com.bralania.xh.event.MusicShowEvent;
import com.bralania.xh.event.NewsEvent;
import com.bralania.xh.map.BaiduGuideActivity;
import com.bralania.xh.car.CarListActivity;
import com.bralania.xh.map.MapNavigationActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.utils.AppSharePreferenceMgr;
import com.bralania.xh.utils.BaiduUtil;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.view.LoadingDialog;
import com.bralania.xh.view.SonnyJackDragView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the layout through getContentView. An override of init must call super.init,
 * because onWindowFocusChanged uses imageView without a null check.
 */
public abstract class BaseActivity extends FragmentActivity {


    /**
     * Created on the first showLoading call and reused after that; cancelLoading only dismisses it
     * and never drops the reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * Keeps the place text between the map or website intent and the location permission result,
     * where it is sent as area_text.
     */
    private String area = "";
    /**
     * Holds the joined slot words from the last music search intent, the same text passed to
     * getMusicUrl.
     */
    public String singername = "";

    /**
     * Carries the spoken number or contact word from the telephone intent to the CALL_PHONE result
     * under request code 1004, where it is dialed or resolved by name.
     */
    private String phonenum = "";
    /**
     * Only RECORD_AUDIO is needed before the speech helper is set up; initPermission checks it and
     * requests it under mRequestCode.
     */
    String[] permissions = new String[]{android.Manifest.permission.RECORD_AUDIO};
    /**
     * Scratch list of permissions not yet granted. initPermission clears it on each call, so only
     * the current check counts.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Request code that onRequestPermissionsResult matches to create the speech helper once audio
     * access is granted.
     */
    int mRequestCode = 250;

    /**
     * Both location permissions are requested together under mRequestCode_location before the map
     * screen opens for a map intent.
     */
    String[] permissions_location = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    List<String> mPermissionList_location = new ArrayList<>();
    /**
     * Request code for the location pair. Its result also requires a GPS or network provider to be
     * on before the map opens.
     */
    private final int mRequestCode_location = 251;


    /**
     * Created while the activity is constructed, so it is bound to the main looper. Handled
     * message what values: 0 carries intent JSON, 5 a name or number to call, 6 a spoken route
     * choice and 7 raw recognized text for news control. Other values are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The payload must be a JSON string. Any exception in parsing or in the index
                    // lookups below, such as a slot list that is empty, is caught at the end of
                    // this case and only printed.
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    try {
                        final KeyBean bean = gson.fromJson(result, KeyBean.class);
                        // A reply code other than 200 is dropped with no spoken answer.
                        if (bean.getCode() == 200) {
                            KeyBean.Datas datas = bean.getDatas();
                            // An empty result list means no intent was recognized, so the
                            // assistant speaks a cannot-understand reply, provided the speech
                            // helper exists.
                            if (datas.getResult().size() == 0) {
                                if (CommonUtil.baiduUtil != null) {
                                    CommonUtil.baiduUtil.mSpeechSynthesizer.speak("小海暂时无法识别您的意图");
                                }

                            } else {
                                // Both branches post the same NewsEvent type 3. Any recognized
                                // intent therefore sends it before its domain is handled,
                                // whichever activity is in front.
                                if (BaseActivity.this instanceof NewsListActivity) {
                                    NewsEvent newsEvent = new NewsEvent();
                                    newsEvent.setType(3);
                                    EventBus.getDefault().post(newsEvent);
                                } else {
                                    NewsEvent newsEvent = new NewsEvent();
                                    newsEvent.setType(3);
                                    EventBus.getDefault().post(newsEvent);
                                }
                                // The domain comes from the first result only. A domain not listed
                                // falls out of the switch with no reply.
                                switch (datas.getResult().get(0).getDomain()) {
                                    case "player":
                                        //音乐意图
                                        MusicShowEvent musicShowEvent = new MusicShowEvent();
                                        // The music panel is asked to show before any player
                                        // command is sent.
                                        musicShowEvent.setType("show");
                                        EventBus.getDefault().post(musicShowEvent);
                                        switch (datas.getResult().get(0).getIntent()) {
                                            case "PAUSE":
                                                // The number is sent as the control extra of the
                                                // broadcast built in sendBroadcastToService. Its
                                                // meaning is set by the receiver of that action.
                                                sendBroadcastToService(292);
                                                break;
                                            case "PLAY":
                                                // With an empty shared playlist there is nothing to
                                                // resume or step through, so a search with a fixed
                                                // default term runs instead. getMusicUrl then fills
                                                // the list and posts a play event.
                                                if (CommonUtil.musicList.size() == 0) {
                                                    getMusicUrl("林俊杰");
                                                } else {
                                                    sendBroadcastToService(291);
                                                }
                                                break;
                                            case "PLAY_NEXT":
                                                if (CommonUtil.musicList.size() == 0) {
                                                    getMusicUrl("林俊杰");
                                                } else {
                                                    sendBroadcastToService(295);
                                                }
                                                break;
                                            case "PLAY_PREVIOUS":
                                                if (CommonUtil.musicList.size() == 0) {
                                                    getMusicUrl("林俊杰");
                                                } else {
                                                    sendBroadcastToService(294);
                                                }
                                                break;
                                        }
                                        break;
                                    case "movie":
                                        //电影意图
                                        switch (datas.getResult().get(0).getIntent()) {
                                            case "MOVIE_COMMAND":
                                                // For this intent the command is read from the
                                                // second result and is ignored when there is only
                                                // one result. The codes and the empty-playlist
                                                // fallback match the player branch.
                                                if (datas.getResult().size() >= 2) {
                                                    switch (datas.getResult().get(1).getIntent()) {
                                                        case "PAUSE":
                                                            sendBroadcastToService(292);
                                                            break;
                                                        case "PLAY":
                                                            if (CommonUtil.musicList.size() == 0) {
                                                                getMusicUrl("林俊杰");
                                                            } else {
                                                                sendBroadcastToService(291);
                                                            }
                                                            break;
                                                        case "PLAY_NEXT":
                                                            if (CommonUtil.musicList.size() == 0) {
                                                                getMusicUrl("林俊杰");
                                                            } else {
                                                                sendBroadcastToService(295);
                                                            }
                                                            break;
                                                        case "PLAY_PREVIOUS":
                                                            if (CommonUtil.musicList.size() == 0) {
                                                                getMusicUrl("林俊杰");
                                                            } else {
                                                                sendBroadcastToService(294);
                                                            }
                                                            break;
                                                    }
                                                }
                                                break;
                                        }
                                        break;
                                    case "music":
                                        switch (datas.getResult().get(0).getIntent()) {
                                            case "PLAY_MUSIC":
                                            case "SEARCH_MUSIC":
                                                // All slot words are joined with no separator, so
                                                // slots A and B give the search term AB. With no
                                                // slots the term is empty and the search still runs.
                                                StringBuilder sb = new StringBuilder();
                                                for (int i = 0; i < datas.getResult().get(0).getSlots().size(); i++) {
                                                    sb.append(datas.getResult().get(0).getSlots().get(i).getWord());
                                                }
                                                singername = sb.toString();
                                                getMusicUrl(singername);
                                                break;
                                        }
                                        break;
                                    case "map":
                                        //地图意图
                                        switch (bean.getDatas().getResult().get(0).getIntent()) {
                                            case "ROUTE":
                                                // One slot is taken as the place, and with two slots
                                                // the second is taken. The fall-through to POI keeps
                                                // that choice, since POI only overwrites on a single
                                                // slot. With three or more slots, area keeps
                                                // whatever an earlier intent left in it.
                                                if (bean.getDatas().getResult().get(0).getSlots().size() == 1) {
                                                    area = bean.getDatas().getResult().get(0).getSlots().get(0).getWord();
                                                } else if (bean.getDatas().getResult().get(0).getSlots().size() == 2) {
                                                    area = bean.getDatas().getResult().get(0).getSlots().get(1).getWord();
                                                }
                                                // 继续执行 POI 的处理
                                            case "POI":
                                                if (bean.getDatas().getResult().get(0).getSlots().size() == 1) {
                                                    area = bean.getDatas().getResult().get(0).getSlots().get(0).getWord();
                                                }
                                                // Navigation waits for location permission.
                                                // initPermission_l either opens the map now or
                                                // leaves it to the result under 251; both read area.
                                                initPermission_l();
                                                break;


                                        }
                                        break;
                                    case "robot":
                                    // The first slot word is tested against raise and lower
                                    // characters in two separate checks. A word holding both kinds
                                    // calls addVolume and then downVolume, and a word holding
                                    // neither changes nothing. A missing slot throws and is caught
                                    // below.
                                    case "ROBOT_VOLUME":
                                        //音量调节
                                        if (datas.getResult().get(0).getSlots().get(0).getWord().contains("大") || datas.getResult().get(0).getSlots().get(0).getWord().contains("增")
                                                || datas.getResult().get(0).getSlots().get(0).getWord().contains("高") || datas.getResult().get(0).getSlots().get(0).getWord().contains("响")) {
                                            CommonUtil.addVolume(BaseActivity.this);
                                        }
                                        if (datas.getResult().get(0).getSlots().get(0).getWord().contains("小") || datas.getResult().get(0).getSlots().get(0).getWord().contains("减")
                                                || datas.getResult().get(0).getSlots().get(0).getWord().contains("弱") || datas.getResult().get(0).getSlots().get(0).getWord().contains("低")) {
                                            CommonUtil.downVolume(BaseActivity.this);
                                        }
                                        break;
                                    // Weather reads out the first entry of the reply's ready-made
                                    // text list unchanged.
                                    case "weather":
                                        //天气播报
                                        CommonUtil.baiduUtil.mSpeechSynthesizer.speak(datas.getTxt().get(0));
                                        break;
                                    case "contact":
                                    case "telephone":
                                        // Without CALL_PHONE the word is kept in phonenum and the
                                        // call resumes under 1004 once granted. With the
                                        // permission a SIM is required. A valid mobile number is
                                        // dialed directly with ACTION_CALL; anything else is
                                        // posted back as message 5 to be resolved as a contact
                                        // name.
                                        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            phonenum = bean.getDatas().getResult().get(0).getSlots().get(0).getWord();
                                            //申请CALL_PHONE权限
                                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1004);
                                        } else {
                                            phonenum = bean.getDatas().getResult().get(0).getSlots().get(0).getWord();
                                            if (CommonUtil.ishasSimCard(BaseActivity.this)) {
                                                if (CommonUtil.isMobileNO(phonenum)) {
                                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum)));
                                                } else {
                                                    Message message = new Message();
                                                    message.what = 5;
                                                    message.obj = bean.getDatas().getResult().get(0).getSlots().get(0).getWord();
                                                    handler.sendMessage(message);
                                                }
                                            } else {
                                                if (CommonUtil.baiduUtil != null) {
                                                    CommonUtil.baiduUtil.mSpeechSynthesizer.speak("没有手机卡");
                                                }
                                            }
                                        }
                                        break;
                                    case "website":
                                        switch (bean.getDatas().getResult().get(0).getIntent()) {
                                            case "OPEN_WEBSITE":
                                                // Only fine location is checked here. The granted
                                                // branch opens the map without checking location
                                                // providers, unlike the map domain.
                                                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                    // The map opens under 1005 once granted, with this word.
                                                    area = bean.getDatas().getResult().get(0).getSlots().get(0).getWord();
                                                    //申请权限
                                                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1005);
                                                } else {
                                                    // Any open speech dialog is dismissed and its
                                                    // reference cleared before the map screen starts;
                                                    // initPermission_l and the 251 result do the same.
                                                    if (CommonUtil.baiduUtil != null) {
                                                        if (CommonUtil.baiduUtil.speakDialog != null) {
                                                            CommonUtil.baiduUtil.speakDialog.dismiss();
                                                        }
                                                        CommonUtil.baiduUtil.speakDialog = null;
                                                    }
                                                    Intent intent = new Intent(BaseActivity.this, MapNavigationActivity.class);
                                                    phonenum = bean.getDatas().getResult().get(0).getSlots().get(0).getWord();
                                                    intent.putExtra("area_text", bean.getDatas().getResult().get(0).getSlots().get(0).getWord());
                                                    startActivity(intent);
                                                }
                                                break;
                                        }
                                        break;
                                    case "navigate_instruction":
                                        //导航指示
                                    case "vehicle_instruction":
                                        // Only a close command is acted on. On the guide screen it
                                        // is posted as MapEvent type 3 for that screen to handle;
                                        // on any other screen the assistant says it cannot
                                        // understand.
                                        switch (datas.getResult().get(0).getIntent()) {
                                            case "CLOSE_DEVICE":
                                            case "CLOSE":
                                                if (BaseActivity.this instanceof BaiduGuideActivity) {
                                                    MapEvent mapEvent = new MapEvent();
                                                    mapEvent.setType(3);
                                                    EventBus.getDefault().post(mapEvent);
                                                } else {
                                                    if (CommonUtil.baiduUtil != null) {
                                                        CommonUtil.baiduUtil.mSpeechSynthesizer.speak("小海暂时无法识别您的意图");
                                                    }
                                                }
                                                break;
                                        }
                                        break;
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                    String num = (String) msg.obj;
                    // Resolves the text through CommonUtil.nameNumberCall with the speech
                    // synthesizer. This case reads CommonUtil.baiduUtil directly, so the helper
                    // must exist when message 5 arrives.
                    CommonUtil.nameNumberCall(BaseActivity.this, num, CommonUtil.baiduUtil.mSpeechSynthesizer);
                    break;

                case 6:
                    String numstr = (String) msg.obj;
                    // The whole text is first tested as plain digits. An empty string also
                    // matches, but it leaves the builder empty, so routeNumber stays 0.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher digitMatcher = pattern.matcher(numstr);
                    boolean matches = digitMatcher.matches();
                    StringBuilder builder = new StringBuilder();
                    int routeNumber = 0;
                    if (matches) {
                        // reset is needed because matches() has already consumed the input. The
                        // find loop then collects the digit runs from the start, so "3" gives 3.
                        digitMatcher.reset();
                        while (digitMatcher.find()) {
                            builder.append(digitMatcher.group());
                        }
                        if (!TextUtils.isEmpty(builder.toString())) {
                            // A digit string beyond the int range makes Integer.parseInt throw
                            // NumberFormatException, which this case does not catch.
                            routeNumber = Integer.parseInt(builder.toString());
                        }
                    } else {
                        // Mixed text keeps only the Chinese numeral characters, in order, and
                        // converts them with CommonUtil.getIntegerByNumberStr. Text with no
                        // numerals leaves routeNumber at 0.
                        Pattern chineseDigits = Pattern.compile("[零|一|二|三|四|五|六|七|八|九|十]");
                        Matcher match = chineseDigits.matcher(numstr);
                        while (match.find()) {
                            builder.append(match.group());
                        }

                        if (!TextUtils.isEmpty(builder.toString())) {
                            routeNumber = CommonUtil.getIntegerByNumberStr(builder.toString());
                        }
                    }

                    // Zero means nothing usable was spoken, and it gets a spoken reply. Otherwise
                    // the one-based spoken choice becomes a zero-based index, so route 3 is sent
                    // as 2. It is posted as MapEvent type 1 only when the map navigation screen is
                    // in front and is dropped on other screens.
                    if (routeNumber != 0) {
                        routeNumber = routeNumber - 1;
                        if (BaseActivity.this instanceof MapNavigationActivity) {
                            MapEvent mapEvent = new MapEvent();
                            mapEvent.setType(1);
                            mapEvent.setRoute(routeNumber);
                            EventBus.getDefault().post(mapEvent);
                        }
                    } else {
                        if (CommonUtil.baiduUtil != null) {
                            CommonUtil.baiduUtil.mSpeechSynthesizer.speak("小海暂时无法识别您的意图");
                        }
                    }

                    break;

                case 7:
                    String rawText = (String) msg.obj;
                    // Trace: with the news word on the news list, a stop-type character such as 停
                    // posts NewsEvent type 3 and any other text posts type 2. Away from the list,
                    // it opens NewsListActivity with type 2. Without the news word, a stop-type
                    // character stops news only on the news list and does nothing elsewhere. Other
                    // text gets the cannot-understand reply.
                    if (rawText.contains("新闻")) {
                        if (BaseActivity.this instanceof NewsListActivity) {
                            if (rawText.contains("停") || rawText.contains("结") || rawText.contains("止") || rawText.contains("退") || rawText.contains("关") || rawText.contains("闭")) {
                                if (BaseActivity.this instanceof NewsListActivity) {
                                    NewsEvent newsEvent = new NewsEvent();
                                    newsEvent.setType(3);
                                    EventBus.getDefault().post(newsEvent);
                                }
                            } else {
                                NewsEvent newsEvent = new NewsEvent();
                                newsEvent.setType(2);
                                EventBus.getDefault().post(newsEvent);
                            }
                        } else {
                            Intent intent = new Intent(BaseActivity.this, NewsListActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    } else {
                        if (rawText.contains("停") || rawText.contains("结") || rawText.contains("止") || rawText.contains("退") || rawText.contains("关") || rawText.contains("闭")) {
                            if (BaseActivity.this instanceof NewsListActivity) {
                                NewsEvent newsEvent = new NewsEvent();
                                newsEvent.setType(3);
                                EventBus.getDefault().post(newsEvent);
                            }
                        } else {
                            if (CommonUtil.baiduUtil != null) {
                                CommonUtil.baiduUtil.mSpeechSynthesizer.speak("小海暂时无法识别您的意图");
                            }
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Collects the location permissions not yet granted. If any is missing, both are requested
     * under 251 and the map opens from onRequestPermissionsResult. Otherwise the speech dialog is
     * closed and the map opens now with area as area_text.
     */
    private void initPermission_l() {
        mPermissionList_location.clear();
        for (int i = 0; i < permissions_location.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions_location[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList_location.add(permissions_location[i]);
            }
        }
        if (mPermissionList_location.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions_location, mRequestCode_location);
        } else {
            if (CommonUtil.baiduUtil != null) {
                if (CommonUtil.baiduUtil.speakDialog != null) {
                    CommonUtil.baiduUtil.speakDialog.dismiss();
                }
                CommonUtil.baiduUtil.speakDialog = null;
            }
            Intent intent = new Intent(BaseActivity.this, MapNavigationActivity.class);
            intent.putExtra("area_text", area);
            startActivity(intent);
        }
    }

    /**
     * Floating assistant button wrapping imageView. It is rebuilt on every focus gain, hidden in
     * onStop and removed in onDestroy.
     */
    protected SonnyJackDragView mSonnyJackDragView;

    /**
     * The layout is set before init so a subclass can find its views there. initPermission runs
     * last, after setup, and either makes the audio request or sets up the speech helper.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContentView() != 0) {
            setContentView(getContentView());
        }
        init(savedInstanceState);
        initPermission();
    }

    /**
     * Return 0 to skip setContentView, as when a subclass builds its view another way.
     */
    protected abstract @LayoutRes
    int getContentView();

    /**
     * Init all of your data in this method.
     */
    public void init(Bundle savedInstanceState) {

        // The button is not added to the layout here; onWindowFocusChanged passes it to
        // SonnyJackDragView.Builder.
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.tubiao);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap sets isClickButton and reruns initPermission, which starts the existing
                // helper when audio is granted and then clears the flag. Before the helper exists,
                // a tap does nothing.
                if (CommonUtil.baiduUtil != null) {
                    CommonUtil.baiduUtil.isClickButton = true;
                    initPermission();
                }
            }
        });


    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * When audio is missing, the whole permissions array is requested under 250. When it is
     * granted and no helper exists, one is created, bound to this activity and handler, and set up
     * with setAsr. When a helper exists, it starts only if a button tap set isClickButton, and the
     * flag is reset so a later call from onCreate does not start it.
     */
    public void initPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            if (CommonUtil.baiduUtil == null) {
                CommonUtil.baiduUtil = new BaiduUtil();
                CommonUtil.baiduUtil.context = BaseActivity.this;
                CommonUtil.baiduUtil.handler = handler;
                CommonUtil.baiduUtil.isClickButton = false;
                CommonUtil.baiduUtil.setAsr();
                CommonUtil.baiduUtil.isFirst = false;
            } else {
                if (CommonUtil.baiduUtil.isClickButton) {
                    CommonUtil.baiduUtil.start();
                    CommonUtil.baiduUtil.isClickButton = false;
                }
            }
        }

    }

    /**
     * The helper is shared through CommonUtil, so each resumed activity takes it over by rebinding
     * context and handler. Its messages then reach this activity's handleMessage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtil.baiduUtil != null) {
            CommonUtil.baiduUtil.context = BaseActivity.this;
            CommonUtil.baiduUtil.handler = handler;
        }
    }

    /**
     * Removes this activity's floating button and dismisses any open speech dialog. The shared
     * helper stays in CommonUtil for other activities.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSonnyJackDragView != null) {
            mSonnyJackDragView.remove();
        }
        if (CommonUtil.baiduUtil != null) {
            if (CommonUtil.baiduUtil.speakDialog != null) {
                CommonUtil.baiduUtil.speakDialog.dismiss();
            }
        }
    }

    protected ImageView imageView;
    /**
     * Screen density from the display metrics, refreshed on each focus gain.
     */
    float scale = 1;

    /**
     * Focus gain rebuilds the floating button at the saved position, and focus loss saves where
     * the button is. All activities read the same data preferences, so the spot carries over
     * between screens.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            scale = getResources().getDisplayMetrics().density;

            //创建并设置SonnyJackDragView，可拖动和贴边
            SharedPreferences prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
            int[] pixels = CommonUtil.getScreenPixels(this);
            // The default position is the screen width and height, each less a dimension.
            // getDimension gives pixels and dividing by density turns that back into dp for
            // CommonUtil.dip2px, so at density 2 a 120 px dimension is passed as 60.
            int defaultLeft = pixels[0] - CommonUtil.dip2px(BaseActivity.this, (this.getResources().getDimension(R.dimen.dp_60) / scale));
            int defaultTop = pixels[1] - CommonUtil.dip2px(BaseActivity.this, (this.getResources().getDimension(R.dimen.dp_80) / scale));
            int left = prefs.getInt("left", defaultLeft);
            int top = prefs.getInt("top", defaultTop);
            // The old view is removed before the new one is built so only one floating button
            // exists. It is made visible because onStop hid it.
            if (mSonnyJackDragView != null) {
                mSonnyJackDragView.remove();
                mSonnyJackDragView =
                        new SonnyJackDragView.Builder().setActivity(this).setDefaultLeft(left).setDefaultTop(top).setNeedNearEdge(true).
                                setSize((int) this.getResources().getDimension(R.dimen.dp_53)).setView(imageView).build();
                mSonnyJackDragView.getDragView().setVisibility(View.VISIBLE);
            } else {
                mSonnyJackDragView =
                        new SonnyJackDragView.Builder().setActivity(this).setDefaultLeft(left).setDefaultTop(top).setNeedNearEdge(true).
                                setSize((int) this.getResources().getDimension(R.dimen.dp_53)).setView(imageView).build();

            }

        } else {
            // commit writes synchronously, so the position is stored before the next activity
            // reads it on its own focus gain.
            SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
            int[] location = new int[2];
            // The button's screen coordinates become the left and top builder defaults on the next
            // focus gain.
            imageView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            editor.putInt("left", x);
            editor.putInt("top", y);
            editor.commit();
        }
    }

    /**
     * Sends an implicit broadcast with the code in the control extra. Nothing here checks for a
     * receiver, and no result comes back.
     */
    protected void sendBroadcastToService(int control_code) {
        Intent intent = new Intent();
        intent.setAction("com.jph.musicbox.MUSICSERVICE_ACTION");
        intent.putExtra("control", control_code);
        sendBroadcast(intent);
    }

    /**
     * Searches by appending songname to ClientUtil.MUSICLISTURL and sends the session id with the
     * GET. The reply must hold result.songs, and each song becomes a TrackData with its id, name,
     * artist list and album artist data. Any missing key throws JSONException, which is caught and
     * printed, so a partial reply leaves the playlist as it was.
     */
    public void getMusicUrl(String songname) {
        OkHttpManager.OkHttpGetData(ClientUtil.MUSICLISTURL + songname, CommonUtil.getSessionID(BaseActivity.this), new OkHttpInterface() {
            @Override
            public void onSuccessData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        List<TrackData> list = new ArrayList<>();
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        JSONArray songs = resultObject.getJSONArray("songs");
                        for (int i = 0; i < songs.length(); i++) {
                            TrackData trackData = new TrackData();
                            JSONObject song = songs.getJSONObject(i);
                            int id = song.getInt("id");
                            trackData.setId(id);
                            String name = song.getString("name");
                            trackData.setName(name);
                            JSONArray artists = song.getJSONArray("artists");
                            List<ArData> arDatas = new ArrayList<>();
                            for (int j = 0; j < artists.length(); j++) {
                                JSONObject artistItem = artists.getJSONObject(j);
                                ArData arData = new ArData();
                                arData.setId(artistItem.getInt("id"));
                                arData.setName(artistItem.getString("name"));
                                arDatas.add(arData);
                            }
                            trackData.setAr(arDatas);
                            JSONObject album = song.getJSONObject("album");
                            JSONObject artist = album.getJSONObject("artist");
                            // The album artist's img1v1Url is stored as the picture URL of AlData.
                            String img1v1Url = artist.getString("img1v1Url");
                            AlData alData = new AlData();
                            alData.setPicUrl(img1v1Url);
                            alData.setId(artist.getInt("id"));
                            alData.setName(artist.getString("name"));
                            trackData.setAl(alData);
                            list.add(trackData);
                        }
                        // The shared playlist is replaced only after every song has parsed. An
                        // empty songs array still reaches here, so a search with no hits under
                        // code 200 empties the playlist.
                        CommonUtil.baiduUtil.mSpeechSynthesizer.speak("即将为您播放歌曲");
                        CommonUtil.musicList.clear();
                        CommonUtil.musicList.addAll(list);
                        Gson gson = new Gson();
                        // AppSharePreferenceMgr.clear runs before music_name, the playlist as JSON
                        // and click_type are written. MusicShowEvent type play is then posted.
                        AppSharePreferenceMgr.clear(BaseActivity.this);
                        AppSharePreferenceMgr.put(BaseActivity.this, "music_name", songname);
                        AppSharePreferenceMgr.put(BaseActivity.this, "musiclist", gson.toJson(CommonUtil.musicList));
                        AppSharePreferenceMgr.put(BaseActivity.this, "click_type", "self");
                        MusicShowEvent musicShowEvent = new MusicShowEvent();
                        musicShowEvent.setType("play");
                        EventBus.getDefault().post(musicShowEvent);
                    } else {
                        // A code other than 200 gets a spoken apology, and the playlist is left as
                        // it was.
                        CommonUtil.baiduUtil.mSpeechSynthesizer.speak("非常抱歉 没有搜到歌曲结果");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailData(String result) {

            }
        });
    }

    /**
     * Each request code resumes the action that asked for it. 250 creates a fresh speech helper,
     * replacing any existing one; 251 and 1005 open the map with area; 1004 places the call with
     * phonenum. 190 and 100 open MemberListActivity and CarListActivity or show a refusal toast,
     * and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denial among the requested permissions is enough to stop. An empty grantResults
        // leaves the flag false and is handled as a grant.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (!hasPermissionDismiss) {
                // Unlike initPermission, this creates a new helper even when one already exists.
                CommonUtil.baiduUtil = new BaiduUtil();
                CommonUtil.baiduUtil.context = BaseActivity.this;
                CommonUtil.baiduUtil.handler = handler;
                CommonUtil.baiduUtil.setAsr();
                CommonUtil.baiduUtil.isFirst = false;
            }
        } else if (mRequestCode_location == requestCode) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (!hasPermissionDismiss) {
                // After the grant, the map opens only if GPS or network location is on. Otherwise
                // a toast asks for GPS and area stays set.
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (gpsEnabled || networkEnabled) {

                    if (CommonUtil.baiduUtil != null) {
                        if (CommonUtil.baiduUtil.speakDialog != null) {
                            CommonUtil.baiduUtil.speakDialog.dismiss();
                        }
                        CommonUtil.baiduUtil.speakDialog = null;
                    }
                    Intent intent = new Intent(BaseActivity.this, MapNavigationActivity.class);
                    intent.putExtra("area_text", area);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请打开GPS", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 1005) {
            // Only the first result is checked, since 1005 asks for one permission. An empty
            // array, as on a cancelled request, opens nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(BaseActivity.this, MapNavigationActivity.class);
                intent.putExtra("area_text", area);
                startActivity(intent);
            }
        } else if (requestCode == 1004) {
            // Repeats the granted branch of the telephone intent, using the phonenum saved before
            // the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许了这个Permission
                if (CommonUtil.ishasSimCard(BaseActivity.this)) {
                    if (CommonUtil.isMobileNO(phonenum)) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum)));
                    } else {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = phonenum;
                        handler.sendMessage(message);
                    }
                } else {
                    if (CommonUtil.baiduUtil != null) {
                        CommonUtil.baiduUtil.mSpeechSynthesizer.speak("没有手机卡");
                    }
                }
            }
        } else if (requestCode == 190) {
            // Any denial shows a refusal toast instead of opening the member list; code 100 below
            // works the same way for the car list.
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                showToast("您已拒绝授予权限");
            } else {
                startActivity(new Intent(this, MemberListActivity.class));
            }
        } else if (requestCode == 100) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                showToast("您已拒绝授予权限");
            } else {
                startActivity(new Intent(this, CarListActivity.class));
            }
        }

    }

    /**
     * Drops pending message 3 from the helper's own handler. It also forgets speakDialog without
     * dismissing it, so the next screen starts with no dialog reference.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (CommonUtil.baiduUtil != null) {
            CommonUtil.baiduUtil.utilHandler.removeMessages(3);
            CommonUtil.baiduUtil.speakDialog = null;
        }

    }

    /**
     * Hides the floating button rather than removing it; the next focus gain rebuilds it and makes
     * it visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mSonnyJackDragView != null) {
            mSonnyJackDragView.getDragView().setVisibility(View.GONE);
        }

    }

    /**
     * Reuses one LoadingDialog per activity, creating it with the transparent dialog style on
     * first use.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        } else {
            loadingDialog = new LoadingDialog(this, R.style.dialog_transparent);
            loadingDialog.showLoading();
        }
    }

    public void cancelLoading() {
        // Dismisses only a dialog that exists and is showing, so calling this before showLoading
        // or twice does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg){
        // Uses the application context and centers the toast on screen.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

}
