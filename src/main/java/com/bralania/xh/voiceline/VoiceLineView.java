package com.bralania.xh.voiceline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice line of the speak dialog: a line across the middle of the view (the recogniser here
 * reports no volume, so the line stays flat).
 */
public class VoiceLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3A8CFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY, getWidth(), centerY, paint);
    }
}
