/*
 * Stand-in for the native GL stroke renderer behind JniWapper (library _gb_hw), which can't be
 * had. It draws nothing: every entry point takes its arguments and returns. Built by the pom into
 * target/native/lib_gb_hw.so.
 */
#include <jni.h>

#define JNI(name) JNIEXPORT void JNICALL Java_com_oblaren_gfw_candybar_natives_JniWapper_##name

JNI(nativeCreate)(JNIEnv *env, jclass cls, jobject config) {
}

JNI(nativeInit)(JNIEnv *env, jclass cls, jint width, jint height, jint sboxWidth, jint sboxHeight,
                jint fontSize, jint fontColor, jboolean showBottomTB) {
}

JNI(nativeResize)(JNIEnv *env, jclass cls, jint width, jint height) {
}

JNI(nativeRender)(JNIEnv *env, jclass cls) {
}

JNI(nativeDown)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
}

JNI(nativeMove)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
}

JNI(nativeUp)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
}

JNI(nativeReset)(JNIEnv *env, jclass cls) {
}

JNI(nativeDestory)(JNIEnv *env, jclass cls) {
}

JNI(nativeFinishHW)(JNIEnv *env, jclass cls) {
}
