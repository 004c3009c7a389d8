/*
 * Stand-in for the native side of the Cocos2d-x engine (the engine is not rebuilt here): the three
 * native callbacks of org.cocos2dx.sdk.TL3rdSDKHelper hand their result on to the Lua global
 * function of the same name, through the Lua bridge, as "<ret> <data>".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void callLua(JNIEnv *env, const char *function, jint ret, jstring data) {
    const char *text = data ? (*env)->GetStringUTFChars(env, data, NULL) : "";
    size_t size = strlen(text) + 16;
    char *value = malloc(size);
    snprintf(value, size, "%d %s", (int) ret, text);
    if (data) {
        (*env)->ReleaseStringUTFChars(env, data, text);
    }
    jclass bridge = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxLuaJavaBridge");
    jmethodID call = (*env)->GetStaticMethodID(env, bridge, "callLuaGlobalFunctionWithString",
                                               "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, bridge, call, (*env)->NewStringUTF(env, function),
                                (*env)->NewStringUTF(env, value));
    free(value);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_sdk_TL3rdSDKHelper_LoginCallback(JNIEnv *env, jclass cls, jint ret, jstring data) {
    callLua(env, "LoginCallback", ret, data);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_sdk_TL3rdSDKHelper_PayCallback(JNIEnv *env, jclass cls, jint ret, jstring data) {
    callLua(env, "PayCallback", ret, data);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_sdk_TL3rdSDKHelper_UserCallback(JNIEnv *env, jclass cls, jint ret, jstring data) {
    callLua(env, "UserCallback", ret, data);
}
