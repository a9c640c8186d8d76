/*
 * Builds a dialog with two sliders, each mapping a SeekBar's zero-based progress onto an integer
 * range that starts at its min, so the shown value is progress plus min. After construction, every
 * progress change updates the matching label and reports the shifted value to the listener's first
 * or second callback. This includes changes made by dragging, by the buttons, or by a direct
 * setProgress. The first slider has step buttons of one and five, plus halve and double buttons.
 * The second has only one-step buttons. Callers construct it and then call show.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import dialogs.AlertDialog;
import com.mikepenz.iconics.IconicsDrawable;

public class DualSliderDialog {

    private AlertDialog dialog;

    /**
     * max and min give each slider's inclusive value range, and prevFrom and prevTo give its
     * starting value; for min1 10 and max1 100 the bar spans progress 0 to 90.
     */
    public DualSliderDialog(Context ctx, int max1, int min1, int max2, int min2, int prevFrom, int prevTo, DualSliderListener listener) {
        dialog = new AlertDialog.Builder(ctx)
                .customView(R.layout.dual_slider_dialog, false)
                .positiveLabel(android.R.string.yes)
                .build();

        View v = dialog.getCustomView();

        // Only these four one-step buttons get icons here: white FontAwesome minus and plus glyphs
        // sized by the settings_icon dimension.
        ImageButton minusBtn1 = v.findViewById(R.id.minusButton1);
        minusBtn1.setImageDrawable(new IconicsDrawable(ctx).icon(FontAwesome.Icon.faw_minus).color(Color.WHITE).sizeRes(R.dimen.settings_icon));
        ImageButton plusBtn1 = v.findViewById(R.id.plusButton1);
        plusBtn1.setImageDrawable(new IconicsDrawable(ctx).icon(FontAwesome.Icon.faw_plus).color(Color.WHITE).sizeRes(R.dimen.settings_icon));
        ImageButton minusBtn2 = v.findViewById(R.id.minusButton2);
        minusBtn2.setImageDrawable(new IconicsDrawable(ctx).icon(FontAwesome.Icon.faw_minus).color(Color.WHITE).sizeRes(R.dimen.settings_icon));
        ImageButton plusBtn2 = v.findViewById(R.id.plusButton2);
        plusBtn2.setImageDrawable(new IconicsDrawable(ctx).icon(FontAwesome.Icon.faw_plus).color(Color.WHITE).sizeRes(R.dimen.settings_icon));

        TextView txtValue1 = v.findViewById(R.id.txtValue1);
        // The progress is set before the change listener below is attached, so the starting value
        // is shown in the label but not reported to the listener.
        txtValue1.setText(String.valueOf(prevFrom));
        SeekBar seekBar1 = v.findViewById(R.id.tuneSeekBar1);
        // Progress counts up from zero, so the bar's max is the width of the range; prevFrom 40
        // with min1 10 gives progress 30.
        seekBar1.setMax(max1 - min1);
        seekBar1.setProgress(prevFrom - min1);

        seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so the button handlers below, which only call setProgress,
                // reach the listener through this callback too.
                txtValue1.setText(String.valueOf(progress + min1));
                listener.onFirstChanged(progress + min1);
            }
        });

        v.findViewById(R.id.plusButton1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A step past the top is clamped to the bar's max, so pressing plus at the top
                // leaves the value unchanged.
                int newProgress = seekBar1.getProgress() + 1;

                if (newProgress > seekBar1.getMax()) {
                    seekBar1.setProgress(seekBar1.getMax());
                } else {
                    seekBar1.setProgress(newProgress);
                }
            }
        });

        v.findViewById(R.id.minusButton1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int newProgress = seekBar1.getProgress() - 1;

                if (newProgress < 0) {
                    seekBar1.setProgress(0);
                } else {
                    seekBar1.setProgress(newProgress);
                }
            }
        });

        v.findViewById(R.id.halfButton1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Halves the displayed value, not the progress, with integer division: min1 10 and
                // progress 31 (value 41) give 41 / 2 = 20, so progress 10. With min1 30 and value
                // 40 the result 20 falls below the range, so progress -10 is clamped to 0, which
                // is value 30.
                int newProgress = (seekBar1.getProgress() + min1) / 2 - min1;

                if (newProgress < 0) {
                    seekBar1.setProgress(0);
                } else {
                    seekBar1.setProgress(newProgress);
                }
            }
        });

        v.findViewById(R.id.doubleButton1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Doubles the displayed value: min1 10 and progress 30 (value 40) give value 80,
                // which is progress 70; a result beyond the bar's max clamps to it.
                int newProgress = (seekBar1.getProgress() + min1) * 2 - min1;

                if (newProgress > seekBar1.getMax()) {
                    seekBar1.setProgress(seekBar1.getMax());
                } else {
                    seekBar1.setProgress(newProgress);
                }
            }
        });

        // Five-step variants of the one-step buttons above, with the same clamping at both ends.
        v.findViewById(R.id.plusButton1a).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int newProgress = seekBar1.getProgress() + 5;

                if (newProgress > seekBar1.getMax()) {
                    seekBar1.setProgress(seekBar1.getMax());
                } else {
                    seekBar1.setProgress(newProgress);
                }
            }
        });

        v.findViewById(R.id.minusButton1a).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int newProgress = seekBar1.getProgress() - 5;

                if (newProgress < 0) {
                    seekBar1.setProgress(0);
                } else {
                    seekBar1.setProgress(newProgress);
                }
            }
        });

        TextView txtValue2 = v.findViewById(R.id.txtValue2);
        txtValue2.setText(String.valueOf(prevTo));
        SeekBar seekBar2 = v.findViewById(R.id.tuneSeekBar2);
        seekBar2.setMax(max2 - min2);
        // Same offset mapping as the first slider, using min2 and max2; this starting value is
        // likewise not reported.
        seekBar2.setProgress(prevTo - min2);

        seekBar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtValue2.setText(String.valueOf(progress + min2));
                // Reports the second slider's absolute value through onSecondChanged, the
                // counterpart of onFirstChanged above.
                listener.onSecondChanged(progress + min2);
            }
        });

        v.findViewById(R.id.plusButton2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the first slider's buttons, a step that would pass either end is ignored
                // rather than clamped, so at max the plus button does nothing.
                int newProgress = seekBar2.getProgress() + 1;

                if (newProgress <= seekBar2.getMax()) {
                    seekBar2.setProgress(seekBar2.getProgress() + 1);
                }
            }
        });

        v.findViewById(R.id.minusButton2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int newProgress = seekBar2.getProgress() - 1;

                if (newProgress >= 0) {
                    seekBar2.setProgress(seekBar2.getProgress() - 1);
                }
            }
        });
    }

    /**
     * The sliders and buttons are already wired in the constructor, so showing needs no further
     * setup.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Both callbacks receive absolute values, progress plus the slider's min, on each change of
     * the matching slider.
     */
    public interface DualSliderListener {
        void onFirstChanged(int from);

        void onSecondChanged(int to);
    }
}
