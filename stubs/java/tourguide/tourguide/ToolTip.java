/* Stand-in for TourGuide (tourguide.tourguide, not served on Maven Central): the tooltip's text, colour,
   position and enter animation. */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;

public class ToolTip {
    String description = "";
    int backgroundColor = Color.parseColor("#3498db");
    int gravity = Gravity.CENTER;
    /**
     * Shadow off and no enter animation by default; TourGuide's ToolTip defaults to shadow and
     * fade-in.
     */
    boolean shadow;
    Animation enterAnimation;

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public ToolTip setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }
}
