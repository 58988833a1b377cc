/*
 * Checks two weather screens against the weather seeded in the Backend server. It covers the
 * texts, temperatures and icons for today and the coming days, the update time, the hourly strip
 * and the day or night background. Expected dates come from day() in Beijing time, so they match
 * whatever the JVM default zone is. Tests that change the seeded weather through seededWeather(),
 * or change the default zone, restore them in finally, because later tests share both.
 */
package com.bralania.xh.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Wait;
import com.bralania.xh.view.LoadingDialog;
import com.bralania.xh.weather.TecentWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WeatherActivityTest {

    /** The stand-in dates its weather in Beijing time. */
    private static final TimeZone BEIJING = TimeZone.getTimeZone("Asia/Shanghai");

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Today plus days, in Beijing, in that pattern. */
    private static String day(int days, String pattern) {
        // Calendar.add rolls the month and year over, so day(3, ...) near a month's end gives a
        // date in the next month; with Locale.CHINA, EEEE yields a Chinese weekday name.
        Calendar day = Calendar.getInstance(BEIJING);
        day.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(BEIJING);
        return format.format(day.getTime());
    }

    @Test
    public void showsTodayAndTheComingDaysWithTheirLabelsIconsAndWind() throws Exception {
        assertTrue(Backend.server.getPort() > 0);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        LinearLayout days = activity.findViewById(R.id.ll_add);
        // The three coming days are added as rows only after the reply is handled, so their count
        // marks a filled screen.
        Wait.until(() -> days.getChildCount() == 3);
        View screen = activity.getWindow().getDecorView();
        // ids and texts are parallel; the last text is today's weekday, computed rather than
        // fixed.
        int[] ids = {R.id.tv_title, R.id.tv_location, R.id.tv_weather, R.id.tv_hum, R.id.tv_wind, R.id.tv_temp,
                R.id.tv_day_temp, R.id.tv_night_temp, R.id.tv_week};
        String[] texts = {"07:30更新", "北京市", "晴", "湿度：35%", "风：小于等于3级", "26°~14°", "白天温度：26°",
                "晚上温度：14°", day(0, "EEEE")};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(screen, ids[i]));
        }
        // The next two days get word labels, while the third is shown as a month-day date.
        String[] labels = {"明天", "后天", day(3, "MM月dd日")};
        String[] temps = {"24°~15°", "20°~13°", "23°~14°"};
        // 多云, 小雨, 雷阵雨 (its own icon, not the rain one)
        int[] icons = {R.mipmap.cloud_zq, R.mipmap.small_logo, R.mipmap.shower_logo};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], text(days.getChildAt(i), R.id.tv_date));
            assertEquals(temps[i], text(days.getChildAt(i), R.id.tv_wd));
            ImageView icon = days.getChildAt(i).findViewById(R.id.iv_logo);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // the update time shows below the action bar; tapping it asks again and replaces the days
        int[] at = new int[2];
        // getLocationInWindow writes x then y into at; y at least the action bar's height means
        // the title sits below it, not behind it.
        activity.findViewById(R.id.tv_title).getLocationInWindow(at);
        assertTrue(at[1] >= activity.getActionBar().getHeight());
        ((TextView) activity.findViewById(R.id.tv_location)).setText("");
        // Location was blanked first, so the wait can only end after a fresh reply refills it; the
        // count staying 3 shows the old days were replaced, not appended.
        activity.findViewById(R.id.tv_title).performClick();
        Wait.until(() -> text(screen, R.id.tv_location).equals("北京市"));
        assertEquals(3, days.getChildCount());
    }

    /** The stand-in's seeded weather; a test that changes it puts it back. */
    private static Object seededWeather() {
        // Reaches the server's private seed object and its weather field; the object is live, so
        // field writes change what later replies contain.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(Backend.server, "seed"), "weather");
    }

    @Test
    public void aReportTimeWithAOneDigitHourIsShownWhole() throws Exception {
        Object weather = seededWeather();
        String time = ReflectionHelpers.getField(weather, "report_time");
        // A one-digit hour must come through as written, e.g. 7:30更新, not cut or padded.
        ReflectionHelpers.setField(weather, "report_time", "7:30");
        try {
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
            LinearLayout days = activity.findViewById(R.id.ll_add);
            Wait.until(() -> days.getChildCount() == 3);
            assertEquals("7:30更新", text(activity.getWindow().getDecorView(), R.id.tv_title));
        } finally {
            ReflectionHelpers.setField(weather, "report_time", time);
        }
    }

    @Test
    public void aRefusedReplyEndsTheLoading() throws Exception {
        // with no days the stand-in answers code 500
        Object weather = seededWeather();
        List<?> days = ReflectionHelpers.getField(weather, "days");
        ReflectionHelpers.setField(weather, "days", new ArrayList<>());
        try {
            // The LoadingDialog appears as the request starts; the test passes once the refused
            // reply hides it.
            Robolectric.buildActivity(WeatherActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog);
            Wait.until(() -> !loading.isShowing());
        } finally {
            ReflectionHelpers.setField(weather, "days", days);
        }
    }

    @Test
    public void nightBackgroundFromSixInTheEveningToSixInTheMorning() {
        TimeZone saved = TimeZone.getDefault();
        // hours and night are parallel: 17:30 and 6:30 are day, 18:30 and 5:30 are night, testing
        // both edges of the window.
        int[] hours = {17, 18, 5, 6};
        boolean[] night = {false, true, true, false};
        try {
            for (int i = 0; i < hours.length; i++) {
                // a zone whose clock shows hours[i]:30 now
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Example: if UTC now reads 10:00 and hours[i] is 18, offset = 18*60+30-600 = 510
                // minutes, so GMT+08:30 shows 18:30; floorMod keeps the result in 0..1439.
                int offset = Math.floorMod(hours[i] * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 1440);
                // Offsets over 12 hours fold to negative, e.g. 900 becomes -540 and the zone is
                // GMT-09:00, keeping the ID within the usual offset range.
                offset = offset > 720 ? offset - 1440 : offset;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%s%02d:%02d",
                        offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
                WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
                int background = shadowOf(activity.findViewById(R.id.scrollView).getBackground()).getCreatedFromResId();
                // The message names the hour under test, so a failure says which edge broke.
                assertEquals(hours[i] + ":30", night[i], background == R.mipmap.bg_night);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void tencentShowsNowTheNext24HoursInOrderAndTheDays() throws Exception {
        assertTrue(Backend.server.getPort() > 0);
        TecentWeatherActivity activity = Robolectric.buildActivity(TecentWeatherActivity.class).setup().get();
        LinearLayout hours = activity.findViewById(R.id.ll_first);
        // Twenty-four hourly rows mark that the reply has been handled.
        Wait.until(() -> hours.getChildCount() == 24);
        String now = text(activity.getWindow().getDecorView(), R.id.tv_now_weather);
        // The temperature digits are matched loosely, while the humidity, pressure and wind are
        // fixed by the seed.
        assertTrue(now, now.matches("温度\\d+℃  湿度 35%  气压  1012hPa   南风≤3级"));

        // from this hour (or the one before, had the hour turned since the reply) on
        int hour = Integer.parseInt(text(hours.getChildAt(0), R.id.tv_time).substring(0, 2));
        // The first row may be the current Beijing hour or the one before: the gap is 0 or 1, and
        // both divide by 2 to 0. E.g. now 00 and first row 23 gives (0-23+24)%24 = 1, which
        // passes.
        assertEquals(0, (Calendar.getInstance(BEIJING).get(Calendar.HOUR_OF_DAY) - hour + 24) % 24 / 2);
        for (int i = 0; i < 24; i++) {
            // Each row is the first hour plus i, wrapping past 23 to 00.
            assertEquals(String.format(Locale.ROOT, "%02d:00", (hour + i) % 24), text(hours.getChildAt(i), R.id.tv_time));
        }

        ListView days = activity.findViewById(R.id.lv_day);
        assertEquals(4, days.getAdapter().getCount());
        // Tomorrow's entry is built straight from the adapter at position 1, so it does not depend
        // on the ListView having laid it out.
        View tomorrow = days.getAdapter().getView(1, null, days);
        assertEquals(day(1, "yyyy-MM-dd"), text(tomorrow, R.id.tv_data));
        assertEquals(day(1, "EEEE"), text(tomorrow, R.id.tv_week));
        assertEquals("多云东南风≤3级最高气温24℃", text(tomorrow, R.id.tv_light_weather));
        assertEquals("阴东南风≤3级最低气温15℃", text(tomorrow, R.id.tv_night_weather));
    }
}
