/*
 * Stand-in for the native handwriting recognizer StringRcg (library _gbime_RcgChar), which can't
 * be had. It recognizes nothing: it takes the model data and the strokes, checks that each point
 * count fits its buffer, and reports no candidates. Built by the pom into
 * target/native/lib_gbime_RcgChar.so.
 */
#include <jni.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_oblaren_gbime_engine_StringRcg_##name

/* 1 when count (shorts, as the Java side counts them) lies inside buf, else 0. */
static jint fits(JNIEnv *env, jshortArray buf, jint count) {
    if (buf == NULL || count < 0 || count > (*env)->GetArrayLength(env, buf)) {
        return 0;
    }
    return 1;
}

JNI(jint, strRcgInit)(JNIEnv *env, jclass cls, jstring libDir, jbyteArray styleBlock,
                      jstring userDataBlock, jstring saveDir, jint mode) {
    return (libDir != NULL && styleBlock != NULL) ? 1 : 0;
}

JNI(jint, strRcgRealTimeRecognition)(JNIEnv *env, jclass cls, jint pointNum, jshortArray points,
                                     jobjectArray candidates, jint validCharNum, jint mode) {
    return 0;
}

JNI(jint, strRcgOverlaidRealTimeUpdateData)(JNIEnv *env, jclass cls, jint strokeId,
                                            jshortArray points, jint pointNum) {
    return fits(env, points, pointNum);
}

JNI(jint, strRcgOverlaidDelayedRecognition)(JNIEnv *env, jclass cls, jobjectArray candidates,
                                            jint validCharNum, jint mode) {
    return 0;
}

JNI(jint, strRcgReinitChangeWritingStyle)(JNIEnv *env, jclass cls, jstring libDir, jint style) {
    return 1;
}

JNI(jint, strRcgNewStringFlagSet)(JNIEnv *env, jclass cls) {
    return 1;
}

JNI(jint, strRcgOverlaidSetCenter)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
    return 1;
}
