/*
 * Stand-in for the native library "app" that AnchorFragment loads. It keeps apart from
 * libpsencoder.so, so the encoder's state lives in one library only.
 */
#include <jni.h>

/* AnchorFragment's filters from "app": the stand-in leaves the frame as it is. */
JNIEXPORT void JNICALL Java_tv_quateza_activity_recorder_AnchorFragment_FindFeatures(JNIEnv *env, jclass c,
        jlong gray, jlong rgba) {
}

JNIEXPORT void JNICALL Java_tv_quateza_activity_recorder_AnchorFragment_ImageFilter(JNIEnv *env, jclass c,
        jlong gray, jlong rgba) {
}
