/*
 * Drives a raag practice screen. onCreate reads the raag from saved state or the launching intent,
 * loads taal definitions from a JSON asset, picks the stored taal, builds the views, then creates
 * a RaagPlayer seeded from stored preferences with this activity as its listener. Taps on buttons
 * and spinners become player calls such as startRaag, pauseRaag, playSequence and
 * setVolumeSelection, and the sliders and pitch tuner send their values straight to the player.
 * The player answers through listener callbacks, which store changed settings and call refreshUi,
 * while beat and note callbacks bold the current token using character ranges cached by
 * loadRanges.
 */
package com.evderio.raagsadhana;

import app.settings.DualSliderDialog;
import app.settings.PitchTunerControl;
import app.settings.PrefsHelper;
import app.settings.RaagPlayer;
import app.settings.ShakeDetector;
import app.settings.ThreeSliderDialog;

import base.BaseActivity;

import com.mikepenz.iconics.IconicsDrawable;

import dialogs.AlertDialog;
import dialogs.DialogButton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.evderio.raagsadhana.model.Raag;
import com.evderio.raagsadhana.model.Range;
import com.evderio.raagsadhana.model.Taal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the Raag player screen.
 * <p>
 * Responsible for setting up the UI, handling user interaction,
 * managing playback via {@link RaagPlayer}, and updating
 * song section highlights and sequence displays.
 * <p>
 * Implements {@link RaagPlayer.PlayerListener} to receive playback events.
 */
public class PlayerActivity extends BaseActivity implements RaagPlayer.PlayerListener
{
    /**
     * The raag being practised; it comes from the saved state or the intent extra "raag", and
     * onCreate finishes the activity when neither has one.
     */
    private Raag raag;
    private RaagPlayer raagPlayer;
    /**
     * Parsed taal definitions; onCreate picks the entry whose index is stored in preferences, and
     * setupSpinners lists their names.
     */
    private List<Taal> taals;
    private Taal taal;
    private TextView patternView;
    private TextView statusView;
    private TextView beatNumberView;
    private TextView cycleView;
    private TextView syllableView;
    private TextView markView;
    /**
     * Character ranges of each token in the displayed note strings, cached by loadRanges so beat
     * and note callbacks only look them up by index; they must be rebuilt whenever the raag text
     * or taal matra they came from changes.
     */
    private List<Range> sthayiRanges;
    private List<Range> antaraRanges;
    private List<Range> aarohaRanges;
    private List<Range> avarohaRanges;
    private List<Range> pakadRanges;
    private MaterialSpinner taalSpinner;
    private MaterialSpinner tanpuraSpinner;
    private MaterialSpinner scaleSpinner;
    private MaterialSpinner variationSpinner;
    private MaterialButton playButton;
    private DualSliderDialog dualSliderDialog;
    private ThreeSliderDialog threeSliderDialog;
    /**
     * Read from preferences on every resume, so a change made in settings takes effect when the
     * user comes back.
     */
    private boolean vibrate;
    private ScrollView scrollView;
    private PitchTunerControl pitchTunerControl;
    /**
     * The sequence button whose sequence is playing; set just before playSequence and cleared in
     * onSequenceDone, and refreshUi reads its label while a sequence plays.
     */
    private MaterialButton activeSequenceButton;
    private Vibrator vibrator;
/**
 * Returns an empty title because setupViews and updateVariations set the toolbar title later from
 * the raag and taal names.
 */
@Override protected String getTitleText() { return ""; }
    /**
     * Loads taal (rhythm cycle) data from JSON asset.
     */
    private void loadTaals()
    {
        try
        {
            // The asset must hold an object with a "taals" array; if the key is missing,
            // optJSONArray returns null and the next line throws a NullPointerException, which the
            // JSONException catch does not handle.
            JSONObject object = new JSONObject(readAsset("raag_sadhana_taals.json"));
            JSONArray array = object.optJSONArray("taals");
            // Round-trips the array through its JSON text so Gson can map each element onto a Taal
            // by reflection, using an anonymous TypeToken to keep the List<Taal> generic type.
            taals = new com.google.gson.GsonBuilder().serializeNulls().create().fromJson(array.toString(), new com.google.gson.reflect.TypeToken<List<Taal>>() {}.getType());
        }
        catch (JSONException e)
        {
            // A parse failure is only printed, which leaves taals null, so the taals.get call in
            // onCreate would then throw.
            e.printStackTrace();
        }
    }
    /**
     * Listens for layout changes and adjusts UI spacing if needed.
     * Detects available space below the control panel and expands margins accordingly.
     */
    private void setupScrollListener()
    {
        scrollView = findViewById(R.id.scrollView);
        // The margin adjustment needs measured heights, which only exist after the first layout
        // pass, so it runs from a global layout callback rather than directly in onCreate.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first, so margins are added only once; adjustMargins
                // calls requestLayout, which would otherwise set off further layout passes and
                // keep adding space.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float spaceBelow = getSpaceBelowPanel();
                // Small gaps of 100 pixels or less are left as they are; only larger leftover
                // space is spread across the layout.
                if (spaceBelow > 100.0f)
                {
                    adjustMargins();
                }
            }
        });
    }
    /**
     * Enables or disables the volume selection buttons.
     * When enabled, the previously selected button is re-selected.
     *
     * @param enabled true to enable controls, false to disable
     */
    private void setVolumeEnabled(boolean enabled)
    {
        findViewById(R.id.maxVolume).setEnabled(enabled);
        findViewById(R.id.minimumVolume).setEnabled(enabled);
        findViewById(R.id.minusVolume).setEnabled(enabled);
        if (enabled)
        {
            // Re-selects the button recorded by onVolume (or maxVolume, set in onCreate) because
            // clearVolumeSelection deselected it when a sequence started.
            findViewById(selectedVolumeId).setSelected(true);
        }
    }
    /**
     * Resource id of the last chosen volume button, so setVolumeEnabled can restore the selection
     * after a sequence ends.
     */
    private int selectedVolumeId;
    /**
     * Free vertical space left in the scroll view below the bottom panel.
     */
    private float getSpaceBelowPanel()
    {
        View view = findViewById(R.id.linearLayout);
        // Subtracts the bottom edge of the panel (its top y plus its height) from the scroll view
        // height; for example a height of 1800 with a panel at y 1200 and 400 tall leaves 200
        // pixels.
        return scrollView.getHeight() - (view.getHeight() + view.getY());
    }
    /**
     * Adds extra top margin to a given view (used to stretch the screen).
     *
     * @param view       the target view
     * @param marginTop  number of pixels to add to its top margin
     */
    private void addTopMargin(View view, int marginTop)
    {
        // The cast requires the view's parent to be a LinearLayout; any other parent type would
        // throw a ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Adds to the existing margin rather than replacing it, so each call grows the gap by the
        // given amount.
        params.topMargin += marginTop;
        view.setLayoutParams(params);
        view.requestLayout();
    }
    /**
     * Attaches click listeners to various UI controls and buttons.
     * Includes playback, tempo, tuning, and dialog triggers.
     */
    private void setClickListeners()
    {
        // Each listener only passes the tapped view on to a public handler, so the handlers can
        // also be used elsewhere and can read the view's tag or id.
        findViewById(R.id.raagInfoButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRaagInfo(v);
            }
        });
        findViewById(R.id.pitchTuner).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPitchTuner(v);
            }
        });
        findViewById(R.id.btnMixLevel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onVolumeChange(v);
            }
        });
        findViewById(R.id.btnTempo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onTempoChange(v);
            }
        });
        // The three sequence buttons share onPlaySequence, which tells them apart by the integer
        // in each view's tag.
        findViewById(R.id.btnDha).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPlaySequence(v);
            }
        });
        findViewById(R.id.btnTe).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPlaySequence(v);
            }
        });
        findViewById(R.id.btnNa).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPlaySequence(v);
            }
        });
        // The three volume buttons share onVolume, which reads the button's tag to pick the player
        // section.
        findViewById(R.id.maxVolume).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onVolume(v);
            }
        });
        findViewById(R.id.minimumVolume).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onVolume(v);
            }
        });
        findViewById(R.id.minusVolume).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onVolume(v);
            }
        });
        findViewById(R.id.playTablaButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPlay(v);
            }
        });
    }
    /**
     * Initializes the tempo, volume, and pitch override dialogs
     * with persisted preference values.
     */
    private void setupDialogs()
    {
        // The sliders start from the stored tabla, tanpura and harmonium volumes; the first slider
        // sends mix part 1, the second part 3 and the third part 2 to setMixLevel.
        threeSliderDialog = new ThreeSliderDialog(context, PrefsHelper.getTablaVolume(context), PrefsHelper.getTanpuraVolume(context), PrefsHelper.getHarmoniumVolume(context), new ThreeSliderDialog.ThreeSliderListener()
        {
            @Override
            public void onThirdChanged(int value) { raagPlayer.setMixLevel(value, 2); }
            @Override
            public void onSecondChanged(int value) { raagPlayer.setMixLevel(value, 3); }
            @Override
            public void onFirstChanged(int value) { raagPlayer.setMixLevel(value, 1); }
        });
        // tabla tempo range 60..240, tanpura tempo range 40..160
        dualSliderDialog = new DualSliderDialog(context, 240, 60, 160, 40, PrefsHelper.getTablaTempo(context), PrefsHelper.getTanpuraTempo(context), new DualSliderDialog.DualSliderListener()
        {
            // The first slider sends part 1 (tabla) and the second part 2 (tanpura).
            @Override
            public void onFirstChanged(int value) { raagPlayer.setDualLevel(value, 1); }
            @Override
            public void onSecondChanged(int value) { raagPlayer.setDualLevel(value, 2); }
        });
        pitchTunerControl = new PitchTunerControl(context, new PitchTunerControl.PitchListener()
        {
            @Override
            public void onPitchChanged(int cents)
            {
                // Passes the stored scale and harmonium shift unchanged along with the new cents
                // value, so only the tanpura pitch shift comes from the tuner here.
                raagPlayer.setPitchSettings(PrefsHelper.getPitch(context), cents, PrefsHelper.getHarmoniumPitchShiftCents(context));
                refreshUi();
            }
        });
    }
    /**
     * Extracts note ranges for each section (sthayi, antara, aaroha, avaroha, pakad)
     * from the raag definition and splits them into individual token ranges.
     */
    private void loadRanges()
    {
        // Sthayi and antara strings depend on the taal's matra and are split at bar characters, so
        // each range covers one bar-separated group; the other three are split on whitespace, one
        // range per note.
        sthayiRanges = Range.extractWords(toNotes(raag.getSthayi(taal.getMatra())), "\\|");
        antaraRanges = Range.extractWords(toNotes(raag.getAntara(taal.getMatra())), "\\|");
        aarohaRanges = Range.extractWords(toNotes(raag.getAaroha()), "\\s+");
        avarohaRanges = Range.extractWords(toNotes(raag.getAvaroha()), "\\s+");
        pakadRanges = Range.extractWords(toNotes(raag.getPakad()), "\\s+");
    }
    /**
     * Sets up spinner controls for taal, tanpura, scale, and variation selection.
     * The tanpura spinner selects a tanpura; touching the other spinners
     * shows the corresponding "more" dialog.
     */
    private void setupSpinners()
    {
        // A raw List is used because setItems takes a list of items and only the taal names are
        // shown.
        List names = new ArrayList();
        for (Taal taal : taals)
        {
            names.add(taal.getName());
        }
        taalSpinner.setItems(names);
        // Returning true consumes every touch, so the taal spinner's dropdown never opens; lifting
        // the finger only shows a dialog with the given label.
        taalSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    showMoreDialog("more taals");
                }
                return true;
            }
        });
        // Only the tanpura spinner makes a real selection; its position goes straight to the
        // player, which reports back through onTanpuraSelected.
        tanpuraSpinner.setItems(raagPlayer.getTanpuraNames());
        tanpuraSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>()
        {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item)
            {
                raagPlayer.selectTanpura(position);
            }
        });
        scaleSpinner.setItems(raagPlayer.getScaleNames());
        scaleSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    showMoreDialog("more scales");
                }
                return true;
            }
        });
        // Fills the variation list from the player, so this has to run after raagPlayer is
        // created.
        updateVariations();
        variationSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    showMoreDialog("more variations");
                }
                return true;
            }
        });
    }
    /**
     * Initializes primary views, labels, and spinners for the player UI.
     * Also sets initial display state for the raag and taal details.
     */
    private void setupViews()
    {
        // The toolbar title takes the form "Name (Taal)"; updateVariations writes it again each
        // time the UI is refreshed.
        setToolbarTitle(String.format(Locale.getDefault(), "%s (%s)", raag.getName(), taal.getName()));
        ((TextView) findViewById(R.id.raagName)).setText("Raag " + raag.getName());
        ((TextView) findViewById(R.id.thaatName)).setText(raag.getThaat() + " Thaat");
        ((TextView) findViewById(R.id.taalName)).setText(taal.getName());
        // Views are looked up here once and cached in fields, so the listener callbacks and
        // refreshUi can update them without further lookups.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        playButton = findViewById(R.id.playTablaButton);
        patternView = findViewById(R.id.raagNotePatternSthayiAntara);
        statusView = findViewById(R.id.songSection);
        beatNumberView = findViewById(R.id.raagNoteBeatNumber);
        cycleView = findViewById(R.id.raagNoteMatra);
        syllableView = findViewById(R.id.raagNoteSyllable);
        markView = findViewById(R.id.raagNoteMark);
        taalSpinner = findViewById(R.id.taalListSpinner);
        tanpuraSpinner = findViewById(R.id.tanpuraListSpinner);
        scaleSpinner = findViewById(R.id.scaleListSpinner);
        variationSpinner = findViewById(R.id.scaleVariationListSpinner);
        // Icons and listeners are attached after the fields are cached; the listeners call into
        // raagPlayer only when tapped, so it can still be null at this point.
        setButtonIcons();
        setClickListeners();
        // Blanks all beat and pattern labels until the first refreshUi or beat callback fills
        // them.
        patternView.setText("");
        statusView.setText("");
        syllableView.setText("");
        cycleView.setText("");
        beatNumberView.setText("");
        markView.setText("");
    }
    /**
     * Highlights a specific textual range (bold and optionally underlined)
     * within a {@link TextView}.
     *
     * @param range     the range of characters to highlight
     * @param notes     the full text string
     * @param textView  the target view
     * @param underline whether to also apply underline styling
     */
    private void highlight(Range range, String notes, TextView textView, boolean underline)
    {
        // A fresh Spannable is built from the plain text on every call, so the previous highlight
        // disappears and only one token is bold at a time.
        Spannable str = new Spannable.Factory().newSpannable(notes);
        // range.location is the span start and range.length is passed as the span end, so callers
        // build the Range with an end offset as its second value.
        str.setSpan(new StyleSpan(Typeface.BOLD), range.location, range.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (underline)
        {
            str.setSpan(new UnderlineSpan(), range.location, range.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(str);
    }
    /**
     * Highlights the corresponding Sthayi or Antara section
     * in response to playback index changes.
     *
     * @param type  section type (3 = Sthayi, 4 = Antara)
     * @param range the text range to highlight
     */
    private void highlightSthayiOrAntara(int type, Range range)
    {
        // Any type other than 3 or 4 leaves notes empty and the highlight is skipped.
        String notes = "";
        if (type == 3)
        {
            notes = toNotes(raag.getSthayi(taal.getMatra()));
        }
        else if (type == 4)
        {
            notes = toNotes(raag.getAntara(taal.getMatra()));
        }
        if (!notes.isEmpty())
        {
            highlight(range, notes, patternView, false);
        }
    }
    /**
     * Highlights the appropriate Aaroha, Avaroha, or Pakad section
     * based on sequence playback events.
     *
     * @param type  the sequence type (10 = Aaroha, 11 = Avaroha, 12 = Pakad)
     * @param range the text range to highlight
     */
    private void highlightSequence(int type, Range range)
    {
        // Unlike highlightSthayiOrAntara, there is no empty check here, so type must be 10, 11 or
        // 12 to give a non-empty string for the highlight.
        String notes = "";
        if (type == 10)
        {
            notes = toNotes(raag.getAaroha());
        }
        else if (type == 11)
        {
            notes = toNotes(raag.getAvaroha());
        }
        else if (type == 12)
        {
            notes = toNotes(raag.getPakad());
        }
        highlight(range, notes, patternView, false);
    }
    /**
     * Assigns icons to all playback and control buttons.
     */
    private void setButtonIcons()
    {
        ((MaterialButton)findViewById(R.id.raagInfoButton)).setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_info_circle).color(Color.WHITE).backgroundColorRes(R.color.colorPrimary));
        ((MaterialButton)findViewById(R.id.btnMixLevel)).setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_bullhorn).color(Color.WHITE).backgroundColorRes(R.color.colorPrimary));
        ((MaterialButton)findViewById(R.id.btnTempo)).setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_hourglass).color(Color.WHITE).backgroundColorRes(R.color.colorPrimary));
        ((MaterialButton)findViewById(R.id.pitchTuner)).setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_wrench).color(Color.WHITE).backgroundColorRes(R.color.colorPrimary));
        ((MaterialButton)findViewById(R.id.minimumVolume)).setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_volume_off).color(Color.WHITE).backgroundColorRes(R.color.colorPrimary));
    }
    /**
     * Displays an alert when required audio files are missing,
     * prompting the user to rebuild them from settings.
     */
    private void showMissingFilesDialog()
    {
        // Either answer closes this screen; the positive answer also opens settings with
        // CLEAR_TOP, so an existing settings screen on the back stack is brought forward.
        new AlertDialog.Builder(PlayerActivity.this).message("Some files are missing. Please goto the settings page and tap on Rebuild Sound Files. Would you like to goto the Settings page?").positiveLabel(android.R.string.yes).negativeLabel(android.R.string.no).onPositive(new AlertDialog.DialogClickListener()
        {
            @Override
            public void onClick(AlertDialog d, DialogButton which)
            {
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }).onNegative(new AlertDialog.DialogClickListener()
        {
            @Override
            public void onClick(AlertDialog d, DialogButton which)
            {
                finish();
            }
        }).show();
    }
    /**
     * Deselects all sequence and volume buttons.
     */
    private void clearVolumeSelection()
    {
        // The sequence buttons are cleared as well, so a single call leaves none of the six
        // buttons selected.
        findViewById(R.id.maxVolume).setSelected(false);
        findViewById(R.id.minimumVolume).setSelected(false);
        findViewById(R.id.minusVolume).setSelected(false);
        findViewById(R.id.btnDha).setSelected(false);
        findViewById(R.id.btnTe).setSelected(false);
        findViewById(R.id.btnNa).setSelected(false);
    }
    /**
     * Updates the variation spinner list from {@link RaagPlayer}.
     * Hides it if the player has no variations.
     */
    private void updateVariations()
    {
        // Returns early while the player is not yet built, because the variation names come from
        // it.
        if (raagPlayer == null) return;
        String[] variations = raagPlayer.getVariationNames();
        // A null list hides the whole variation row; the spinner null check only guards setting
        // the items.
        if (variations != null)
        {
            if (variationSpinner != null)
            {
                findViewById(R.id.taalScaleVariationsLLayout).setVisibility(View.VISIBLE);
                variationSpinner.setItems(variations);
            }
        }
        else
        {
            findViewById(R.id.taalScaleVariationsLLayout).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.taalName)).setText(taal.getName());
        setToolbarTitle(String.format(Locale.getDefault(), "%s (%s)", raag.getName(), taal.getName()));
        // For a taal with more than one variation, restores the tabla index stored under that
        // taal's name.
        if (taal.getVariation() > 1)
        {
            variationSpinner.setSelectedIndex(PrefsHelper.getTablaFor(context, taal.getName()));
        }
    }
    /**
     * Refreshes the user interface based on the current playback state.
     * <p>
     * This method is called after any change in the player's state - including
     * play/pause, sequence start/stop, volume adjustments, tempo changes,
     * or when switching between raag sections (Sthayi, Antara, Tanpura, etc.).
     * <p>
     * It updates:
     * <ul>
     *   <li>The play/pause button icon based on whether a sequence or raag is playing.</li>
     *   <li>Currently selected values for scale, tanpura, and taal spinners.</li>
     *   <li>Labels to reflect current sequence and beat status.</li>
     *   <li>Status texts like "Now Playing: Sthayi" depending on playback state.</li>
     *   <li>Instructions for user when the player is idle.</li>
     * </ul>
     *
     * Also ensures UI consistency between the player, spinners, and overlay text.
     */
    private void refreshUi()
    {
        // The icon and selected state depend on both flags: play when nothing is playing, stop
        // when either the raag or a sequence is playing.
        if (!raagPlayer.isRaagPlaying() && !raagPlayer.isSequencePlaying())
        {
            playButton.setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_play).color(Color.WHITE).sizeDp(16));
            playButton.setSelected(false);
        }
        else
        {
            playButton.setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_stop).color(Color.WHITE).sizeDp(16));
            playButton.setSelected(true);
        }
        // Spinner positions are taken from stored preferences, so the callbacks must store a new
        // value before they call this method.
        scaleSpinner.setSelectedIndex(PrefsHelper.getPitch(context));
        tanpuraSpinner.setSelectedIndex(PrefsHelper.getTanpura(context));
        String variation = raagPlayer.getSequenceLabel();
        ((TextView) findViewById(R.id.playerVariation)).setText(variation);
        ((TextView) findViewById(R.id.playerBeats)).setText(raagPlayer.getBeatLabel());
        // A playing sequence is named from activeSequenceButton's label, for example "Now Playing:
        // " followed by the capitalized lower-case label, so that field must be set whenever a
        // sequence plays.
        if (raagPlayer.isSequencePlaying() && !raagPlayer.isRaagPlaying())
        {
            statusView.setText("Now Playing: " + PrefsHelper.capitalize(activeSequenceButton.getText().toString().toLowerCase()));
        }
        else if (raagPlayer.isRaagPlaying() && !raagPlayer.isSequencePlaying())
        {
            // Section types 3 and 4 are the same codes used for sthayi and antara in onBeatPlayed;
            // any other section writes its message into patternView and clears statusView.
            if(raagPlayer.getSectionType() == 3){
                statusView.setText("Now Playing: Sthayi");
            }else if(raagPlayer.getSectionType() == 4){
                statusView.setText("Now Playing: Antara");
            }else{
                patternView.setText("Now Playing: Tabla Solo");
                statusView.setText("");
            }
        }
        else if (!raagPlayer.isRaagPlaying() && !raagPlayer.isSequencePlaying())
        {
            // The idle state splits one hint across two lines and blanks the beat labels, showing
            // dashes in place of a syllable.
            statusView.setText("Press any sequence button below");
            patternView.setText("to get started");
            markView.setText("");
            beatNumberView.setText("");
            syllableView.setText("- - -");
            cycleView.setText("");
        }
        taalSpinner.setSelectedIndex(PrefsHelper.getTaal(context));
        // Runs on every refresh, so the taal label, toolbar title and variation selection are
        // rewritten each time.
        updateVariations();
    }
    /**
     * Dynamically adds vertical top margins to layout views
     * to fill extra screen space if needed.
     */
    private void adjustMargins()
    {
        // Spreads a seventh of the free space over six views, leaving some slack at the bottom;
        // for example 350 free pixels give a 50-pixel increment on each of the six, 300 in all.
        int increment = (int) (getSpaceBelowPanel() / 7.0f);
        addTopMargin(findViewById(R.id.ll1), increment);
        addTopMargin(findViewById(R.id.taalLLayout), increment);
        addTopMargin(findViewById(R.id.tanpuraPitchLLayout), increment);
        addTopMargin(findViewById(R.id.fixedTextLLayout), increment);
        addTopMargin(findViewById(R.id.sequenceButtonsLLayout), increment);
        addTopMargin(findViewById(R.id.linearLayout), increment);
    }
    @Override
    public void onTick(int beatCount)
    {
    }
    @Override
    public void onBeatChanged(int beatNumber)
    {
        // Each beat change redraws the labels for the new beat.
        refreshUi();
    }
    @Override
    public void onBeatPlayed(int beat, int syllableIndex, int sectionType, String syllable)
    {
        // range is only assigned and used inside the sthayi and antara branches; other section
        // types update the labels below without a highlight.
        Range range;
        if (sectionType == 3)
        {
            // The lookup is shifted by one: syllable 0 reads the second cached range, so the list
            // must hold at least syllableIndex plus two entries or get throws.
            Range r = sthayiRanges.get(syllableIndex + 1);
            // Turns the start and length into a start and end pair for highlight; a token at
            // location 4 of length 3 becomes new Range(4, 7), bolding characters 4 to 6.
            range = new Range(r.location, r.location + r.length);
            highlightSthayiOrAntara(sectionType, range);
        }
        else if (sectionType == 4)
        {
            Range r = antaraRanges.get(syllableIndex + 1);
            range = new Range(r.location, r.location + r.length);
            highlightSthayiOrAntara(sectionType, range);
        }
        syllableView.setText(syllable);
        // Beat and cycle numbers are shown counting from 1, and only beat 0 is marked with "X".
        beatNumberView.setText("" + (beat + 1));
        cycleView.setText("" + (syllableIndex + 1));
        markView.setText(beat == 0 ? "X" : "");
        if (vibrate)
        {
            // Pulses the vibrator for 100 milliseconds on every beat while the vibrate preference
            // is on.
            vibrator.vibrate(100);
        }
    }
    @Override
    public void onPlaybackStarted()
    {
        refreshUi();
    }
    @Override
    public void onPlaybackStopped()
    {
        refreshUi();
    }
    @Override
    public void onSequenceStarted()
    {
        // The volume buttons stay disabled while a sequence plays; onSequenceDone enables them
        // again.
        setVolumeEnabled(false);
        refreshUi();
    }
    @Override
    public void onSequenceNote(int beat, int sequenceType)
    {
        Range range;
        // Only the 10, 11 and 12 branches replace the empty list, and beat must be below that
        // list's size, otherwise get throws.
        List<Range> list = new ArrayList<>();
        if (sequenceType == 10)
        {
            list = aarohaRanges;
        }
        else if (sequenceType == 11)
        {
            list = avarohaRanges;
        }
        else if (sequenceType == 12)
        {
            list = pakadRanges;
        }
        Range r = list.get(beat);
        // Converts start and length into the start and end pair highlight expects, as in
        // onBeatPlayed, but without shifting the index.
        range = new Range(r.location, r.location + r.length);
        highlightSequence(sequenceType, range);
    }
    @Override
    public void onSequenceDone()
    {
        // Deselects and forgets the sequence button, so refreshUi no longer reads its label and
        // the next tap on it starts a sequence again.
        if (activeSequenceButton != null)
        {
            activeSequenceButton.setSelected(false);
            activeSequenceButton = null;
        }
        setVolumeEnabled(true);
        refreshUi();
    }
    @Override
    protected boolean isAwakeEnabled()
    {
        // Reads the stay-awake setting from preferences on every call, so BaseActivity always sees
        // the stored value.
        return PrefsHelper.isAwake(this);
    }
    @Override
    public void onScaleSelected(int scaleId, int pitchShiftCents)
    {
        // Logs the player's current scale name before the new scale id and shift are stored.
        logEvent("scale-selected", raagPlayer.getScaleName());
        PrefsHelper.setPitch(context, scaleId);
        PrefsHelper.setPitchShiftCents(context, pitchShiftCents);
        refreshUi();
    }
    @Override
    public void onTanpuraSelected(int index)
    {
        // Updates the spinner directly as well as storing the index, because refreshUi is skipped
        // while raagPlayer is null.
        tanpuraSpinner.setSelectedIndex(index);
        PrefsHelper.setTanpura(context, index);
        if (raagPlayer != null)
        {
            refreshUi();
        }
    }
    @Override
    public void onTablaSelected(int index)
    {
        // The tabla choice is stored per taal name, which is how updateVariations and onCreate
        // restore it for the current taal.
        PrefsHelper.setTablaFor(context, index, taal.getName());
        if (raagPlayer != null)
        {
            refreshUi();
        }
    }
    @Override
    public void onVariationChanged(int index)
    {
    }
    @Override
    public void onFilesMissing()
    {
        // Stops all playback before offering the settings page; onMissingFiles shows the same
        // dialog without stopping anything first.
        raagPlayer.stopAll();
        showMissingFilesDialog();
    }
    @Override
    public void onSettingsChanged()
    {
        logEvent("tanpura-selected", raagPlayer.getTanpuraName());
        logEvent("scale-selected", raagPlayer.getScaleName());
        logEvent("tabla-selected", raagPlayer.getTablaName());
        refreshUi();
    }
    @Override
    public void onTempoChanged(int value, int part)
    {
        // Part 1 stores the tabla tempo and part 2 the tanpura tempo; any other part stores
        // nothing but still refreshes the UI.
        if (part == 1)
        {
            PrefsHelper.setTablaTempo(context, value);
        }
        else if (part == 2)
        {
            PrefsHelper.setTanpuraTempo(context, value);
        }
        refreshUi();
    }
    @Override
    public void onVolumeChanged(int value, int type)
    {
        // Types 1 and 2 store tabla and tanpura volume; every other type, not only 3, is stored as
        // harmonium volume.
        if (type == 1)
        {
            PrefsHelper.setTablaVolume(context, value);
        }
        else if (type == 2)
        {
            PrefsHelper.setTanpuraVolume(context, value);
        }
        else
        {
            PrefsHelper.setHarmoniumVolume(context, value);
        }
        refreshUi();
    }
    @Override
    public void onMissingFiles(int fileType)
    {
        showMissingFilesDialog();
    }
    @Override
    public void onIdle()
    {
    }
    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_player;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 100 is the one used when settings are opened from the menu; a successful
        // return rebuilds the ranges from the current taal matra.
        if (requestCode == 100 && (resultCode == Activity.RESULT_OK))
        {
            loadRanges();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed()
    {
        // Stops playback before the activity is popped, so no sound continues after leaving the
        // screen.
        raagPlayer.stopAll();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state comes first, so the raag survives recreation; onSaveInstanceState writes it
        // under the same "raag" key.
        raag = savedInstanceState != null ? (Raag) savedInstanceState.getParcelable("raag") : (Raag) getIntent().getParcelableExtra("raag");
        if (raag == null)
        {
            finish();
            return;
        }
        loadTaals();
        // The stored taal index must be inside the loaded list, since it is used directly as a
        // list index.
        taal = taals.get(PrefsHelper.getTaal(context));
        setupViews();
        // The player is seeded with every stored setting: tanpura, both tempos, scale, both pitch
        // shifts, all three volumes, and the tabla index for this taal.
        raagPlayer = new RaagPlayer(context, raag, taal, PrefsHelper.getTanpura(context), PrefsHelper.getTablaTempo(context), PrefsHelper.getTanpuraTempo(context), PrefsHelper.getPitch(context), PrefsHelper.getPitchShiftCents(context), PrefsHelper.getHarmoniumPitchShiftCents(context), PrefsHelper.getTablaVolume(context), PrefsHelper.getTanpuraVolume(context), PrefsHelper.getHarmoniumVolume(context), PrefsHelper.getTablaFor(context, taal.getName()), this);
        // Spinners need both the views from setupViews and the player's name lists, which fixes
        // this order.
        setupSpinners();
        raagPlayer.load();
        // Ranges are built after load, ready before the first beat callbacks need them.
        loadRanges();
        setupDialogs();
        // Volume state starts on the max button, giving setVolumeEnabled a valid id to re-select.
        selectedVolumeId = R.id.maxVolume;
        findViewById(R.id.maxVolume).setSelected(true);
        setupScrollListener();
    }
    @Override
    protected void onDestroy()
    {
        // The null check covers the early finish in onCreate, which returns before the player is
        // created.
        if (raagPlayer != null)
        {
            raagPlayer.release();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Ids 1 and 2 are the ones given to the Info and Settings items in onPrepareOptionsMenu.
        if (item.getItemId() == 1)
        {
            showInfo();
        }
        else if (item.getItemId() == 2)
        {
            Intent intent;
            // Stops playback before leaving, and starts settings for a result so onActivityResult
            // can reload the ranges.
            raagPlayer.stopAll();
            intent = new Intent(context, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 100);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause()
    {
        // The shake detector is detached from the root view here and attached again in onResume,
        // matching the activity's visible period.
        ShakeDetector.getInstance().detach(findViewById(R.id.rootLayout));
        if (raagPlayer.isRaagPlaying())
        {
            // A playing raag is suspended and resumed in onResume, while a playing sequence is
            // stopped and will not restart.
            raagPlayer.suspendRaag();
        }
        if (raagPlayer.isSequencePlaying())
        {
            raagPlayer.stopSequence();
        }
        super.onPause();
    }
    public void onPitchTuner(View view)
    {
        pitchTunerControl.show();
    }
    public void onPlay(View view)
    {
        // The same button stops a sequence, pauses a playing raag, or otherwise starts the raag,
        // in that order of priority.
        if (raagPlayer.isSequencePlaying())
        {
            raagPlayer.stopSequence();
        }
        else if (raagPlayer.isRaagPlaying())
        {
            // Shake listening starts only on this pause path, before the raag is paused.
            ShakeDetector.getInstance().listen(this);
            raagPlayer.pauseRaag();
        }
        else
        {
            raagPlayer.startRaag();
        }
    }
    public void onPlaySequence(View view)
    {
        // While the raag plays, a sequence tap only pauses it and returns; a second tap is needed
        // to start a sequence.
        if (raagPlayer.isRaagPlaying())
        {
            raagPlayer.pauseRaag();
            return;
        }
        clearVolumeSelection();
        // Each sequence button's tag must hold an integer, or parseInt throws a
        // NumberFormatException.
        int id = Integer.parseInt(view.getTag().toString());
        // Tapping the button of the sequence already playing stops it instead of restarting it.
        if (activeSequenceButton != null && view == activeSequenceButton)
        {
            raagPlayer.stopSequence();
        }
        else
        {
            if (raagPlayer.isSequencePlaying())
            {
                // Any other running sequence is stopped first, so at most one plays at a time.
                raagPlayer.stopSequence();
            }
            // only the aaroha sequence (tag 10) is playable here
            if(id != 10){
                showMoreDialog("more sequences");
            }else{
                activeSequenceButton = (MaterialButton) view;
                view.setSelected(true);
                raagPlayer.playSequence(id);
            }
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first stops the two items from being added again each time the menu is
        // prepared.
        menu.clear();
        MenuItem info = menu.add(Menu.NONE, 1, Menu.NONE, "Info");
        info.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        info.setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_question_circle1).color(Color.WHITE));
        MenuItem settings = menu.add(Menu.NONE, 2, Menu.NONE, "Settings");
        settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        settings.setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_cog).color(Color.WHITE));
        return super.onPrepareOptionsMenu(menu);
    }
    public void onRaagInfo(View view)
    {
        Intent intent = new Intent(context, RaagInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("raag", raag);
        // Passes the taal's matra along with the raag, since the sthayi and antara text shown here
        // depends on it.
        intent.putExtra("matra", taal.getMatra());
        startActivity(intent);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        ShakeDetector.getInstance().attach(findViewById(R.id.rootLayout));
        vibrate = PrefsHelper.isVibrate(this);
        // Playback resumes only if the player still reports the raag as playing after the suspend
        // in onPause.
        if (raagPlayer.isRaagPlaying())
        {
            raagPlayer.resumeRaag();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the raag so onCreate can restore it from saved state instead of the intent.
        outState.putParcelable("raag", raag);
        super.onSaveInstanceState(outState);
    }
    public void onTempoChange(View view)
    {
        dualSliderDialog.show();
    }
    public void onVolume(View view)
    {
        clearVolumeSelection();
        view.setSelected(true);
        selectedVolumeId = view.getId();
        // button tags 1, 2 and 3 select player sections 3, 0 and 4
        int id = Integer.parseInt(view.getTag().toString());
        if (id == 1)
        {
            // Tags 1 and 3 start the raag first if it is stopped, so a section choice is heard at
            // once; tag 2 never starts playback.
            if (!raagPlayer.isRaagPlaying())
            {
                raagPlayer.startRaag();
            }
            raagPlayer.setVolumeSelection(3);
        }
        else if (id == 2)
        {
            raagPlayer.setVolumeSelection(0);
        }
        else if (id == 3)
        {
            if (!raagPlayer.isRaagPlaying())
            {
                raagPlayer.startRaag();
            }
            raagPlayer.setVolumeSelection(4);
        }
        // Refreshes so the play button and status reflect any playback just started.
        refreshUi();
    }
    public void onVolumeChange(View view)
    {
        threeSliderDialog.show();
    }
}
