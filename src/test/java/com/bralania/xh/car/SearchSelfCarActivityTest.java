/*
 * Checks the find-my-car screen: the address, the distance to the car at LAT, LNG, and two
 * animated rotations. The north mark follows the compass and the arrow points at the car. open()
 * adds an orientation sensor and passes the car's position and address in the Intent. turn() sends
 * one compass reading and then runs the screen's updater 100 times by hand, so the rotation
 * settles without waiting on real time. degrees() reads the target angle of the rotation animation
 * on a view.
 */
package com.bralania.xh.car;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;
import com.bralania.xh.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.bralania.xh.car.CarListActivityTest.LAT;
import static com.bralania.xh.car.CarListActivityTest.LNG;
import static com.bralania.xh.car.CarListActivityTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SearchSelfCarActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);
    /**
     * An orientation sensor reports heading in values[0], which is where turn() places it.
     */
    private final Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    /** Find my car for the car parked at LAT, LNG, on a phone with a compass. */
    private ActivityController<SearchSelfCarActivity> open() {
        // The sensor is added before setup, so it already exists when the screen starts.
        shadowOf(sensors).addSensor(compass);
        Intent intent = new Intent(app, SearchSelfCarActivity.class)
                .putExtra("lat", LAT).putExtra("lng", LNG).putExtra("address", "地下车库B2");
        return Robolectric.buildActivity(SearchSelfCarActivity.class, intent).setup();
    }

    /** The compass turns to heading; the arrow follows a step each 20 ms, by less as it comes near. */
    private void turn(SearchSelfCarActivity car, float heading) {
        SensorEvent event = SensorEventBuilder.newBuilder(compass, new float[]{heading, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        for (int step = 0; step < 100; step++) {
            car.mCompassViewUpdater.run();
        }
    }

    private static float degrees(SearchSelfCarActivity car, int id) {
        // Reads the private mToDegrees field of the view's current animation, the angle it is
        // turning to.
        return ReflectionHelpers.<Float>getField(car.findViewById(id).getAnimation(), "mToDegrees");
    }

    @Test
    public void showsTheAddressTheDistanceOfEachFixAndTurnsTheArrowWithTheCompass() {
        SearchSelfCarActivity car = open().get();
        assertEquals("地下车库B2", Screen.text(car.getWindow().getDecorView(), R.id.tv_area));

        car.onLocationChanged(fix(LAT + 0.0135, LNG));
        // A car 0.0135 degrees of latitude away gives 1.50km; 0.0045 gives about 500 m.
        assertEquals("1.50km", Screen.text(car.getWindow().getDecorView(), R.id.tv_distance));
        car.onLocationChanged(fix(LAT + 0.0045, LNG));
        assertTrue(Screen.text(car.getWindow().getDecorView(), R.id.tv_distance).matches("50\\d\\.\\d\\dm|49\\d\\.\\d\\dm"));

        turn(car, 90f);
        // Heading 90 turns the north mark to 360 - 90 = 270.
        assertEquals(270f, degrees(car, R.id.iv_direction_n), 1f);
    }

    @Test
    public void aFailedFixKeepsTheLastDistance() {
        SearchSelfCarActivity car = open().get();
        car.onLocationChanged(fix(LAT + 0.0135, LNG));
        AMapLocation failed = fix(0, 0);
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        car.onLocationChanged(failed);
        // The failed fix leaves the earlier 1.50km in place.
        assertEquals("1.50km", Screen.text(car.getWindow().getDecorView(), R.id.tv_distance));
    }

    @Test
    public void theArrowPointsAtTheCarWhereverItLies() {
        SearchSelfCarActivity car = open().get();
        // the car north-west of here (bearing 315), the north mark turned to 270
        car.onLocationChanged(fix(LAT - 0.001, LNG + 0.001));
        turn(car, 90f);
        // The arrow is the bearing to the car minus the heading: 315 - 90 = 225.
        assertEquals(225f, degrees(car, R.id.iv_direction), 1f);
        // the car south-east of here (bearing 135), the north mark turned to 0
        car.onLocationChanged(fix(LAT + 0.001, LNG - 0.001));
        turn(car, 0f);
        // 135 - 0 = 135; the modulo allows for the arrow having wound past a full turn.
        assertEquals(135f, degrees(car, R.id.iv_direction) % 360, 1f);
    }

    @Test
    public void theArrowKeepsItsTurnOnceItStops() {
        SearchSelfCarActivity car = open().get();
        car.onLocationChanged(fix(LAT + 0.0045, LNG));
        turn(car, 90f);
        // a view drops an ended animation that doesn't fill after, and turns back to 0
        assertTrue(car.findViewById(R.id.iv_direction).getAnimation().getFillAfter());
        assertTrue(car.findViewById(R.id.iv_direction_n).getAnimation().getFillAfter());
    }

    @Test
    public void theArrowTurnsAgainWhenTheScreenComesBack() {
        ActivityController<SearchSelfCarActivity> screen = open();
        SearchSelfCarActivity car = screen.get();
        car.onLocationChanged(fix(LAT + 0.0045, LNG));
        // Pause stops the updater; after a second of idle time, resume must post it to the handler
        // again.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.resume();
        assertTrue(car.mHandler.hasCallbacks(car.mCompassViewUpdater));
    }
}
