package com.bralania.xh.car;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.animation.Animation;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;
import com.bralania.xh.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import static com.bralania.xh.car.CarListActivityTest.LAT;
import static com.bralania.xh.car.CarListActivityTest.LNG;
import static com.bralania.xh.car.CarListActivityTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SearchSelfCarActivityTest {

    @Test
    public void showsTheAddressTheDistanceOfEachFixAndTurnsTheArrowWithTheCompass() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        Intent intent = new Intent(app, SearchSelfCarActivity.class)
                .putExtra("lat", LAT).putExtra("lng", LNG).putExtra("address", "地下车库B2");
        SearchSelfCarActivity car = Robolectric.buildActivity(SearchSelfCarActivity.class, intent).setup().get();
        assertEquals("地下车库B2", Screen.text(car.getWindow().getDecorView(), R.id.tv_area));

        car.onLocationChanged(fix(LAT + 0.0135, LNG));
        assertEquals("1.50km", Screen.text(car.getWindow().getDecorView(), R.id.tv_distance));
        car.onLocationChanged(fix(LAT + 0.0045, LNG));
        assertTrue(Screen.text(car.getWindow().getDecorView(), R.id.tv_distance).matches("50\\d\\.\\d\\dm|49\\d\\.\\d\\dm"));

        SensorEvent event = SensorEventBuilder.newBuilder(compass, new float[]{90f, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        // the arrow turns a step each 20 ms, by less as it comes near the compass's heading
        for (int step = 0; step < 100; step++) {
            car.mCompassViewUpdater.run();
        }
        Animation north = car.findViewById(R.id.iv_direction_n).getAnimation();
        assertEquals(270f, ReflectionHelpers.<Float>getField(north, "mToDegrees"), 1f);
    }
}
