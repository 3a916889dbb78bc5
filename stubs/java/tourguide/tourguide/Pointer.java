/* Stand-in for TourGuide (tourguide.tourguide, not served on Maven Central): the pulsing pointer. The app
   passes none, so it has no members here. */
package tourguide.tourguide;

public class Pointer {
}
