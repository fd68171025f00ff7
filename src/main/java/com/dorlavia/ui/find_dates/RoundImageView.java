/*
 * Lets ImageView draw into an offscreen bitmap the size of the view, then paints that bitmap
 * through a circle using an antialiased bitmap shader, so pixels outside the circle are never
 * drawn.
 */
package com.dorlavia.ui.find_dates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image (placed as usual by scaleType and padding) inside the
 * largest circle centred in the view.
 */
public class RoundImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Bitmap.createBitmap rejects a zero width or height, so drawing waits until the view has
        // been laid out.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // The bitmap is reused across frames and recreated only when the view's size changes.
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clearing to transparent stops the previous frame from showing where the new image leaves
        // pixels untouched.
        mBitmap.eraseColor(0);
        super.onDraw(new Canvas(mBitmap));
        mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side: a 200x120 view gets a circle of radius 60 centred
        // at (100, 60).
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
