/*
 * Part of the stand-in for the app's backend server (which can't be had): the intent service of
 * the voice assistant, worked out from the heard text by keyword rules. Domains, intents and slots
 * are those that activity.BaseActivity's handler tests.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IntentRules {

    private static final Pattern CALL = Pattern.compile(
            "^(?:打个电话给|打电话给|拨打电话给|电话打给|打给|呼叫|拨打|拨通|致电)(.+?)(?:的电话)?$");
    private static final Pattern CALL_TO = Pattern.compile("^给(.+?)打(?:个|一个)?电话$");
    private static final Pattern MUSIC = Pattern.compile(
            "^(?:我想听|我要听|想听|来一首|来首|放一首|放首|播放一首|播放一下|播放|放|听)(.*)$");
    private static final Pattern MUSIC_TAIL = Pattern.compile("(?:唱的歌|的歌曲|的歌|的音乐|的专辑|的新歌)$");
    private static final Pattern GENERIC_MUSIC = Pattern.compile("^(?:一首|一下|首|点|个)?(?:音乐|歌曲|歌|首歌|一首歌)?$");
    private static final Pattern WEBSITE = Pattern.compile(
            "^(?:打开|访问|进入|浏览)(.+?)(?:的)?(?:网站|官网|网址|网页|主页)$");
    private static final Pattern WEB_ADDRESS = Pattern.compile(
            "^(?:打开|访问|进入|浏览)((?:www\\.)?[a-z0-9-]+\\.(?:com|cn|net|org)(?:\\.cn)?)$");
    private static final Pattern ROUTE_FROM = Pattern.compile("^从(.+?)(?:到|去)(.+?)(?:怎么走|怎么去|的路线|的路)?$");
    private static final Pattern ROUTE = Pattern.compile(
            "^(?:导航到|导航去|导航至|带我去|带我到|我要去|我想去|送我去|开车去|去往|前往|导航|去|到)(.+?)(?:怎么走|怎么去|的路线|的路)?$");
    private static final Pattern ROUTE_ASK = Pattern.compile("^(.+?)(?:怎么走|怎么去)$");
    private static final Pattern POI_WHERE = Pattern.compile("^(.+?)在哪(?:里|儿)?$");
    private static final Pattern POI = Pattern.compile("^(?:附近的|附近有没有|找一下|查找|搜索|找|哪里有)(.+)$");

    private final Seed seed;

    IntentRules(Seed seed) {
        this.seed = seed;
    }

    /**
     * The heard text of the recogniser's JSON that BaiduUtil posts: raw_text, else the first of
     * results_recognition; content that is no JSON object is taken as the text itself.
     */
    static String heardText(String content) {
        try {
            JsonElement element = JsonParser.parseString(content);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("raw_text") && !object.get("raw_text").isJsonNull()) {
                    return object.get("raw_text").getAsString();
                }
                JsonArray candidates = object.getAsJsonArray("results_recognition");
                return candidates != null && candidates.size() > 0 ? candidates.get(0).getAsString() : "";
            }
        } catch (RuntimeException e) {
            // not JSON: the plain text
        }
        return content;
    }

    /** datas of the reply: raw_text, result (one intent, or none) and txt (what to speak). */
    Map<String, Object> datas(String heard) {
        List<Object> result = new ArrayList<>();
        List<String> txt = new ArrayList<>();
        Map<String, Object> intent = match(clean(heard), txt);
        if (intent != null) {
            result.add(intent);
        }
        return BackendServer.obj("raw_text", heard, "result", result, "txt", txt);
    }

    /** Drops punctuation (dots inside a web address stay), blanks, the wake word and polite openings. */
    static String clean(String text) {
        String t = text.replaceAll("[[\\s\\p{P}~～]&&[^.]]", "").replaceAll("\\.+$", "").toLowerCase();
        t = t.replaceAll("^(?:小海)+", "");
        t = t.replaceAll("^(?:请|麻烦)?(?:你)?(?:帮我|替我)?", "");
        return t.replaceAll("(?:吧|啊|呀|呢|吗|哦)+$", "");
    }

    private Map<String, Object> match(String t, List<String> txt) {
        if (t.isEmpty()) {
            return null;
        }
        if (t.contains("导航") && has(t, "退出", "结束", "关闭", "停止", "取消", "关掉")) {
            return intent("navigate_instruction", "CLOSE", slot("action", "退出导航"));
        }
        Matcher m = first(t, CALL, CALL_TO);
        if (m != null) {
            String target = digits(m.group(1).replaceAll("(?:一下)$", ""));
            return intent("telephone", "CALL", slot(target.matches("\\d+") ? "phone_num" : "name", target));
        }
        if (has(t, "音量", "声音", "大声", "小声", "大点声", "小点声")) {
            int up = lastIndex(t, "大", "增", "高", "响", "加", "提");
            int down = lastIndex(t, "小", "减", "低", "弱", "降", "轻");
            if (up >= 0 || down >= 0) {
                return intent("robot", "ROBOT_VOLUME", slot("volume", up > down ? "增大音量" : "减小音量"));
            }
            return null;
        }
        if (has(t, "天气", "气温", "温度", "下雨", "下雪", "冷不冷", "热不热", "刮风")) {
            int offset = t.contains("后天") ? 2 : t.contains("明天") ? 1 : 0;
            txt.add(seed.weatherText(offset));
            return intent("weather", "USER_WEATHER",
                    slot("time", offset == 2 ? "后天" : offset == 1 ? "明天" : "今天"), slot("city", seed.weather.city));
        }
        if (!t.contains("新闻")) {
            if (has(t, "暂停", "停止播放", "停止音乐", "别放了", "不要放了", "关闭音乐", "不听了", "停一下")) {
                return intent("player", "PAUSE");
            }
            if (has(t, "下一首", "下一曲", "下首", "切歌", "换一首", "换首歌", "下一个")) {
                return intent("player", "PLAY_NEXT");
            }
            if (has(t, "上一首", "上一曲", "上首", "前一首", "上一个")) {
                return intent("player", "PLAY_PREVIOUS");
            }
            Map<String, Object> music = music(t);
            if (music != null) {
                return music;
            }
        }
        m = first(t, WEBSITE, WEB_ADDRESS);
        if (m != null) {
            return intent("website", "OPEN_WEBSITE", slot("website", m.group(1)));
        }
        m = first(t, ROUTE_FROM);
        if (m != null) {
            return intent("map", "ROUTE", slot("start", m.group(1)), slot("arrival", m.group(2)));
        }
        m = first(t, ROUTE, ROUTE_ASK);
        if (m != null) {
            return intent("map", "ROUTE", slot("arrival", m.group(1)));
        }
        m = first(t, POI_WHERE, POI);
        return m == null ? null : intent("map", "POI", slot("keyword", m.group(1)));
    }

    /**
     * Playing something: a singer or song named after the verb gives SEARCH_MUSIC with it in the
     * slots ("周杰伦的晴天" gives a singer and a song slot); no name gives the player's PLAY.
     */
    private Map<String, Object> music(String t) {
        Matcher m = MUSIC.matcher(t);
        if (!m.matches() && !has(t, "继续播放", "开始播放", "听歌")) {
            return null;
        }
        String what = m.matches() ? m.group(1) : "";
        boolean bySinger = MUSIC_TAIL.matcher(what).find();
        what = MUSIC_TAIL.matcher(what).replaceAll("").replaceAll("^(?:一首|一下|首|点)", "");
        if (GENERIC_MUSIC.matcher(what).matches() || has(t, "继续播放", "开始播放")) {
            return intent("player", "PLAY");
        }
        int of = what.indexOf('的');
        if (of > 0 && of < what.length() - 1) {
            return intent("music", "SEARCH_MUSIC", slot("singer", what.substring(0, of)), slot("song", what.substring(of + 1)));
        }
        boolean singer = bySinger;
        for (Seed.Song song : seed.songs) {
            if (song.singers.contains(what)) {
                singer = true;
            } else if (song.name.equals(what)) {
                singer = false;
                break;
            }
        }
        return intent("music", "SEARCH_MUSIC", slot(singer ? "singer" : "song", what));
    }

    /** The first of the patterns that matches the whole text, or null. */
    private static Matcher first(String text, Pattern... patterns) {
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(text);
            if (matcher.matches()) {
                return matcher;
            }
        }
        return null;
    }

    private static Map<String, Object> intent(String domain, String intent, Object... slots) {
        return BackendServer.obj("domain", domain, "intent", intent, "slots", new ArrayList<>(Arrays.asList(slots)));
    }

    private static Map<String, Object> slot(String name, String word) {
        return BackendServer.obj("name", name, "word", word);
    }

    private static boolean has(String text, String... words) {
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static int lastIndex(String text, String... words) {
        int last = -1;
        for (String word : words) {
            last = Math.max(last, text.lastIndexOf(word));
        }
        return last;
    }

    /** Spoken digits as figures ("幺三八" becomes "138"); other text is kept as it is. */
    static String digits(String target) {
        if (!target.matches("[0-9零〇幺一二两三四五六七八九-]+")) {
            return target;
        }
        StringBuilder out = new StringBuilder();
        for (char c : target.toCharArray()) {
            int at = "零〇一幺二两三四五六七八九0123456789".indexOf(c);
            if (at >= 0) {
                out.append(at < 13 ? "0011223456789".charAt(at) : c);
            }
        }
        return out.length() > 0 ? out.toString() : target;
    }
}
