/*
 * Part of the stand-in for the app's backend server (which can't be had): the seed data it serves,
 * read from stubs/server/seed.json, and the weather worked out from it for the current day.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Seed {

    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    Map<String, String> wechat;
    List<Banner> banners = new ArrayList<>();
    List<UniversalCode> universal_codes = new ArrayList<>();
    List<Song> songs = new ArrayList<>();
    List<News> news = new ArrayList<>();
    Weather weather;

    static class Banner {
        String title, img, target;
    }

    static class UniversalCode {
        String code, mobile;
    }

    static class Song {
        int id;
        String name, album, pic;
        List<String> singers = new ArrayList<>();
    }

    static class News {
        String title, date, pic, content;
    }

    static class Weather {
        String province, city, report_time;
        int pressure;
        List<Day> days = new ArrayList<>();
    }

    static class Day {
        String day_weather, night_weather, wind_direction, wind_power;
        int day_temp, night_temp, humidity;
    }

    /**
     * Reads the seed from the file named by the system property xh.seed, else stubserver/seed.json
     * on the class path, else stubs/server/seed.json under the working directory or the compiled
     * classes' directory or one of their parents.
     */
    static Seed load() {
        try {
            String named = System.getProperty("xh.seed");
            InputStream in = named != null ? new FileInputStream(named) : Seed.class.getResourceAsStream("/stubserver/seed.json");
            File classes = new File(Seed.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File start : new File[] {new File("").getAbsoluteFile(), classes.getAbsoluteFile()}) {
                for (File dir = start; in == null && dir != null; dir = dir.getParentFile()) {
                    File file = new File(dir, "stubs/server/seed.json");
                    in = file.isFile() ? new FileInputStream(file) : null;
                }
            }
            if (in == null) {
                throw new IllegalStateException("seed.json not found (set -Dxh.seed=<path>)");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, Seed.class);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    Song song(String id) {
        for (Song song : songs) {
            if (String.valueOf(song.id).equals(id)) {
                return song;
            }
        }
        return null;
    }

    /** A singer's id: its place among the seed's singers in order of first appearance, from 1; 0 if unknown. */
    int singerId(String name) {
        List<String> seen = new ArrayList<>();
        for (Song song : songs) {
            for (String singer : song.singers) {
                if (!seen.contains(singer)) {
                    seen.add(singer);
                }
            }
        }
        return seen.indexOf(name) + 1;
    }

    /** The seeded day offset from today, kept within the seeded days. */
    Day day(int offset) {
        return weather.days.get(Math.max(0, Math.min(offset, weather.days.size() - 1)));
    }

    static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(ZONE);
        return format.format(date);
    }

    static Calendar today() {
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** yyyy-MM-dd of today plus offset days. */
    static String date(int offset) {
        Calendar calendar = today();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /** Week day of today plus offset days, 1 (Monday) to 7 (Sunday). */
    static String week(int offset) {
        Calendar calendar = today();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return String.valueOf(day == 0 ? 7 : day);
    }

    /**
     * The temperature at an hour of a day: the night low at 02:00 rising to the day high at 14:00
     * along a cosine, e.g. 20 at 08:00 between 14 and 26.
     */
    static int temperatureAt(Day day, int hour) {
        double rise = (1 - Math.cos(2 * Math.PI * (hour - 2) / 24.0)) / 2;
        return (int) Math.round(day.night_temp + (day.day_temp - day.night_temp) * rise);
    }

    /** "≤3" as spoken words, the way the app's weather screen writes it. */
    static String spokenPower(String power) {
        return power.replace("≤", "小于等于").replace("≥", "大于等于");
    }

    /** The sentence spoken for a weather question about today plus offset days. */
    String weatherText(int offset) {
        offset = Math.max(0, Math.min(offset, weather.days.size() - 1));
        Day day = weather.days.get(offset);
        String when = offset == 0 ? "今天" : offset == 1 ? "明天" : offset == 2 ? "后天" : date(offset);
        String sky = day.day_weather.equals(day.night_weather) ? day.day_weather
                : day.day_weather + "转" + day.night_weather;
        return weather.city + when + sky + "，最高气温" + day.day_temp + "度，最低气温" + day.night_temp
                + "度，湿度百分之" + day.humidity + "，" + day.wind_direction + "风" + spokenPower(day.wind_power) + "级";
    }
}
