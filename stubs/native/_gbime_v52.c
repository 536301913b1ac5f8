/*
 * Stand-in for the native pinyin engine GBIMEV52 (library _gbime_v52), which can't be had.
 * It is not a pinyin engine: it keeps the letters typed (inputEvent 'a'..'z', 9 deletes the
 * last one), offers them back as the one candidate and the one syllable, and commits the chosen
 * candidate as the up-screen string. Dictionaries are accepted and not read; association and the
 * user dictionary add nothing. Built by the pom into target/native/lib_gbime_v52.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAX_INPUT 64
#define MAX_UPSCREEN 256

typedef struct {
    int opened;
    char input[MAX_INPUT + 1];
    int len;
    char upscreen[MAX_UPSCREEN + 1];
} Engine;

static Engine *engine(jlong handle) {
    return (Engine *) (intptr_t) handle;
}

static jstring text_or_null(JNIEnv *env, const char *text) {
    return (text[0] != '\0') ? (*env)->NewStringUTF(env, text) : NULL;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_oblaren_gbime_engine_GBIMEV52_##name

JNI(jlong, newInstance)(JNIEnv *env, jclass cls) {
    Engine *e = calloc(1, sizeof(Engine));
    return (jlong) (intptr_t) e;
}

JNI(jint, openWithUDB)(JNIEnv *env, jclass cls, jlong h, jbyteArray sysDict, jbyteArray userDict, jint userDictLen) {
    if (sysDict == NULL || userDict == NULL || userDictLen <= 0) {
        return -1;
    }
    engine(h)->opened = 1;
    engine(h)->len = 0;
    engine(h)->input[0] = '\0';
    engine(h)->upscreen[0] = '\0';
    return 0;
}

JNI(jboolean, isOpened)(JNIEnv *env, jclass cls, jlong h) {
    return engine(h)->opened ? JNI_TRUE : JNI_FALSE;
}

JNI(void, clearAllInput)(JNIEnv *env, jclass cls, jlong h) {
    engine(h)->len = 0;
    engine(h)->input[0] = '\0';
}

JNI(jint, inputDefaultInterpuction)(JNIEnv *env, jclass cls, jlong h) {
    return 0;
}

JNI(jstring, getInputString)(JNIEnv *env, jclass cls, jlong h) {
    return text_or_null(env, engine(h)->input);
}

JNI(jstring, getOutputString)(JNIEnv *env, jclass cls, jlong h) {
    return text_or_null(env, engine(h)->input);
}

/* 0 idle, 1 while letters are kept */
JNI(jint, getCurState)(JNIEnv *env, jclass cls, jlong h) {
    return engine(h)->len > 0 ? 1 : 0;
}

JNI(jint, setInputMode)(JNIEnv *env, jclass cls, jlong h, jint mode, jint flags) {
    return 0;
}

JNI(void, rewindCandPage)(JNIEnv *env, jclass cls, jlong h) {
}

JNI(jboolean, hasCandidate)(JNIEnv *env, jclass cls, jlong h) {
    return engine(h)->len > 0 ? JNI_TRUE : JNI_FALSE;
}

/* One candidate, so there is never a next page. */
JNI(jboolean, moveNextCandPage)(JNIEnv *env, jclass cls, jlong h) {
    return JNI_FALSE;
}

JNI(jstring, getCandInPageByIdx)(JNIEnv *env, jclass cls, jlong h, jint index) {
    return index == 0 ? text_or_null(env, engine(h)->input) : NULL;
}

JNI(jint, getCandInputLenInPageByIdx)(JNIEnv *env, jclass cls, jlong h, jint index) {
    return index == 0 ? engine(h)->len : 0;
}

/* The chosen text becomes the up-screen string and the kept letters are used up. */
JNI(jint, selectCandEx)(JNIEnv *env, jclass cls, jlong h, jstring text, jint inputLen) {
    if (text == NULL) {
        return -1;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    if (chars == NULL) {
        return -1;
    }
    strncpy(engine(h)->upscreen, chars, MAX_UPSCREEN);
    engine(h)->upscreen[MAX_UPSCREEN] = '\0';
    (*env)->ReleaseStringUTFChars(env, text, chars);
    engine(h)->len = 0;
    engine(h)->input[0] = '\0';
    return 0;
}

JNI(jboolean, hasSyllable)(JNIEnv *env, jclass cls, jlong h) {
    return engine(h)->len > 0 ? JNI_TRUE : JNI_FALSE;
}

JNI(jboolean, moveNextSyllPage)(JNIEnv *env, jclass cls, jlong h) {
    return JNI_FALSE;
}

JNI(jboolean, movePrevSyllPage)(JNIEnv *env, jclass cls, jlong h) {
    return JNI_FALSE;
}

JNI(jstring, getSyllInPageByIdx)(JNIEnv *env, jclass cls, jlong h, jint index) {
    return index == 0 ? text_or_null(env, engine(h)->input) : NULL;
}

JNI(void, selectSyllInPageByIdx)(JNIEnv *env, jclass cls, jlong h, jint index) {
}

JNI(jstring, getUpScreenString)(JNIEnv *env, jclass cls, jlong h) {
    return text_or_null(env, engine(h)->upscreen);
}

JNI(void, clearUpScreenString)(JNIEnv *env, jclass cls, jlong h) {
    engine(h)->upscreen[0] = '\0';
}

JNI(jint, setAssocWord)(JNIEnv *env, jclass cls, jlong h, jstring starter, jboolean matchTruncated) {
    return 0;
}

/* 'a'..'z' are kept, 9 deletes the last letter; other codes are ignored. */
JNI(jint, inputEvent)(JNIEnv *env, jclass cls, jlong h, jint code) {
    Engine *e = engine(h);
    if (code >= 'a' && code <= 'z') {
        if (e->len < MAX_INPUT) {
            e->input[e->len++] = (char) code;
            e->input[e->len] = '\0';
        }
    } else if (code == 9 && e->len > 0) {
        e->input[--e->len] = '\0';
    }
    return 0;
}

JNI(jint, addUDBPhrase)(JNIEnv *env, jclass cls, jlong h, jstring word, jstring syllables) {
    return 0;
}

JNI(void, close)(JNIEnv *env, jclass cls, jlong h) {
    engine(h)->opened = 0;
    engine(h)->len = 0;
    engine(h)->input[0] = '\0';
    engine(h)->upscreen[0] = '\0';
}

JNI(void, deleteInstance)(JNIEnv *env, jclass cls, jlong h) {
    free(engine(h));
}
