/*
 * Exposes a native audio engine through one shared instance. Every playback, tempo, pitch and
 * volume method is implemented in the library that the static block loads.
 */
package com.evderio.music;

public class MusicEngine {
    public native void setTempo(int tempo, float positionInSequence);
    public native void setPitch(int semis, int fineCents);
    public native void setPlayers(String path, int index);
    public native void setSequencePlayer(String path);
    public native boolean getSequencePlaying();
    public native void onPlayPause(boolean play);
    public native void onSequencePlayPause(boolean play);
    public native void onChangeVolume(int fineLevel, int volume);
    public native double getPositionMs();
    public native double getDurationMs();
    public native void init(long[] params);
    public native boolean isCreated();
    public native void destroy();

    private static MusicEngine instance = new MusicEngine();

    static {
        // The library loads when the class initializes, which happens before getInstance can
        // return.
        System.loadLibrary("SuperpoweredExample");
    }

    public static MusicEngine getInstance() {
        return instance;
    }

    private MusicEngine() {}
}
