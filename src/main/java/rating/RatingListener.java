/*
 * Receives the whole-star rating when the dialog's Rate button is tapped.
 */
package rating;

/**
 * Hears the stars given in the rating dialog.
 */
public interface RatingListener {
    void onRatingChanged(int rating);
}
