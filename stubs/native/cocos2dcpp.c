/* Stand-in for the game's native library (libcocos2dcpp.so): implements AppActivity's native methods.
 * Each callback writes one line to android.util.Log tag "cocos2d-x", e.g. bonusStatusFromJava(1);
 * iapStringFromJNI returns "" (the game's store key is not ours to make). */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *name, jint type) {
    char text[64];
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (info != NULL) {
        snprintf(text, sizeof text, "%s(%d)", name, (int) type);
        jstring tag = (*env)->NewStringUTF(env, "cocos2d-x");
        jstring msg = (*env)->NewStringUTF(env, text);
        if (tag != NULL && msg != NULL) {
            (*env)->CallStaticIntMethod(env, log, info, tag, msg);
        }
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, msg);
    }
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_com_pelrano_quiz_AppActivity_nativeAlertCallBack(JNIEnv *env, jclass cls, jint type) {
    log_call(env, "nativeAlertCallBack", type);
}

JNIEXPORT void JNICALL Java_com_pelrano_quiz_AppActivity_nativeExitCallBack(JNIEnv *env, jclass cls, jint type) {
    log_call(env, "nativeExitCallBack", type);
}

JNIEXPORT void JNICALL Java_com_pelrano_quiz_AppActivity_purchaseStatusFromJava(JNIEnv *env, jclass cls, jint type) {
    log_call(env, "purchaseStatusFromJava", type);
}

JNIEXPORT void JNICALL Java_com_pelrano_quiz_AppActivity_bonusStatusFromJava(JNIEnv *env, jclass cls, jint type) {
    log_call(env, "bonusStatusFromJava", type);
}

JNIEXPORT void JNICALL Java_com_pelrano_quiz_AppActivity_wofStatusFromJava(JNIEnv *env, jclass cls, jint type) {
    log_call(env, "wofStatusFromJava", type);
}

JNIEXPORT jstring JNICALL Java_com_pelrano_quiz_AppActivity_iapStringFromJNI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
