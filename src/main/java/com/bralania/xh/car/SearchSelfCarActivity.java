/*
 * Guides the user back to a parked car. It shows the distance to the car's coordinates, which
 * arrive as intent extras, and turns two arrows with the phone's heading. Location updates every
 * three seconds set the distance text and a bearing offset, angle_lng, toward the car, while an
 * orientation-sensor listener sets the target heading. A handler loop, started by the first
 * location callback and stopped and restarted with pause and resume, eases the drawn heading
 * toward the target every 20 ms. It turns one arrow by the heading plus angle_lng and the other by
 * the heading alone.
 */
package com.bralania.xh.car;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.utils.StatusBarUtil;

import java.text.DecimalFormat;

public class SearchSelfCarActivity extends BaseActivity implements AMapLocationListener,View.OnClickListener {


    private LinearLayout ll_map;
    private RelativeLayout rl_distance;
    private ImageView iv_up,iv_down,iv_back;

    private int num = 0;
    private Sensor mOrientationSensor;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;
    private Sensor mPressureSensor;

    private SensorManager mSensorManager;

    /**
     * mDirection is the heading now drawn, and mTargetDirection is the latest sensor heading the
     * updater eases toward. Both are kept in 0 to 360.
     */
    private float mDirection;
    private float mTargetDirection;

    private AccelerateInterpolator mInterpolator;

    protected final Handler mHandler = new Handler();

    /**
     * Set in onPause; while it is true the updater stops posting itself again.
     */
    private boolean mStopDrawing;

    /**
     * Start angle of the next rotation, so each animation continues from where the last one ended.
     */
    private float lastDirection = 0f;
    /**
     * Largest step in degrees; the updater clamps its distance to this value.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;

    private TextView tv_distance,tv_area;
    private ImageView iv_direction,iv_direction_n;
    /**
     * Position class from getDirection, -1 until the first valid fix.
     */
    private int type = -1;
    /**
     * Bearing to the car added to iv_direction's rotation. CalulateXYAnagle sets it, and
     * getDirection overwrites it when the two points share an axis.
     */
    private float angle_lng = 0f;

    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;
    LatLng latLng_stop;

    @Override
    public void init() {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black),0);

        // Either sensor may be absent and leave null; onResume and onPause check for that before
        // registering.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        mInterpolator = new AccelerateInterpolator();
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        iv_direction = (ImageView) findViewById(R.id.iv_direction);
        iv_direction_n  = (ImageView) findViewById(R.id.iv_direction_n);
        tv_area = (TextView) findViewById(R.id.tv_area);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // A missing extra falls back to 0.0 for that coordinate.
        latLng_stop = new LatLng(getIntent().getDoubleExtra("lat",0.0),getIntent().getDoubleExtra("lng",0.0));
        tv_area.setText(getIntent().getStringExtra("address"));
        getLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != mlocationClient){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mOrientationSensor) {
            mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (null != mPressureSensor) {
            mSensorManager.registerListener(mPressureSensorEventListener, mPressureSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Clears the flag set in onPause so the updater keeps posting itself again.
        mStopDrawing = false;
        // The updater stopped while paused; it runs again once the first fix has started it.
        if (!isFirst) {
            mHandler.removeCallbacks(mCompassViewUpdater);
            mHandler.postDelayed(mCompassViewUpdater, 20);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The updater's next run sees this and does not schedule itself, ending the loop until
        // onResume.
        mStopDrawing = true;
        if (null != mOrientationSensor) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }

        if (null != mPressureSensor) {
            mSensorManager.unregisterListener(mPressureSensorEventListener);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Unlike the list screen, this client keeps reporting every 3000 ms, so distance and bearing
     * follow the user.
     */
    public void getLocation() {
        showLoading();
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mlocationClient.setLocationListener(this);   //定位回调接口注册
        mLocationOption = new AMapLocationClientOption();

        //选择定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setInterval(1000 * 3);
        mlocationClient.setLocationOption(mLocationOption);
        //开启定位
        mlocationClient.startLocation();
    }

    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {


        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        // Negates the azimuth so the arrow turns against the phone: azimuth 30 becomes -30, which
        // normalises to 330.
        public void onSensorChanged(SensorEvent event) {
            float mFactor = -1;
            float direction = event.values[0] * mFactor;
            mTargetDirection = normalizeDegree(direction);
        }
    };

    private SensorEventListener mPressureSensorEventListener = new SensorEventListener() {


        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        public void onSensorChanged(SensorEvent event) {
        }
    };


    /**
     * Runs on the main thread through mHandler. Each pass moves mDirection part of the way toward
     * mTargetDirection and animates both arrows from lastDirection to the new value.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        public void run() {
            if (null != iv_direction && !mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine to the target direction
                    float to = mTargetDirection;
                    // Picks the shorter way round. With mDirection 350 and target 10, the gap of
                    // -340 becomes +20 by aiming at 370.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    // After clamping, the distance is at most 1, so the ternary below always takes
                    // 0.3, which the accelerate interpolator squares to 0.09. Each step is
                    // therefore 9% of the unclamped gap, so 350 heading for 370 moves to 351.8.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator
                            .getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));

                    // iv_direction points at the car (heading plus angle_lng), while
                    // iv_direction_n below turns with the heading alone.
                    Animation rotateAnimation = new RotateAnimation(
                            lastDirection + angle_lng, mDirection + angle_lng,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f);

                    // Each animation runs 100 ms but a new one starts every 20 ms; fillAfter holds
                    // the view at the end angle between them.
                    rotateAnimation.setDuration(100);
                    rotateAnimation.setFillAfter(true);


                    iv_direction.startAnimation(rotateAnimation);

                    Animation rotateAnimation2 = new RotateAnimation(
                            lastDirection, mDirection, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);

                    rotateAnimation2.setDuration(100);
                    rotateAnimation2.setFillAfter(true);

                    iv_direction_n.startAnimation(rotateAnimation2);


                    lastDirection = mDirection;
                }
                // Posts itself again only while drawing is on and the arrow view exists; once the
                // loop stops, onResume restarts it.
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    /**
     * Classifies the position against the car as type 0-8, 0 meaning same point. On the same
     * meridian or parallel it overwrites angle_lng with 0, 180 or ±90.
     */
    private void getDirection(LatLng current){
        //正北
        if (current.longitude == latLng_stop.longitude ) {
            if (current.latitude < latLng_stop.latitude) {
                type = 1;
                angle_lng = 0f;
            } else if (current.latitude > latLng_stop.latitude) {
                //正南
                type = 2;
                angle_lng = 180f;
            } else {
                type = 0;
            }
        }

        //正东
        if (current.latitude == latLng_stop.latitude ) {
            if (current.longitude > latLng_stop.longitude) {
                type = 3;
                angle_lng = -90f;
            } else if (current.longitude < latLng_stop.longitude) {
                type = 4;
                angle_lng = 90f;
            } else {
                type = 0;
            }
        }

        //东北
        if (current.longitude < latLng_stop.longitude) {
            if (current.latitude < latLng_stop.latitude) {
                type = 5;
            } else if (current.latitude > latLng_stop.latitude) {
                type = 6;
            } else {
                type = 4;
                angle_lng = 90f;
            }
        }

        //西南
        if (current.longitude > latLng_stop.longitude) {
            if (current.latitude < latLng_stop.latitude) {
                type = 7;
            } else if (current.latitude > latLng_stop.latitude) {
                type = 8;
            } else {
                type = 3;
                angle_lng = -90f;
            }
        }
    }

    /**
     * @return 由当前位置与停车位置的经纬度计算方向的夹角
     */
    private float CalulateXYAnagle(double start_latitude, double end_latitude, double start_longitude, double end_longitude) {

        // atan2 of the latitude difference over the longitude difference gives degrees
        // counterclockwise from east.
        float tem_angle = (float) (Math.atan2(end_latitude - start_latitude, end_longitude - start_longitude) * (180 / Math.PI));
        // Each branch compares a point's longitude with its own latitude. With both points near
        // lat 39, lng 116, the first branch applies and turns the angle into clockwise from north:
        // due north (atan2 90) gives 0, and due east (0) gives 90.
        if ((start_longitude > start_latitude) && (end_longitude > end_latitude)) {
            return (90f - tem_angle);
        } else if ((start_longitude > start_latitude) && (end_longitude < end_latitude)) {
            return tem_angle - 90f;
        } else if ((start_longitude < start_latitude) && (end_longitude > end_latitude)) {
            return -(tem_angle + 90f);
        }
        return tem_angle;

    }



    /**
     * Adding 720 before the remainder wraps negative inputs, so -30 becomes 330. Results stay in 0
     * up to 360 for any input not below -720.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

    private void setStyle() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_car;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //可在其中解析amapLocation获取相应内容。
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null != amapLocation) {
            // The first callback, even a failed one, closes the dialog and starts the compass
            // loop. Clearing isFirst also lets onResume restart the loop later.
            if (isFirst && amapLocation != null) {
                cancelLoading();
                isFirst = false;
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
            // A failed fix (error code set) carries no position.
            if (amapLocation.getErrorCode() != 0) {
                return;
            }

            LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // Sets the arrow's offset toward the car; getDirection below may overwrite it when the
            // two points share a latitude or longitude.
            angle_lng = CalulateXYAnagle(latLng.latitude, latLng_stop.latitude, latLng.longitude, latLng_stop.longitude);
            double distance = AMapUtils.calculateLineDistance(latLng, latLng_stop);

            // Uses the same format as the list rows: 1500 m shows 1.50km and 640 shows 640.00m.
            if (distance >= 1000) {
                distance = distance / 1000;
                String pattern = "0.00";
                String distanceText = new DecimalFormat(pattern).format(distance);
                tv_distance.setText(distanceText + "km");
            } else {
                String pattern = "0.00";
                String distanceText = new DecimalFormat(pattern).format(distance);
                tv_distance.setText(distanceText + "m");
            }
            getDirection(latLng);
        }
    }

    /**
     * True until the first location callback; onResume checks it before restarting the compass
     * loop.
     */
    private boolean isFirst = true;
}
