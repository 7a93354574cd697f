package com.elnozo.atompi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.elnozo.atompi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Radar shown while Bluetooth devices are searched for: circleNum concentric circles, an optional
 * cross through the centre, and, between start() and stop(), a sweep turning clockwise with
 * raindrops (dots that appear at random, grow and fade) if showRaindrop is set. Attributes (the
 * RadarView styleable): circleColor, sweepColor, raindropColor (colours), circleNum, raindropNum
 * (integers), showCross, showRaindrop (booleans), speed (degrees the sweep turns per frame) and
 * flicker (alpha, out of 255, a raindrop loses per frame). The radar is centred in the view, as
 * wide as the smaller side; a side left to wrap_content is 200dp.
 */
public class RadarView extends View {

    private static final long FRAME_MS = 16;
    private static final int DEFAULT_COLOR = Color.parseColor("#91D7F4");

    private final int circleColor;
    private final int circleNum;
    private final int sweepColor;
    private final int raindropColor;
    private final int raindropNum;
    private final boolean showCross;
    private final boolean showRaindrop;
    private final float speed;
    private final float flicker;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint raindropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix sweepMatrix = new Matrix();
    private final List<float[]> raindrops = new ArrayList<>(); // x, y, alpha
    private final Random random = new Random();

    private float centerX;
    private float centerY;
    private float radius;
    private float degrees;
    private boolean scanning;

    /**
     * One frame of the sweep: turns it, ages the raindrops, redraws, and comes back while
     * scanning.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            degrees = (degrees + speed) % 360;
            updateRaindrops();
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadarView, defStyleAttr, 0);
        circleColor = a.getColor(R.styleable.RadarView_circleColor, DEFAULT_COLOR);
        circleNum = Math.max(1, a.getInt(R.styleable.RadarView_circleNum, 3));
        sweepColor = a.getColor(R.styleable.RadarView_sweepColor, DEFAULT_COLOR);
        raindropColor = a.getColor(R.styleable.RadarView_raindropColor, DEFAULT_COLOR);
        raindropNum = a.getInt(R.styleable.RadarView_raindropNum, 4);
        showCross = a.getBoolean(R.styleable.RadarView_showCross, true);
        showRaindrop = a.getBoolean(R.styleable.RadarView_showRaindrop, true);
        speed = a.getFloat(R.styleable.RadarView_speed, 3f);
        flicker = Math.max(0.1f, a.getFloat(R.styleable.RadarView_flicker, 3f));
        a.recycle();

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        linePaint.setColor(circleColor);
        raindropPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts the sweep (and the raindrops); does nothing if it is already running.
     */
    public void start() {
        if (scanning) {
            return;
        }
        scanning = true;
        removeCallbacks(frame);
        post(frame);
    }

    /**
     * Halts the sweep and clears the raindrops; the circles and cross stay.
     */
    public void stop() {
        scanning = false;
        removeCallbacks(frame);
        raindrops.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int innerW = w - getPaddingLeft() - getPaddingRight();
        int innerH = h - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + innerW / 2f;
        centerY = getPaddingTop() + innerH / 2f;
        radius = Math.max(0, Math.min(innerW, innerH) / 2f - linePaint.getStrokeWidth());
        // Clear behind the sweep's trailing edge, full colour at its leading edge.
        sweepPaint.setShader(new SweepGradient(centerX, centerY,
                new int[]{Color.TRANSPARENT, sweepColor & 0x00FFFFFF, sweepColor},
                new float[]{0f, 0.5f, 1f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= circleNum; i++) {
            canvas.drawCircle(centerX, centerY, radius * i / circleNum, linePaint);
        }
        if (showCross) {
            canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, linePaint);
            canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, linePaint);
        }
        if (!scanning) {
            return;
        }
        float maxDropRadius = radius / 15f;
        for (float[] drop : raindrops) {
            raindropPaint.setColor(raindropColor);
            raindropPaint.setAlpha((int) (drop[2] * Color.alpha(raindropColor) / 255));
            // A drop grows as it fades, from a fifth of its full size.
            canvas.drawCircle(drop[0], drop[1], maxDropRadius * (1f - 0.8f * drop[2] / 255f), raindropPaint);
        }
        sweepMatrix.setRotate(degrees, centerX, centerY);
        sweepPaint.getShader().setLocalMatrix(sweepMatrix);
        canvas.drawCircle(centerX, centerY, radius, sweepPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scanning) {
            removeCallbacks(frame);
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop stops with the window and comes back if the view is attached again.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    /**
     * Fades the raindrops, drops the faded ones and now and then adds a new one at a random point
     * in the radar, up to raindropNum at a time.
     */
    private void updateRaindrops() {
        if (!showRaindrop) {
            return;
        }
        Iterator<float[]> it = raindrops.iterator();
        while (it.hasNext()) {
            float[] drop = it.next();
            drop[2] -= flicker;
            if (drop[2] <= 0) {
                it.remove();
            }
        }
        if (raindrops.size() < raindropNum && random.nextInt(20) == 0) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = Math.sqrt(random.nextDouble()) * radius * 0.9;
            raindrops.add(new float[]{
                    (float) (centerX + distance * Math.cos(angle)),
                    (float) (centerY + distance * Math.sin(angle)),
                    255f});
        }
    }
}
