/*
 * Stand-in for the device-side stream engine (the native libraries cryptopp, h264enc_2011a,
 * FraunhoferAAC, psencoder, curl and PSLogUpload that PSJNILib loads, and "app" that AnchorFragment
 * loads): it encodes and pushes nothing. It keeps the parameters it is given and counts the frames,
 * answering 0 (success) to each call. Built with gcc into libpsencoder.so; "app" is built from
 * app.c, and the other names are empty libraries.
 */
#include <jni.h>
#include <string.h>

static int width, height, frames, audio_frames, rotation;
static char url[1024];

JNIEXPORT jint JNICALL Java_com_galnevia_www_psview_PSJNILib_initEncoderPacker(JNIEnv *env, jclass c,
        jint w, jint h, jint bitrate, jint fps, jint keyFrameInterval, jint mode) {
    width = w;
    height = h;
    frames = 0;
    audio_frames = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_galnevia_www_psview_PSJNILib_setAudioParam(JNIEnv *env, jclass c,
        jint bitrate, jint sampleRate, jint channelNum, jint format, jint profile) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_galnevia_www_psview_PSJNILib_setPackerParam(JNIEnv *env, jclass c,
        jint delays, jint flags, jstring jurl) {
    const char *s = jurl ? (*env)->GetStringUTFChars(env, jurl, 0) : "";
    strncpy(url, s, sizeof(url) - 1);
    if (jurl) (*env)->ReleaseStringUTFChars(env, jurl, s);
}

JNIEXPORT jint JNICALL Java_com_galnevia_www_psview_PSJNILib_encodeFrame(JNIEnv *env, jclass c,
        jbyteArray data, jint length, jint type, jlong timestamp) {
    if (type == 1) audio_frames++; else frames++;
    return 0;
}

JNIEXPORT void JNICALL Java_com_galnevia_www_psview_PSJNILib_release(JNIEnv *env, jclass c) {
    url[0] = 0;
}

JNIEXPORT void JNICALL Java_com_galnevia_www_psview_PSJNILib_initGM(JNIEnv *env, jclass c,
        jint unitSize, jstring deviceId, jstring path) {
}

JNIEXPORT void JNICALL Java_com_galnevia_www_psview_PSJNILib_releaseGM(JNIEnv *env, jclass c) {
}

JNIEXPORT void JNICALL Java_com_galnevia_www_psview_PSJNILib_setRotation(JNIEnv *env, jclass c, jint r) {
    rotation = r;
}

JNIEXPORT jint JNICALL Java_com_galnevia_www_psview_PSJNILib_PSLogUploadStart(JNIEnv *env, jclass c,
        jstring source, jstring target, jstring extra, jint mode) {
    return 0;
}

JNIEXPORT jdouble JNICALL Java_com_galnevia_www_psview_PSJNILib_PSLogUploadProgress(JNIEnv *env, jclass c) {
    return 100.0;
}

JNIEXPORT jlong JNICALL Java_com_galnevia_www_psview_PSJNILib_PSLogUploadLogsize(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_galnevia_www_psview_PSJNILib_PSLogUploadZipstate(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_galnevia_www_psview_PSJNILib_PSLogUploadCleanlogs(JNIEnv *env, jclass c,
        jstring source, jstring target) {
    return 0;
}

/* 0: the push is flowing. */
JNIEXPORT jint JNICALL Java_com_galnevia_www_psview_PSJNILib_getdatastatus(JNIEnv *env, jclass c) {
    return url[0] ? 0 : -1;
}
