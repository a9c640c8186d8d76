/*
 * Builds the dialog once in the constructor, seeds the slider from the saved cent shift and
 * forwards every slider move to the listener; show only displays the dialog. The slider works in
 * 0..100 and is offset by RANGE to give signed cents.
 */
package app.settings;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import dialogs.AlertDialog;

/**
 * Dialog with a slider that tunes the pitch by -50..+50 cents, reported as it moves.
 */
public class PitchTunerControl {

    private static final int RANGE = 50;

    private final AlertDialog dialog;

    public PitchTunerControl(Context ctx, final PitchListener listener) {
        dialog = new AlertDialog.Builder(ctx)
                .setTitle("Pitch Tuner")
                .customView(R.layout.pitch_tuner_dialog, false)
                .positiveLabel(android.R.string.ok)
                .build();

        final TextView centsText = dialog.getCustomView().findViewById(R.id.txtCents);
        SeekBar seekBar = dialog.getCustomView().findViewById(R.id.centsSeekBar);
        int cents = PrefsHelper.getPitchShiftCents(ctx);
        centsText.setText(cents + " cents");
        // Progress runs 0..100: a saved shift of -20 starts at progress 30, and progress 30 maps
        // back to -20 in onProgressChanged.
        seekBar.setMax(2 * RANGE);
        seekBar.setProgress(cents + RANGE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                centsText.setText((progress - RANGE) + " cents");
                // Runs for every progress change, whether or not fromUser is set; nothing in this
                // class saves the value.
                listener.onPitchChanged(progress - RANGE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public interface PitchListener {
        void onPitchChanged(int cents);
    }
}
