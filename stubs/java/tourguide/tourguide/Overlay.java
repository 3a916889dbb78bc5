/* Stand-in for TourGuide (tourguide.tourguide, not served on Maven Central): the dimmed layer with a round
   hole over the highlighted view. */
package tourguide.tourguide;

import android.view.View;

public class Overlay {
    boolean disableClick;
    int holeRadius = -1;
    View.OnClickListener onClickListener;

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay setHoleRadius(int holeRadius) {
        this.holeRadius = holeRadius;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
