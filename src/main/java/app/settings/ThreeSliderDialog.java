/*
 * Builds a dialog of three percentage sliders, each running from 0 to 100, that show their current
 * value in a label and report every change to the listener's first, second or third callback.
 * Starting values are set before the change listeners are attached, so they are shown but not
 * reported. Callers construct it and then call show.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import dialogs.AlertDialog;

public class ThreeSliderDialog {

    private AlertDialog dialog;

    /**
     * The starting values arrive in the order first, third, second: prevThird, the second
     * argument, seeds the third slider, and prevSecond, the third argument, seeds the second.
     */
    public ThreeSliderDialog(Context ctx, int prevFirst, int prevThird, int prevSecond, ThreeSliderListener listener) {
        dialog = new AlertDialog.Builder(ctx)
                .customView(R.layout.three_slider_dialog, false)
                .positiveLabel(android.R.string.yes)
                .build();

        View v = dialog.getCustomView();

        TextView firstText = v.findViewById(R.id.txtPercent1);
        firstText.setText(String.valueOf(prevFirst));
        SeekBar seekBar1 = v.findViewById(R.id.percentSeekBar1);
        // Progress is the percentage itself, with no offset, unlike the min-based mapping in
        // DualSliderDialog.
        seekBar1.setMax(100);
        seekBar1.setProgress(prevFirst);
        seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                firstText.setText(String.valueOf(progress));
                // Runs on every change, including programmatic ones, since fromUser is ignored.
                listener.onFirstChanged(progress);
            }
        });

        TextView secondText = v.findViewById(R.id.txtPercent2);
        secondText.setText(String.valueOf(prevSecond));
        SeekBar seekBar2 = v.findViewById(R.id.percentSeekBar2);
        seekBar2.setMax(100);
        seekBar2.setProgress(prevSecond);
        seekBar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                secondText.setText(String.valueOf(progress));
                listener.onSecondChanged(progress);
            }
        });

        TextView thirdText = v.findViewById(R.id.txtPercent3);
        thirdText.setText(String.valueOf(prevThird));
        SeekBar seekBar3 = v.findViewById(R.id.percentSeekBar3);
        seekBar3.setMax(100);
        seekBar3.setProgress(prevThird);
        seekBar3.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                thirdText.setText(String.valueOf(progress));
                listener.onThirdChanged(progress);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Each callback receives the slider's raw progress, from 0 to 100.
     */
    public interface ThreeSliderListener {
        void onFirstChanged(int percent);

        void onSecondChanged(int percent);

        void onThirdChanged(int percent);
    }
}
