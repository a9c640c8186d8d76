/*
 * Stand-in for the native audio engine (libSuperpoweredExample), which cannot be had here.
 * It implements the natives of com.evderio.music.MusicEngine that RaagPlayer calls, keeps what
 * it is told (player files, playing state, tempo, pitch, volumes) and plays nothing.
 */
#include <jni.h>
#include <string.h>

#define MAX_PLAYERS 8

static char players[MAX_PLAYERS][512];
static int created, playing, sequencePlaying, tempo, semis, cents;
static int volumes[MAX_PLAYERS];
static float position;

#define ENGINE(ret, name) JNIEXPORT ret JNICALL Java_com_evderio_music_MusicEngine_##name

static void copyPath(JNIEnv *env, jstring path, char *out) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(out, chars, 511);
    out[511] = 0;
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

ENGINE(void, setTempo)(JNIEnv *env, jobject self, jint value, jfloat positionInSequence) {
    tempo = value;
    position = positionInSequence;
}

ENGINE(void, setPitch)(JNIEnv *env, jobject self, jint value, jint fineCents) {
    semis = value;
    cents = fineCents;
}

ENGINE(void, setPlayers)(JNIEnv *env, jobject self, jstring path, jint index) {
    if (index >= 0 && index < MAX_PLAYERS) copyPath(env, path, players[index]);
}

ENGINE(void, onPlayPause)(JNIEnv *env, jobject self, jboolean play) {
    playing = play;
}

ENGINE(void, onSequencePlayPause)(JNIEnv *env, jobject self, jboolean play) {
    sequencePlaying = play;
}

ENGINE(void, onChangeVolume)(JNIEnv *env, jobject self, jint fineLevel, jint volume) {
    if (fineLevel >= 0 && fineLevel < MAX_PLAYERS) volumes[fineLevel] = volume;
}

ENGINE(void, init)(JNIEnv *env, jobject self, jlongArray params) {
    created = 1;
}

ENGINE(jboolean, isCreated)(JNIEnv *env, jobject self) {
    return created ? JNI_TRUE : JNI_FALSE;
}

ENGINE(void, destroy)(JNIEnv *env, jobject self) {
    created = playing = sequencePlaying = 0;
}
