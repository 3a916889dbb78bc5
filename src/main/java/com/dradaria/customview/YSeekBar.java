/*
 * Draws a horizontal track with a bitmap thumb that follows horizontal drags. When the touch ends,
 * the thumb animates to the middle or the right end and the resting zone is reported to a
 * listener. Touch handling and the animator both write the thumb position held in the inner
 * SeekThumb and call invalidate, and onDraw then paints the track, the filled part up to that
 * position and the thumb bitmap. The height comes from the static measuredHeight, which every
 * instance shares and which must be set before layout, or the view measures to 0.
 */
package com.dradaria.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dradaria.R;

/**
 * 仿IOS7 seekbar(此类中已经把 uiseekbar 命名为thumb了)
 * <p>拖动滑块松手后，会动画的滑动到中间或结束位置。
 * <p>大致思路：<br />
 * 1.yseekbar 中的滑块是采用圆点图片，通过重新绘制实现的。<br />
 * 2.提供接口，能让接入者获得滑块移动的结果。<br />
 */
public class YSeekBar extends View {

    /**
     * Shared by every instance; reset() moves the thumb here without animating and without
     * notifying the listener.
     */
    public static int defaultPosition = 0;
    private int widthMeasureSpec;
    private ValueAnimator animator;
    public static int measuredHeight;
    private SeekResultListener seekResultListener;

    private Paint paint = new Paint();
    private SeekThumb thumb;

    public YSeekBar(Context context) {
        this(context, null);
    }

    public YSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The stroke width sets the thickness of both track lines in onDraw, and the thumb draws
        // its bitmap with this same paint.
        paint.setStrokeWidth(20.0f);
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);

        thumb = new SeekThumb();

    }


    public void setSeekResultListener(SeekResultListener listener){
        this.seekResultListener = listener;
    }


    public void reset() {
        thumb.setPosition(defaultPosition);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    /**
     * Fills a new DisplayMetrics from the default display of the window service.
     */
    private DisplayMetrics getDefaultMetrics() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Nothing is done on down, but returning true below keeps this view receiving the move
            // and up events of the same gesture.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float px = event.getX();

                // Clamps the drag so the bitmap stays inside the view: with width 400 and
                // halfWidth 20, x 15 becomes 0 and x 390 becomes 360.
                if (px < thumb.halfWidth) {
                    px = 0;
                }

                if (px > getMeasuredWidth() - thumb.halfWidth * 2) {
                    px = getMeasuredWidth() - thumb.halfWidth * 2;
                }
                thumb.setPosition((int) px);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapThumb();
                break;
        }
        return true;
    }

    /**
     * 动画的移动滑块位置
     */
    private void snapThumb() {
        // Cancelling first stops an earlier snap from writing positions alongside the new one,
        // since each call builds a fresh animator with its own listeners.
        if (animator != null) {
            animator.cancel();
        }

        // Zones are quarters of the width. With width 400 and halfWidth 20, position 50 or 250
        // animates to 200-10 = 190, the middle, and position 320 animates to 400-20-10-5 = 365,
        // near the right end.
        if (thumb.position < getWidth() / 4) {
            animator = ValueAnimator.ofFloat(thumb.position, getWidth() / 2 - thumb.halfWidth / 2);
        } else if ((thumb.position >= getWidth() / 4 && thumb.position <= getWidth() / 2) || (thumb.position > getWidth() / 2 && thumb.position < getWidth() - getWidth() / 4)) {
            animator = ValueAnimator.ofFloat(thumb.position, getMeasuredWidth() / 2 - thumb.halfWidth / 2);
        } else if (thumb.position > getWidth() / 2) {
            animator = ValueAnimator.ofFloat(thumb.position, getMeasuredWidth() - thumb.halfWidth * 1 - thumb.halfWidth / 2 - 5);
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                thumb.setPosition((int) animatedValue);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //通知动画结束，返回当前位置的状态
                if (seekResultListener != null) {
                    // The zone is tested on the final position after snapping: 190 gives status 1
                    // and 365 gives status 2, while a position at or below a quarter of the width
                    // reports nothing.
                    if ((thumb.position > getWidth() / 4 && thumb.position <= getWidth() / 2) || (thumb.position > getWidth() / 2 && thumb.position < getWidth() - getWidth() / 4)) {
                        seekResultListener.onSnapped(1);
                    } else if (thumb.position > getWidth() / 2) {
                        seekResultListener.onSnapped(2);
                    }
                }


            }
        });
        animator.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // On KitKat and later, both lines sit halfWidth/2 lower. The filled line ends 10 past the
        // thumb position to match the 10px inset of the track.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paint.setColor(Color.parseColor("#c8c7cc"));
            canvas.drawLine(10, 20 + thumb.halfWidth / 2, (getWidth() - 10), 20 + thumb.halfWidth / 2, paint);
            paint.setColor(Color.parseColor("#4fb3f1"));
            canvas.drawLine(10, 20 + thumb.halfWidth / 2, thumb.position + 10, 20 + thumb.halfWidth / 2, paint);
        } else {
            paint.setColor(Color.parseColor("#c8c7cc"));
            canvas.drawLine(10, 20, (getWidth() - 10), 20, paint);
            paint.setColor(Color.parseColor("#4fb3f1"));
            canvas.drawLine(10, 20, thumb.position + 10, 20, paint);
        }

        thumb.draw(canvas);
    }

    class SeekThumb {
        Bitmap bitmap = null;
        private int color = Color.GRAY;
        private int position;
        private int halfWidth;

        void setPosition(int position) {
            this.position = position;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public SeekThumb() {
            // The bitmap is decoded once, when the view is built, and halfWidth is half its pixel
            // width, so a width of 40 gives 20.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_point);
            halfWidth = bitmap.getWidth() / 2;
        }

        void draw(Canvas canvas) {
            canvas.save();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The bitmap's left edge is drawn a fifth of halfWidth before position, so with
                // halfWidth 20 and position 190 it starts at 186.
                canvas.drawBitmap(bitmap, position - halfWidth / 5, 0, paint);
            } else {
                canvas.drawBitmap(bitmap, position - halfWidth / 5, 0 - halfWidth / 5, paint);
            }

            canvas.restore();
        }
    }


    /**
     * Called with 1 when the thumb rests in the middle and with 2 when it rests at the right end.
     */
    public interface SeekResultListener {
        /**
         * 由YSeekBar提供接口，让接入者知道移动滑块的结果
         * */
        void onSnapped(int status);
    }


}
