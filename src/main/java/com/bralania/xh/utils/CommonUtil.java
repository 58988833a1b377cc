/*
 * Static helpers shared across screens. The voice assistant instance and the play queue are held
 * as process-wide fields without locking. It also covers volume steps and screen metrics, a
 * hot-song cache valid for one day, and the play mode stored through AppSharePreferenceMgr. Text
 * helpers format singer names, durations, weekdays, Chinese numerals and news bodies, and one
 * helper dials a contact by name with spoken feedback.
 */
package com.bralania.xh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.baidu.tts.client.SpeechSynthesizer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralania.xh.bean.ArData;
import com.bralania.xh.bean.MemberData;
import com.bralania.xh.bean.TrackData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The older version's helper: CommUtil plus the voice assistant's shared state (baiduUtil,
 * musicList) and the music, weather, news and phone helpers.
 */
public class CommonUtil extends CommUtil {

    /** 全局唯一的语音助手，由BaseActivity创建 */
    public static BaiduUtil baiduUtil;

    /** 当前播放队列 */
    public static List<TrackData> musicList = new ArrayList<>();

    /** 风向代码 -> 风向（腾讯天气 observe.wind_direction） */
    public static Map<String, String> windDirections = new HashMap<>();

    static {
        // Keys are the code strings as received; an unknown code has no entry, so a lookup yields
        // null.
        windDirections.put("0", "无持续风向");
        windDirections.put("1", "东北风");
        windDirections.put("2", "东风");
        windDirections.put("3", "东南风");
        windDirections.put("4", "南风");
        windDirections.put("5", "西南风");
        windDirections.put("6", "西风");
        windDirections.put("7", "西北风");
        windDirections.put("8", "北风");
        windDirections.put("9", "旋转风");
    }

    private static final String HOT_MUSIC = "hot_music";
    private static final String TODAY_TIME = "today_time";
    private static final String PLAY_MODE = "play_mode";

    /**
     * 媒体音量调高一格
     */
    public static void addVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_SHOW_UI shows the system volume panel on each step.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 媒体音量调低一格
     */
    public static void downVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which
        // truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽高（像素）：[0] 宽，[1] 高
     */
    public static int[] getScreenPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 登录用户名（手机号或昵称），未保存时为空串
     */
    public static String getUsername(Context context) {
        String username = "";
        try {
            // Read from the login preferences file named in Global_Variable, not from share_data.
            username = context.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(Global_Variable.LOGIN_USERNAME, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

    /**
     * 记下今天的日期，热歌缓存只在当天有效
     */
    public static void setTodayTime(Context context) {
        // Pair this with setHotMusic, because getHotMusic accepts the cache only when this stored
        // date is today.
        AppSharePreferenceMgr.put(context, TODAY_TIME, today());
    }

    public static void setHotMusic(Context context, List<TrackData> list) {
        AppSharePreferenceMgr.put(context, HOT_MUSIC, new Gson().toJson(list));
    }

    /**
     * 今天缓存的热歌榜；不是今天存的或没有缓存时为空列表
     */
    public static List<TrackData> getHotMusic(Context context) {
        ArrayList<TrackData> list = new ArrayList<>();
        String day = (String) AppSharePreferenceMgr.get(context, TODAY_TIME, "");
        String json = (String) AppSharePreferenceMgr.get(context, HOT_MUSIC, "");
        // Both entries must exist, and the stored date must equal today's yyyy-MM-dd string.
        if (!today().equals(day) || json.isEmpty()) {
            return list;
        }
        try {
            // Malformed JSON is only logged and yields an empty list.
            List<TrackData> saved = new Gson().fromJson(json, new TypeToken<List<TrackData>>() {
            }.getType());
            if (saved != null) {
                list.addAll(saved);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String today() {
        // Uses the device's default time zone, so the cache day turns over at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 播放模式：0 顺序播放，1 单曲循环，2 随机播放
     */
    public static int getPlayMode(Context context) {
        // The Integer default makes get read an int, so an unset mode returns 0.
        return (Integer) AppSharePreferenceMgr.get(context, PLAY_MODE, 0);
    }

    public static void setPlayMode(Context context, int playMode) {
        AppSharePreferenceMgr.put(context, PLAY_MODE, playMode);
    }

    /**
     * 歌手名，多位歌手用“/”隔开
     */
    public static String getSingerName(List<ArData> ar) {
        StringBuilder sb = new StringBuilder();
        if (ar == null) {
            return "";
        }
        // Null names are skipped without adding a separator, so [A, null, B] gives A/B.
        for (ArData arData : ar) {
            if (arData.getName() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(arData.getName());
        }
        return sb.toString();
    }

    /**
     * 毫秒转为 分:秒，如 75000 -> 01:15
     */
    public static String timeParse(long duration) {
        // Negative durations count as 0, and minutes are not capped: 3725000 ms is 3725 s, which
        // gives 62:05.
        long seconds = Math.max(0, duration) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 星期几。参数为日期 yyyy-MM-dd，或 1-7（1 为星期一，7 为星期日）
     */
    public static String getWeek(String str) {
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        if (str == null) {
            return "";
        }
        str = str.trim();
        if (str.matches("[1-7]")) {
            // % 7 maps 7 to index 0 (星期日), while 1 to 6 index directly.
            return weeks[Integer.parseInt(str) % 7];
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Non-lenient parsing rejects impossible dates such as month 13, which return an empty
            // string.
            format.setLenient(false);
            // Only the first 10 characters are parsed, so a date followed by a time is read by its
            // date part alone.
            Date date = format.parse(str.length() > 10 ? str.substring(0, 10) : str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7, hence the minus one into weeks.
            return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 中文数字转整数，如 一 -> 1，十二 -> 12，二十三 -> 23；其他字符忽略
     */
    public static int getIntegerByNumberStr(String str) {
        String digits = "零一二三四五六七八九";
        // Only the first 十 splits the string: text before it gives the tens and text after it the
        // units, so 三十五 gives tens 3, units 5, result 35. A null input throws here.
        int tenIndex = str.indexOf('十');
        if (tenIndex >= 0) {
            int tens = digitsValue(str.substring(0, tenIndex), digits);
            int units = digitsValue(str.substring(tenIndex + 1), digits);
            // “十二”的十位省略了“一”
            if (tens == 0) {
                // A bare 十 thus gives 1 * 10 + 0 = 10.
                tens = 1;
            }
            return tens * 10 + units;
        }
        // Without 十 the digits read by position, so 一零五 gives 105, and text with no numerals gives
        // 0.
        return digitsValue(str, digits);
    }

    /** 逐位读数字，如 一二 -> 12 */
    private static int digitsValue(String str, String digits) {
        int value = 0;
        for (int i = 0; i < str.length(); i++) {
            // Characters outside 零 to 九 are skipped, so 第三条 reads as 3.
            int digit = digits.indexOf(str.charAt(i));
            if (digit >= 0) {
                value = value * 10 + digit;
            }
        }
        return value;
    }

    /**
     * 新闻正文去掉标签和转义字符，用于显示和朗读
     */
    public static String getNewsContent(String content) {
        if (content == null) {
            return "";
        }
        // Tags are stripped first, so an escaped &lt;b&gt; survives and shows as <b>. &amp; is
        // decoded last, so &amp;lt; becomes &lt; rather than <.
        return content.replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&")
                .trim();
    }

    /**
     * 是否插了可用的手机卡
     */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        int simState = telephonyManager.getSimState();
        // Any state other than absent or unknown counts, so a locked or not-ready card also
        // returns true.
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 按联系人姓名拨号：先找同名的，再找名字包含它的，拨打其第一个手机号；找不到时语音提示
     */
    public static void nameNumberCall(Context context, String name, SpeechSynthesizer speechSynthesizer) {
        // speechSynthesizer must not be null; each path that does not dial speaks a reason.
        if (name == null || name.isEmpty()) {
            speechSynthesizer.speak("没有找到该联系人");
            return;
        }
        List<MemberData> contacts = ContactUtils.getAllContacts(context);
        MemberData found = null;
        for (MemberData memberData : contacts) {
            // An exact match wins over a partial one, even when the partial match comes earlier in
            // the list.
            if (name.equals(memberData.getName())) {
                found = memberData;
                break;
            }
        }
        if (found == null) {
            for (MemberData memberData : contacts) {
                if (memberData.getName() != null && memberData.getName().contains(name)) {
                    found = memberData;
                    break;
                }
            }
        }
        if (found == null) {
            speechSynthesizer.speak("通讯录中没有找到" + name);
            return;
        }
        // Numbers failing isMobileNO are skipped. The first that passes is dialed at once with
        // ACTION_CALL, which needs the call permission.
        for (String phone : found.getPhones()) {
            if (isMobileNO(phone)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
        speechSynthesizer.speak(found.getName() + "没有手机号码");
    }
}
