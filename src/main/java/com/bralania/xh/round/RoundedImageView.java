package com.bralania.xh.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bralania.xh.R;

/**
 * ImageView that shows its image with rounded corners, or as a circle (oval) when riv_oval is
 * set. Works for any drawable (Glide's too): the image is drawn into a layer and everything
 * outside the rounded shape is cleared.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius = 0;   //圆角半径，px
    private boolean isOval = false;   //是否画成圆形

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
            cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            isOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            a.recycle();
        }
        // DST_OUT clears the layer wherever the mask path is drawn
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || (!isOval && cornerRadius <= 0)) {
            super.onDraw(canvas);
            return;
        }
        rect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        int save = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        // The inverse path covers everything outside the rounded shape, which is then cleared.
        maskPath.reset();
        if (isOval) {
            // 圆形：取短边为直径，居中
            float r = Math.min(rect.width(), rect.height()) / 2f;
            maskPath.addCircle(rect.centerX(), rect.centerY(), r, Path.Direction.CW);
        } else {
            maskPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(save);
    }
}
