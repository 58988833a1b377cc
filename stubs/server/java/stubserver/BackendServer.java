/*
 * Stands in for the app's backend server (every URL in com.bralania.xh.net.ClientUtil), which
 * can't be had: a small working replacement on the JDK's HTTP server, its state in memory. It
 * issues SMS codes (written to stdout, as no SMS gateway can be had) and session tokens, keeps
 * parking records and favourites per user, pages them, serves the seed's music, news and weather,
 * parses the voice assistant's intents, and serves the pictures and tracks its replies point at.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final int PAGE_SIZE = 10;
    private static final long CODE_TTL = 10 * 60 * 1000L;
    private static final long TOKEN_TTL = 30L * 24 * 60 * 60 * 1000;
    private static final String SESSION_HEADER = "sessionid";
    /** Tencent's wind direction codes, as data.observe.wind_direction carries them. */
    private static final List<String> WIND_CODES = Arrays.asList("", "东北", "东", "东南", "南", "西南", "西", "西北", "北");
    private static final byte[] SILENT_MP3 = silentMp3();

    private int port;
    private final Seed seed = Seed.load();
    private final IntentRules intents = new IntentRules(seed);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private Front front;
    private ExecutorService executor;

    private final Map<String, Issued> codes = new HashMap<>();
    private final Map<String, Issued> sessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> loginKeys = new LinkedHashMap<>();
    private int nextParkId = 1;

    /** A value issued at a time: an SMS code (value the code) or a session (value the mobile). */
    private static class Issued {
        final String value;
        final long time = System.currentTimeMillis();
        boolean used;

        Issued(String value) {
            this.value = value;
        }
    }

    private static class User {
        String mobile, nickname, login_key;
        final List<Park> parks = new ArrayList<>();
        final LinkedHashMap<String, Fav> favs = new LinkedHashMap<>();
    }

    /** One parking record; its fields are the JSON fields of the park replies. */
    private static class Park {
        int id;
        double latitude, longitude;
        String address;
        long dateline;
    }

    private static class Fav {
        String songmid, song_name, songer, pic;
    }

    /** A refused request: the reply's code and datas.error. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String error) {
            super(error);
            this.code = code;
        }
    }

    /** One request: its path, query and form fields, session header and the base address it was sent to. */
    private static class Request {
        String path;
        final Map<String, String> params = new HashMap<>();
        String session;
        String base;

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** port 0 takes any free port. */
    public BackendServer(int port) {
        this.port = port;
        for (Seed.UniversalCode universal : seed.universal_codes) {
            loginKeys.put(universal.code, universal.mobile);
        }
    }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("Backend stand-in listening at " + backend.baseUrl());
    }

    public synchronized void start() {
        try {
            // the public port is the Front's, which hands requests on to this server
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stub-backend");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        try {
            front = new Front(port, server.getAddress().getPort(), executor);
        } catch (IOException e) {
            server.stop(0);
            throw new UncheckedIOException(e);
        }
        port = front.port();
    }

    public synchronized void stop() {
        if (server != null) {
            front.close();
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last SMS code issued to a mobile (used or not), or null. */
    public synchronized String lastCode(String mobile) {
        Issued issued = codes.get(mobile);
        return issued == null ? null : issued.value;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Refuses the request with a reply code and datas.error when the condition holds. */
    private static void refuse(boolean condition, int code, String error) {
        if (condition) {
            throw new Failure(code, error);
        }
    }

    private static Map<String, Object> ok(Object datas) {
        return obj("code", 200, "datas", datas);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            String path = request.path;
            if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                send(exchange, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.matches("/media/\\d+\\.mp3") && seed.song(path.substring(7, path.length() - 4)) != null) {
                send(exchange, 200, "audio/mpeg", SILENT_MP3);
            } else if (page(path) != null) {
                send(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    sendJson(exchange, 200, reply(request));
                } catch (Failure failure) {
                    // refusals are HTTP 200 with their code; only an unknown path is an HTTP 404
                    sendJson(exchange, failure.code == 404 ? 404 : 200,
                            obj("code", failure.code, "datas", obj("error", failure.getMessage())));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, obj("code", 500, "datas", obj("error", "服务器错误")));
        } finally {
            exchange.close();
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), request.params);
        String session = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
        request.session = session == null ? "" : session.trim();
        String host = exchange.getRequestHeaders().getFirst("Host");
        request.base = host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
        return request;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private void sendJson(HttpExchange exchange, int status, Object reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object reply(Request r) {
        switch (r.path) {
            case "/api/pub/init":
                return ok(obj("wx_open_appid", seed.wechat.get("wx_open_appid")));
            case "/api/sms/send": return sendSms(r.param("mobile"));
            case "/api/login/mobile": return loginMobile(r);
            case "/api/login/universal": return loginUniversal(r);
            case "/api/member/info": return member(r);
            case "/api/index/home": return home(r);
            case "/api/park/add": return parkAdd(r);
            case "/api/park/list": return parkList(r);
            case "/api/music/hot": return chart(r, false);
            case "/api/music/new": return chart(r, true);
            case "/api/music/search": return search(r);
            case "/api/music/mine": return mine(r);
            case "/api/music/play": return play(r);
            case "/api/music/fav/add": return favAdd(r);
            case "/api/music/fav/remove": return fav(r, true);
            case "/api/music/fav/state": return fav(r, false);
            case "/api/news/list": return news(r);
            case "/api/weather": return weather();
            case "/weather/common": return tencentWeather();
            case "/api/word/intent":
                String content = r.param("content");
                refuse(content.isEmpty(), 400, "内容为空");
                return ok(intents.datas(IntentRules.heardText(content)));
            default:
                throw new Failure(404, "接口不存在");
        }
    }

    // ---- login and member ----

    private static void checkMobile(String mobile) {
        refuse(mobile.isEmpty(), 400, "请输入手机号码");
        refuse(!mobile.matches("^1[3-9]\\d{9}$"), 400, "手机号码有误");
    }

    private synchronized Object sendSms(String mobile) {
        checkMobile(mobile);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(mobile, new Issued(code));
        // The code only goes to stdout, unlike a real SMS send, which delivers it to the handset.
        // A run reads it from the console or through lastCode(mobile).
        System.out.println("SMS code for " + mobile + ": " + code);
        System.out.flush();
        return ok(obj("mobile", mobile, "expires_in", CODE_TTL / 1000));
    }

    private synchronized Object loginMobile(Request r) {
        String mobile = r.param("mobile");
        checkMobile(mobile);
        String code = r.param("code");
        refuse(code.isEmpty(), 400, "请输入验证码");
        Issued issued = codes.get(mobile);
        refuse(issued == null || issued.used || !issued.value.equals(code), 400, "验证码错误");
        refuse(System.currentTimeMillis() - issued.time > CODE_TTL, 400, "验证码已过期，请重新获取");
        issued.used = true;
        return ok(login(user(mobile), r));
    }

    private synchronized Object loginUniversal(Request r) {
        String code = r.param("code");
        refuse(code.isEmpty(), 400, "请输入万能码");
        String mobile = loginKeys.get(code);
        refuse(mobile == null, 400, "万能码无效");
        return ok(login(user(mobile), r));
    }

    /** Issues a session token bound to the user. */
    private Map<String, Object> login(User user, Request r) {
        String token = String.format(Locale.ROOT, "%032x", new BigInteger(128, random));
        sessions.put(token, new Issued(user.mobile));
        return obj("token", token, "nickname", user.nickname, "mobile", user.mobile,
                "avatar", avatar(user, r), "login_key", user.login_key);
    }

    /**
     * The user of a mobile, made on first login: nickname 用户 and the last four digits, and a
     * login key, the universal code that logs in as this mobile (the seeded one, else a new one).
     */
    private User user(String mobile) {
        User user = users.get(mobile);
        if (user == null) {
            user = new User();
            user.mobile = mobile;
            user.nickname = "用户" + mobile.substring(mobile.length() - 4);
            for (Map.Entry<String, String> entry : loginKeys.entrySet()) {
                if (user.login_key == null && entry.getValue().equals(mobile)) {
                    user.login_key = entry.getKey();
                }
            }
            while (user.login_key == null) {
                String key = String.format(Locale.ROOT, "%08d", random.nextInt(100000000));
                if (!loginKeys.containsKey(key)) {
                    loginKeys.put(key, mobile);
                    user.login_key = key;
                }
            }
            users.put(mobile, user);
        }
        return user;
    }

    /** The user of the request's session: 416 without a session header, 403 for an unknown or expired token. */
    private User session(Request r) {
        refuse(r.session.isEmpty(), 416, "请先登录");
        Issued session = sessions.get(r.session);
        if (session != null && System.currentTimeMillis() - session.time > TOKEN_TTL) {
            sessions.remove(r.session);
            session = null;
        }
        refuse(session == null, 403, "登录已失效，请重新登录");
        return user(session.value);
    }

    private static String avatar(User user, Request r) {
        return r.base + "img/avatar-" + user.mobile.substring(user.mobile.length() - 4) + ".png";
    }

    private synchronized Object member(Request r) {
        User user = session(r);
        return ok(obj("mobile", user.mobile, "nickname", user.nickname, "avatar", avatar(user, r),
                "login_key", user.login_key, "park_nums", user.parks.size()));
    }

    // ---- home and parking ----

    /** Banners, and the parking count and last address of the session's user (0 and "" without one). */
    private synchronized Object home(Request r) {
        List<Object> banners = new ArrayList<>();
        for (Seed.Banner banner : seed.banners) {
            banners.add(obj("title", banner.title, "img_url", r.base + banner.img, "target", banner.target));
        }
        Map<String, Object> car = obj("p_nums", 0, "p_area", "");
        if (!r.session.isEmpty()) {
            try {
                User user = session(r);
                car = obj("p_nums", user.parks.size(),
                        "p_area", user.parks.isEmpty() ? "" : user.parks.get(user.parks.size() - 1).address);
            } catch (Failure ignored) {
                // a stale session still gets the banners
            }
        }
        return ok(obj("banner", banners, "car", car));
    }

    private static double coordinate(String value, double limit) {
        try {
            double number = Double.parseDouble(value);
            if (!Double.isNaN(number) && Math.abs(number) <= limit) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Failure(400, "定位信息有误");
    }

    private synchronized Object parkAdd(Request r) {
        User user = session(r);
        double lat = coordinate(r.param("lat"), 90);
        double lng = coordinate(r.param("lng"), 180);
        refuse(lat == 0 && lng == 0, 400, "定位失败，请稍后重试");
        Park park = new Park();
        park.id = nextParkId++;
        park.latitude = lat;
        park.longitude = lng;
        String address = r.param("address");
        park.address = address.isEmpty() || address.equals("null") ? "未知地点" : address;
        park.dateline = System.currentTimeMillis() / 1000;
        user.parks.add(park);
        return ok(park);
    }

    private synchronized Object parkList(Request r) {
        User user = session(r);
        List<Object> newest = new ArrayList<Object>(user.parks);
        Collections.reverse(newest);
        return ok(page(newest, r.intParam("page", 1), PAGE_SIZE));
    }

    /** One page of items (from 1): datas.page {current_page, total_page, page_size, total} and datas.list. */
    private static Map<String, Object> page(List<Object> items, int page, int size) {
        page = Math.max(1, page);
        int total = items.size();
        int from = Math.min(total, (page - 1) * size);
        List<Object> list = new ArrayList<>(items.subList(from, Math.min(total, from + size)));
        return obj("page", obj("current_page", page, "total_page", Math.max(1, (total + size - 1) / size),
                "page_size", size, "total", total), "list", list);
    }

    // ---- music ----

    private List<Object> artists(List<String> singers, String pic) {
        List<Object> artists = new ArrayList<>();
        for (String singer : singers) {
            Map<String, Object> artist = obj("id", seed.singerId(singer), "name", singer);
            if (pic != null) {
                artist.put("img1v1Url", pic);
            }
            artists.add(artist);
        }
        return artists;
    }

    /** A song as the charts give it (TrackData): id, name, ar, al and the joined singername. */
    private Map<String, Object> track(Seed.Song song, Request r) {
        return obj("id", song.id, "name", song.name, "ar", artists(song.singers, null),
                "al", obj("id", song.id, "name", song.album, "picUrl", r.base + song.pic),
                "singername", join(song.singers));
    }

    /** A song as search and the own list give it: id, name, artists, album (its artist's img1v1Url is the cover). */
    private Map<String, Object> song(int id, String name, List<String> singers, String album, String pic) {
        String first = singers.isEmpty() ? "" : singers.get(0);
        return obj("id", id, "name", name, "artists", artists(singers, pic),
                "album", obj("id", id, "name", album, "picUrl", pic,
                        "artist", obj("id", seed.singerId(first), "name", first, "img1v1Url", pic)));
    }

    private static String join(List<String> parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            out.append(out.length() == 0 ? "" : " ").append(part);
        }
        return out.toString();
    }

    /** Hot chart: the seed's songs as seeded; new chart: the same in reverse. */
    private Object chart(Request r, boolean newest) {
        List<Object> tracks = new ArrayList<>();
        for (Seed.Song song : seed.songs) {
            tracks.add(track(song, r));
        }
        if (newest) {
            Collections.reverse(tracks);
        }
        return obj("code", 200, "playlist", obj("id", newest ? 2 : 1, "name", newest ? "新歌榜" : "热歌榜",
                "trackCount", tracks.size(), "tracks", tracks));
    }

    /** Songs whose name or a singer holds the asked name, or is held in it. */
    private Object search(Request r) {
        String name = r.param("name").toLowerCase(Locale.ROOT);
        refuse(name.isEmpty(), 400, "请输入歌手或歌名");
        List<Object> songs = new ArrayList<>();
        for (Seed.Song song : seed.songs) {
            boolean hit = song.name.toLowerCase(Locale.ROOT).contains(name) || name.contains(song.name.toLowerCase(Locale.ROOT));
            for (String singer : song.singers) {
                hit |= singer.toLowerCase(Locale.ROOT).contains(name) || name.contains(singer.toLowerCase(Locale.ROOT));
            }
            if (hit) {
                songs.add(song(song.id, song.name, song.singers, song.album, r.base + song.pic));
            }
        }
        refuse(songs.isEmpty(), 400, "没有搜到相关歌曲");
        return obj("code", 200, "result", obj("songCount", songs.size(), "songs", songs));
    }

    /** The user's own list: the favourites, newest first. */
    private synchronized Object mine(Request r) {
        User user = session(r);
        List<Object> songs = new ArrayList<>();
        for (Fav fav : user.favs.values()) {
            int id;
            try {
                id = Integer.parseInt(fav.songmid);
            } catch (NumberFormatException e) {
                id = 0;
            }
            List<String> singers = fav.songer.isEmpty() ? new ArrayList<String>()
                    : Arrays.asList(fav.songer.split("[ /、,]+"));
            songs.add(song(id, fav.song_name, singers, "", fav.pic));
        }
        Collections.reverse(songs);
        return obj("code", 200, "result", obj("songCount", songs.size(), "songs", songs));
    }

    /** data: the track url of a seeded song, empty for an unknown id. */
    private Object play(Request r) {
        List<Object> data = new ArrayList<>();
        Seed.Song song = seed.song(r.param("id"));
        if (song != null) {
            data.add(obj("id", song.id, "url", r.base + "media/" + song.id + ".mp3", "size", SILENT_MP3.length,
                    "br", 128000, "type", "mp3", "code", 200));
        }
        return obj("code", 200, "data", data);
    }

    private synchronized Object favAdd(Request r) {
        User user = session(r);
        Fav fav = new Fav();
        fav.songmid = r.param("songmid");
        refuse(fav.songmid.isEmpty(), 400, "歌曲信息有误");
        Seed.Song song = seed.song(fav.songmid);
        fav.song_name = r.param("song_name").isEmpty() && song != null ? song.name : r.param("song_name");
        fav.songer = r.param("songer").isEmpty() && song != null ? join(song.singers) : r.param("songer");
        fav.pic = r.param("pic").isEmpty() && song != null ? r.base + song.pic : r.param("pic");
        user.favs.remove(fav.songmid);
        user.favs.put(fav.songmid, fav);
        return ok(obj("id", fav.songmid, "st", true, "count", user.favs.size()));
    }

    /** Removes a favourite (remove) or tells whether the song is one (datas.st). */
    private synchronized Object fav(Request r, boolean remove) {
        User user = session(r);
        String id = r.param("id");
        refuse(id.isEmpty(), 400, "歌曲信息有误");
        if (remove) {
            user.favs.remove(id);
        }
        return ok(obj("id", id, "st", user.favs.containsKey(id)));
    }

    // ---- news and weather ----

    /** Pages of the seed's news: page from 1, pn items a page (10 if absent, at most 50). */
    private Object news(Request r) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < seed.news.size(); i++) {
            Seed.News news = seed.news.get(i);
            items.add(obj("id", i + 1, "title", news.title, "date", news.date,
                    "thumbnail_pic_s", r.base + news.pic, "content", news.content));
        }
        return ok(page(items, r.intParam("page", 1), Math.max(1, Math.min(50, r.intParam("pn", PAGE_SIZE)))));
    }

    private static String sky(Seed.Day day, int hour) {
        return hour >= 6 && hour < 18 ? day.day_weather : day.night_weather;
    }

    /** The app's weather (datas: city, reporttime, today, casts), the seed's days dated from today. */
    private Object weather() {
        Seed.Weather weather = seed.weather;
        Seed.Day today = seed.day(0);
        int hour = Calendar.getInstance(Seed.ZONE).get(Calendar.HOUR_OF_DAY);
        String reportTime = Seed.date(0) + " " + weather.report_time;
        List<Object> casts = new ArrayList<>();
        for (int i = 0; i < weather.days.size(); i++) {
            Seed.Day day = weather.days.get(i);
            casts.add(obj("date", Seed.date(i), "week", Seed.week(i), "dayweather", day.day_weather,
                    "nightweather", day.night_weather, "daytemp", String.valueOf(day.day_temp),
                    "nighttemp", String.valueOf(day.night_temp), "daywind", day.wind_direction,
                    "nightwind", day.wind_direction, "daypower", day.wind_power, "nightpower", day.wind_power));
        }
        return ok(obj("province", weather.province, "city", weather.city, "reporttime", reportTime,
                "today", obj("weather", sky(today, hour), "temperature", String.valueOf(Seed.temperatureAt(today, hour)),
                        "humidity", String.valueOf(today.humidity), "winddirection", today.wind_direction,
                        "windpower", today.wind_power, "reporttime", reportTime),
                "casts", casts));
    }

    /**
     * Tencent's weather reply (TecentWeatherActivity): data.observe now, data.forecast_1h the next
     * 24 hours from this one, data.forecast_24h the seed's days, both keyed "0", "1", ...
     */
    private Object tencentWeather() {
        Calendar hour = Calendar.getInstance(Seed.ZONE);
        Seed.Day today = seed.day(0);
        int now = hour.get(Calendar.HOUR_OF_DAY);
        Map<String, Object> observe = obj("degree", String.valueOf(Seed.temperatureAt(today, now)),
                "humidity", String.valueOf(today.humidity), "pressure", String.valueOf(seed.weather.pressure),
                "precipitation", "0", "update_time", Seed.format("yyyyMMddHHmm", hour.getTime()),
                "weather", sky(today, now), "wind_direction", String.valueOf(Math.max(0, WIND_CODES.indexOf(today.wind_direction))),
                "wind_direction_name", today.wind_direction + "风", "wind_power", today.wind_power);
        Map<String, Object> hourly = new LinkedHashMap<>();
        for (int i = 0; i < 24; i++) {
            int at = hour.get(Calendar.HOUR_OF_DAY);
            Seed.Day day = seed.day((now + i) / 24);
            hourly.put(String.valueOf(i), obj("degree", String.valueOf(Seed.temperatureAt(day, at)),
                    "update_time", Seed.format("yyyyMMddHH0000", hour.getTime()), "weather", sky(day, at),
                    "wind_direction", day.wind_direction + "风", "wind_power", day.wind_power));
            hour.add(Calendar.HOUR_OF_DAY, 1);
        }
        Map<String, Object> daily = new LinkedHashMap<>();
        for (int i = 0; i < seed.weather.days.size(); i++) {
            Seed.Day day = seed.weather.days.get(i);
            daily.put(String.valueOf(i), obj("time", Seed.date(i), "day_weather", day.day_weather,
                    "day_wind_direction", day.wind_direction + "风", "day_wind_power", day.wind_power,
                    "max_degree", String.valueOf(day.day_temp), "night_weather", day.night_weather,
                    "night_wind_direction", day.wind_direction + "风", "night_wind_power", day.wind_power,
                    "min_degree", String.valueOf(day.night_temp)));
        }
        return obj("status", 200, "message", "OK",
                "data", obj("observe", observe, "forecast_1h", hourly, "forecast_24h", daily));
    }

    // ---- pages, pictures, tracks ----

    /** The agreement page (ClientUtil.xyUrl), or null for any other path. */
    private static String page(String path) {
        if (!path.equals("/agreement.html")) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议与隐私政策</title></head><body>"
                + "<h3>用户协议与隐私政策</h3><p>欢迎使用小海。使用本应用即表示您同意本协议。</p>"
                + "<p>我们仅在提供停车记录、语音助手等服务时收集必要的手机号码与位置信息，不会向第三方出售您的个人信息。</p>"
                + "<p>您可以随时在“我的”页面退出登录。</p></body></html>";
    }

    /** A solid-colour PNG, its colour taken from the name; banners are wide. */
    private static byte[] png(String name) throws IOException {
        boolean wide = name.startsWith("banner");
        int width = wide ? 720 : 160;
        int height = wide ? 300 : 160;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Three minutes of silence, a song's length: 6891 MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono, zero data. */
    private static byte[] silentMp3() {
        byte[] mp3 = new byte[6891 * 417];
        for (int frame = 0; frame < 6891; frame++) {
            mp3[frame * 417] = (byte) 0xFF;
            mp3[frame * 417 + 1] = (byte) 0xFB;
            mp3[frame * 417 + 2] = (byte) 0x90;
            mp3[frame * 417 + 3] = (byte) 0xC4;
        }
        return mp3;
    }
}
