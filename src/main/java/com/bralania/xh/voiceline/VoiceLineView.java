package com.bralania.xh.voiceline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the voice level as a wave line across the middle of the view. setVolume (0-100) raises the
 * wave; it then falls back to a flat line frame by frame, so with no input it stays still.
 */
public class VoiceLineView extends View {

    private static final int FRAME_DELAY = 30;
    private static final float MIN_AMPLITUDE = 0.02f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 当前振幅，0-1 */
    private float amplitude = 0;
    /** 波形相位，每帧前移 */
    private float phase = 0;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3A8CFF"));
    }

    /**
     * @param volume 音量，0-100
     */
    public void setVolume(int volume) {
        float level = Math.max(0, Math.min(100, volume)) / 100f;
        if (level > amplitude) {
            amplitude = level;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float centerY = height / 2f;
        float maxOffset = (height / 2f - paint.getStrokeWidth()) * amplitude;
        path.reset();
        path.moveTo(0, centerY);
        for (int x = 0; x <= width; x += 4) {
            float t = (float) x / width;
            // 两端收拢、中间最高的正弦线
            float envelope = (float) Math.sin(Math.PI * t);
            float y = centerY + maxOffset * envelope * (float) Math.sin(4 * Math.PI * t + phase);
            path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);

        // 振幅逐帧回落，回到平线后停止重绘
        if (amplitude > MIN_AMPLITUDE) {
            amplitude *= 0.9f;
            phase += 0.5f;
            postInvalidateDelayed(FRAME_DELAY);
        } else {
            amplitude = 0;
        }
    }
}
