/*
 * Names the two buttons of an alert dialog that a tap can report.
 */
package dialogs;

/**
 * The button of an {@link AlertDialog} that was tapped.
 */
public enum DialogButton {
    POSITIVE, NEGATIVE
}
