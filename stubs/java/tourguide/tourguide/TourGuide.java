/* Stand-in for TourGuide (tourguide.tourguide, not served on Maven Central): a small working overlay. playOn
   dims the screen except a round hole over the view and shows the tooltip's text beside it; cleanUp removes
   it. */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {
    public enum Technique {
        CLICK
    }

    private final Activity activity;
    private ToolTip toolTip;
    private Overlay overlay;
    private FrameLayout layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        // The pointer is dropped and nothing pulses over the target, where TourGuide draws its
        // pulsing pointer.
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(final View target) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        layer = new HoleLayer(activity, target, overlay);
        if (overlay != null) {
            layer.setClickable(overlay.disableClick);
            layer.setOnClickListener(overlay.onClickListener);
        }
        if (toolTip != null) {
            TextView text = new TextView(activity);
            text.setText(toolTip.description);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(toolTip.backgroundColor);
            text.setPadding(24, 16, 24, 16);
            if (toolTip.shadow) {
                text.setElevation(8f);
            }
            layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            placeToolTip(text, target, toolTip.gravity);
            if (toolTip.enterAnimation != null) {
                text.startAnimation(toolTip.enterAnimation);
            }
        }
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private static void placeToolTip(TextView text, View target, int gravity) {
        int[] pos = new int[2];
        target.getLocationInWindow(pos);
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = pos[0] + (target.getWidth() - text.getMeasuredWidth()) / 2;
        int y = pos[1] + (target.getHeight() - text.getMeasuredHeight()) / 2;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            x = pos[0] - text.getMeasuredWidth();
        } else if (horizontal == Gravity.RIGHT) {
            x = pos[0] + target.getWidth();
        }
        if (vertical == Gravity.TOP) {
            y = pos[1] - text.getMeasuredHeight();
        } else if (vertical == Gravity.BOTTOM) {
            y = pos[1] + target.getHeight();
        }
        text.setTranslationX(Math.max(0, x));
        text.setTranslationY(Math.max(0, y));
    }

    private static class HoleLayer extends FrameLayout {
        private final View target;
        private final int radius;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] pos = new int[2];

        HoleLayer(Context context, View target, Overlay overlay) {
            super(context);
            this.target = target;
            this.radius = overlay == null ? -1 : overlay.holeRadius;
            paint.setColor(Color.argb(160, 0, 0, 0));
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            target.getLocationInWindow(pos);
            float r = radius > 0 ? radius : Math.max(target.getWidth(), target.getHeight()) / 2f;
            path.reset();
            path.addCircle(pos[0] + target.getWidth() / 2f, pos[1] + target.getHeight() / 2f, r, Path.Direction.CW);
            path.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(path, paint);
        }
    }
}
