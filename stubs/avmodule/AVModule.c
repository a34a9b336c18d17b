/*
 * Stand-in for the AV engine libAVModule.so (a stream client and renderer, not rebuilt): the seven
 * native methods of com.NordaTra.AVModule, doing nothing but handing out a handle. No stream is
 * played; the module's outputs show the default picture that the Java side gives them.
 */
#include <jni.h>

static jint next_handle = 0;

JNIEXPORT jint JNICALL Java_com_NordaTra_AVModule_AVInit(JNIEnv *env, jobject self, jobject module,
        jstring server, jint port, jint roomid, jint userid, jint bufferTime, jint videoCodec,
        jint width, jint height, jint frame, jint quality, jint openVideo, jint audioCodec,
        jint sampleRate, jint channels, jint bitRate, jint bitSample, jint openAudio) {
    return ++next_handle;
}

JNIEXPORT void JNICALL Java_com_NordaTra_AVModule_AVClose(JNIEnv *env, jobject self, jint handle) {
}

JNIEXPORT void JNICALL Java_com_NordaTra_AVModule_AVInsertOutput(JNIEnv *env, jobject self, jint handle, jint userid) {
}

JNIEXPORT void JNICALL Java_com_NordaTra_AVModule_AVDeleteOutput(JNIEnv *env, jobject self, jint handle, jint userid) {
}

JNIEXPORT void JNICALL Java_com_NordaTra_AVModule_AVSetAudioStatus(JNIEnv *env, jobject self, jint handle, jint userid, jint audio) {
}

JNIEXPORT void JNICALL Java_com_NordaTra_AVModule_AVSetVideoStatus(JNIEnv *env, jobject self, jint handle, jint userid, jint video) {
}

JNIEXPORT jint JNICALL Java_com_NordaTra_AVModule_AVGetNetRate(JNIEnv *env, jobject self, jint handle) {
    return 0;
}
