/*
 * Holds the current mix, pitch, tempo and section, pushes them into the shared MusicEngine
 * instance and reports every change through PlayerListener. load or startRaag checks that the four
 * sound files exist and loads the engine's four slots. startRaag then runs beatTask, which reposts
 * itself on the main looper every 60000/tablaTempo ms. playSequence runs sequenceTask the same
 * way, one note per beat, until the notes run out. pauseRaag, stopAll and release cancel the
 * posted tasks; release also destroys the engine, so no other call should follow it.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evderio.music.MusicEngine;
import com.evderio.raagsadhana.model.Raag;
import com.evderio.raagsadhana.model.Taal;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a raag: tabla, tanpura and harmonium (sthayi or antara) through the audio engine, with
 * the beats of the taal timed on the main looper, and the aaroha, avaroha and pakad note by note.
 */
public class RaagPlayer {

    /**
     * Callbacks from beatTask and sequenceTask arrive on the main thread; the others arrive on
     * whatever thread calls the public method that fires them.
     */
    public interface PlayerListener {
        void onTick(int beatCount);

        void onBeatChanged(int beatNumber);

        /**
         * beat 0 is sam; syllableIndex is the bar group of the sthayi or antara that holds the
         * note of this beat.
         */
        void onBeatPlayed(int beat, int syllableIndex, int sectionType, String syllable);

        void onPlaybackStarted();

        void onPlaybackStopped();

        void onSequenceStarted();

        /**
         * beat carries the 0-based index of the note in the split sequence, not a taal beat.
         */
        void onSequenceNote(int beat, int sequenceType);

        void onSequenceDone();

        void onScaleSelected(int scaleId, int pitchShiftCents);

        void onTanpuraSelected(int index);

        void onTablaSelected(int index);

        void onVariationChanged(int index);

        void onFilesMissing();

        void onSettingsChanged();

        void onTempoChanged(int value, int part);

        void onVolumeChanged(int value, int type);

        void onMissingFiles(int fileType);

        void onIdle();
    }

    private static final String SOUND_PACK = "sounds.zip";
    // The pack's date: a new pack is extracted once more.
    private static final String PACK_DATE = "2026-12-16";
    /**
     * Indexed by the tanpura field and lowercased to build the file name; index 1 gives
     * tanpura_ma.wav.
     */
    private static final String[] TANPURAS = {"Pa", "Ma", "Ni"};
    /**
     * Indexed by scale, 0 to 11; the same index goes to engine.setPitch.
     */
    private static final String[] SCALES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    /**
     * Indexed by the sequence type minus 10, so type 12 is labelled Pakad.
     */
    private static final String[] SEQUENCES = {"Aaroha", "Avaroha", "Pakad"};
    // The engine's players
    private static final int TABLA = 0, TANPURA = 1, STHAYI = 2, ANTARA = 3;
    // Sections and parts
    private static final int SECTION_STHAYI = 3, SECTION_ANTARA = 4;
    /**
     * Part codes for setMixLevel and setDualLevel; in setMixLevel any other part counts as the
     * harmonium.
     */
    private static final int PART_TABLA = 1, PART_TANPURA = 2;

    private final Context context;
    private final Raag raag;
    private final Taal taal;
    private final PlayerListener listener;
    /**
     * A process-wide instance from getInstance; release calls destroy on it.
     */
    private final MusicEngine engine = MusicEngine.getInstance();
    /**
     * All timing runs on this handler, so removing its callbacks is what stops beats and sequence
     * notes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int tanpura, tablaTempo, scale, pitchShiftCents;
    private int tablaVolume, tanpuraVolume, harmoniumVolume, tabla;
    private boolean raagPlaying, sequencePlaying;
    /**
     * Starts on the sthayi; only SECTION_STHAYI or SECTION_ANTARA let the harmonium sound.
     */
    private int sectionType = SECTION_STHAYI;
    /**
     * beat wraps at the taal's matra; ticks only grows, across pauses too, since nothing resets
     * it.
     */
    private int beat, ticks;
    private int sequenceType, sequenceIndex;
    /**
     * Null until the first playSequence, which sets it before sequenceTask is posted.
     */
    private String[] sequenceNotes;

    /**
     * Reports first, then advances: with matra 16, beat runs 0..15 and back to 0, and the bol
     * shown is bols[beat % length], so a shorter bol array repeats.
     */
    private final Runnable beatTask = new Runnable() {
        @Override
        public void run() {
            String[] bols = taal.getBol(tabla);
            listener.onTick(++ticks);
            listener.onBeatChanged(beat);
            listener.onBeatPlayed(beat, groupOf(beat), sectionType, bols[beat % bols.length]);
            beat = (beat + 1) % taal.getMatra();
            // Delay in ms from beats per minute: at 120 BPM it is 60000/120 = 500 ms; integer
            // division truncates, so 70 BPM gives 857 ms.
            handler.postDelayed(this, 60000 / tablaTempo);
        }
    };

    private final Runnable sequenceTask = new Runnable() {
        @Override
        public void run() {
            // The check comes before playing, so one more beat passes after the last note before
            // stopSequence: with 5 notes, indexes 0..4 play and the sixth run stops.
            if (sequenceIndex >= sequenceNotes.length) {
                stopSequence();
                return;
            }
            listener.onSequenceNote(sequenceIndex++, sequenceType);
            handler.postDelayed(this, 60000 / tablaTempo);
        }
    };

    /**
     * Only stores settings; nothing touches the engine until load or startRaag.
     */
    public RaagPlayer(Context context, Raag raag, Taal taal, int tanpura, int tablaTempo, int tanpuraTempo,
                      int scale, int pitchShiftCents, int harmoniumPitchShiftCents, int tablaVolume,
                      int tanpuraVolume, int harmoniumVolume, int tabla, PlayerListener listener) {
        this.context = context;
        this.raag = raag;
        this.taal = taal;
        this.tanpura = tanpura;
        this.tablaTempo = tablaTempo;
        this.scale = scale;
        this.pitchShiftCents = pitchShiftCents;
        this.tablaVolume = tablaVolume;
        this.tanpuraVolume = tanpuraVolume;
        this.harmoniumVolume = harmoniumVolume;
        this.tabla = tabla;
        this.listener = listener;
    }

    /**
     * Extracts the bundled sound pack into the app's files folder and marks it extracted.
     */
    public static void extractSounds(final Context ctx, final ZipExtractor.ExtractListener done) {
        // The extracted mark is set only inside onDone and before the caller's onDone runs, so the
        // caller sees it set; an asset that cannot be opened reaches onError synchronously from
        // the catch.
        try {
            ZipExtractor extractor = new ZipExtractor(ctx.getAssets().open(SOUND_PACK), ctx.getFilesDir().getPath());
            extractor.setListener(new ZipExtractor.ExtractListener() {
                @Override
                public void onDone(int size) {
                    PrefsHelper.setFileExtracted(ctx, true, PACK_DATE);
                    done.onDone(size);
                }

                @Override
                public void onProgress(int p, int total) {
                    done.onProgress(p, total);
                }

                @Override
                public void onError(String msg) {
                    done.onError(msg);
                }
            });
            extractor.start();
        } catch (IOException e) {
            done.onError(e.getMessage());
        }
    }

    /**
     * Hands the sound files to the engine, extracting the pack first when it is not yet.
     */
    public void load() {
        // When the mark for this PACK_DATE is present the players load at once; otherwise they
        // load only after extraction succeeds, and a failed extraction reports onFilesMissing.
        if (PrefsHelper.isFileExtracted(context, PACK_DATE)) {
            loadPlayers();
            return;
        }
        extractSounds(context, new ZipExtractor.ExtractListener() {
            @Override
            public void onDone(int size) {
                loadPlayers();
            }

            @Override
            public void onProgress(int p, int total) {
            }

            @Override
            public void onError(String msg) {
                listener.onFilesMissing();
            }
        });
    }

    private File sound(String name) {
        // Path under the files folder: the name tanpura_pa gives sounds/tanpura_pa.wav.
        return new File(context.getFilesDir(), "sounds/" + name + ".wav");
    }

    /**
     * False, after onFilesMissing, when a needed sound file is missing.
     */
    private boolean loadPlayers() {
        // Order matters: array index i becomes engine slot i, matching TABLA 0, TANPURA 1, STHAYI
        // 2 and ANTARA 3.
        String[] names = {taal.getTablaFilename(tabla), "tanpura_" + TANPURAS[tanpura].toLowerCase(),
                raag.getSthayiFilename(), raag.getAntaraFilename()};
        // All four files are checked before the engine is touched, so a missing file leaves the
        // engine as it was.
        for (String name : names) {
            if (!sound(name).exists()) {
                listener.onFilesMissing();
                return false;
            }
        }
        // init runs only when isCreated reports false, so repeated loads reuse the existing
        // engine.
        if (!engine.isCreated()) engine.init(new long[]{tablaTempo, scale});
        for (int i = 0; i < names.length; i++) {
            engine.setPlayers(sound(names[i]).getPath(), i);
        }
        // Tempo is set at beat position 0 here, whereas setDualLevel passes the current beat.
        engine.setTempo(tablaTempo, 0);
        engine.setPitch(scale, pitchShiftCents);
        engine.onChangeVolume(TABLA, tablaVolume);
        engine.onChangeVolume(TANPURA, tanpuraVolume);
        // The harmonium slots get their volume from the section rather than directly, so the
        // section not chosen stays muted.
        applySection();
        listener.onSettingsChanged();
        return true;
    }

    // The harmonium sounds only in the section chosen.
    private void applySection() {
        // With a section other than 3 or 4 both slots are muted, leaving tabla and tanpura.
        engine.onChangeVolume(STHAYI, sectionType == SECTION_STHAYI ? harmoniumVolume : 0);
        engine.onChangeVolume(ANTARA, sectionType == SECTION_ANTARA ? harmoniumVolume : 0);
    }

    // The bar group of the section's notes, regrouped for the matra, that holds the note at beat.
    private int groupOf(int beat) {
        // Notes are fetched regrouped for the current matra on every beat.
        String notes = sectionType == SECTION_ANTARA ? raag.getAntara(taal.getMatra()) : raag.getSthayi(taal.getMatra());
        String[] groups = notes.split("\\|");
        int count = 0;
        // Entry 0 stands before the first bar.
        for (int g = 1; g < groups.length; g++) {
            // Counts the whitespace-separated notes of each bar: bars "| a b c d | e f g h" give
            // running counts 4 and then 8, so beat 5 falls in group 1; an empty bar still counts
            // one, since splitting an empty string yields one element.
            count += groups[g].trim().split("\\s+").length;
            if (beat < count) return g - 1;
        }
        // Beats past the last note fall in the last group; with no bar marks there is a single
        // entry and the result is 0.
        return Math.max(0, groups.length - 2);
    }

    public void startRaag() {
        // Returns early when already playing or when a file is missing; otherwise loadPlayers
        // reloads all four slots on every start.
        if (raagPlaying || !loadPlayers()) return;
        // Starting the raag stops a running sequence first.
        if (sequencePlaying) stopSequence();
        raagPlaying = true;
        // Every start begins at sam, beat 0.
        beat = 0;
        engine.onPlayPause(true);
        listener.onPlaybackStarted();
        // post rather than postDelayed, so the first beat is reported at once.
        handler.post(beatTask);
    }

    public void pauseRaag() {
        raagPlaying = false;
        handler.removeCallbacks(beatTask);
        engine.onPlayPause(false);
        listener.onPlaybackStopped();
        listener.onIdle();
    }

    /**
     * Stops the sound while the screen is away; the raag still counts as playing.
     */
    public void suspendRaag() {
        // raagPlaying stays true, so a later stopAll still runs pauseRaag and its callbacks.
        handler.removeCallbacks(beatTask);
        engine.onPlayPause(false);
    }

    public void resumeRaag() {
        engine.onPlayPause(true);
        // Removing first keeps a single beatTask chain when resume comes while one is queued; beat
        // is not reset, so playing resumes at the next beat, not at sam.
        handler.removeCallbacks(beatTask);
        handler.post(beatTask);
    }

    public void stopAll() {
        // Sequence first, then raag, each only when it runs, so listeners hear onSequenceDone and
        // onPlaybackStopped at most once each.
        if (sequencePlaying) stopSequence();
        if (raagPlaying) pauseRaag();
        beat = 0;
    }

    public void release() {
        stopAll();
        // Drops anything still queued on the handler, whatever posted it.
        handler.removeCallbacksAndMessages(null);
        engine.destroy();
    }

    public boolean isRaagPlaying() {
        return raagPlaying;
    }

    public boolean isSequencePlaying() {
        return sequencePlaying;
    }

    /**
     * type 10 aaroha, 11 avaroha, 12 pakad: one note a beat, then onSequenceDone.
     */
    public void playSequence(int type) {
        // Any type other than 10 or 11 plays the pakad.
        String notes = type == 10 ? raag.getAaroha() : type == 11 ? raag.getAvaroha() : raag.getPakad();
        // Split on whitespace after trim: " S R  G " gives three notes.
        sequenceNotes = notes.trim().split("\\s+");
        sequenceType = type;
        sequenceIndex = 0;
        sequencePlaying = true;
        engine.onSequencePlayPause(true);
        listener.onSequenceStarted();
        handler.post(sequenceTask);
    }

    public void stopSequence() {
        sequencePlaying = false;
        handler.removeCallbacks(sequenceTask);
        engine.onSequencePlayPause(false);
        listener.onSequenceDone();
    }

    /**
     * 3 sthayi, 4 antara; any other section is the tabla alone.
     */
    public void setVolumeSelection(int section) {
        // Stored as given; values other than 3 or 4 mute both harmonium slots through
        // applySection.
        sectionType = section;
        applySection();
    }

    public int getSectionType() {
        return sectionType;
    }

    /**
     * part 1 tabla, 2 tanpura, 3 harmonium.
     */
    public void setMixLevel(int value, int part) {
        if (part == PART_TABLA) {
            tablaVolume = value;
            engine.onChangeVolume(TABLA, value);
        } else if (part == PART_TANPURA) {
            tanpuraVolume = value;
            engine.onChangeVolume(TANPURA, value);
        } else {
            harmoniumVolume = value;
            // Stored even when no section is chosen, and applied once one is.
            applySection();
        }
        listener.onVolumeChanged(value, part);
    }

    /**
     * part 1 the tabla tempo (the beats), 2 the tanpura's. The engine has one tempo, the tabla's;
     * the tanpura's is only reported, so that it is saved.
     */
    public void setDualLevel(int value, int part) {
        if (part == PART_TABLA) {
            tablaTempo = value;
            // Passes the current beat with the new tempo; beatTask picks up the new delay on its
            // next repost.
            engine.setTempo(value, beat);
        }
        listener.onTempoChanged(value, part);
    }

    /**
     * The engine has one pitch for every player, so the harmonium's own shift has no place in it.
     */
    public void setPitchSettings(int scale, int cents, int harmoniumCents) {
        this.scale = scale;
        this.pitchShiftCents = cents;
        engine.setPitch(scale, cents);
        listener.onScaleSelected(scale, cents);
    }

    public void selectTanpura(int index) {
        tanpura = index;
        // Swaps only the tanpura slot, slot 1, leaving the other three loaded.
        engine.setPlayers(sound("tanpura_" + TANPURAS[index].toLowerCase()).getPath(), TANPURA);
        listener.onTanpuraSelected(index);
    }

    public List<String> getTanpuraNames() {
        // A fixed-size view over the static array: add and remove throw.
        return Arrays.asList(TANPURAS);
    }

    public List<String> getScaleNames() {
        return Arrays.asList(SCALES);
    }

    /**
     * Null when the taal has a single variation.
     */
    public String[] getVariationNames() {
        // A variation count of 2 gives "Variation 1" and "Variation 2".
        if (taal.getVariation() <= 1) return null;
        String[] names = new String[taal.getVariation()];
        for (int i = 0; i < names.length; i++) names[i] = "Variation " + (i + 1);
        return names;
    }

    public String getSequenceLabel() {
        // While a sequence plays, type 11 shows Avaroha; otherwise the 0-based tabla index shows
        // 1-based, so 0 gives "Variation 1".
        return sequencePlaying ? SEQUENCES[sequenceType - 10] : "Variation " + (tabla + 1);
    }

    public String getBeatLabel() {
        // Matra 16 at 120 gives "16 Beats @ 120 BPM".
        return taal.getMatra() + " Beats @ " + tablaTempo + " BPM";
    }

    public String getScaleName() {
        return SCALES[scale];
    }

    public String getTanpuraName() {
        return TANPURAS[tanpura];
    }

    public String getTablaName() {
        return taal.getName() + " " + (tabla + 1);
    }
}
