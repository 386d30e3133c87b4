/*
 * Stand-in for the native push library libjpush-jni behind com.dratelor.push.JPushClientSDK.
 * No push server is reached: the library keeps the event handler given to JPUSH_InitSDK and
 * reports the events of going online and offline to it, on the calling thread.
 */
#include <jni.h>
#include <string.h>

static JavaVM *vm;
static jobject handler;
static char log_path[512];
static int log_level = 5;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    (void) reserved;
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void push_event(JNIEnv *env, jint code, const char *data)
{
    if (handler == NULL)
        return;
    jclass cls = (*env)->GetObjectClass(env, handler);
    jmethodID on_event = (*env)->GetMethodID(env, cls, "OnPushEvent", "(ILjava/lang/String;)V");
    if (on_event != NULL)
        (*env)->CallVoidMethod(env, handler, on_event, code, (*env)->NewStringUTF(env, data));
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jint JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1InitSDK(JNIEnv *env, jclass cls, jstring server,
        jstring log, jobject event_handler)
{
    (void) cls; (void) server; (void) log;
    if (event_handler == NULL)
        return -1;
    if (handler != NULL)
        (*env)->DeleteGlobalRef(env, handler);
    handler = (*env)->NewGlobalRef(env, event_handler);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1ReleaseSDK(JNIEnv *env, jclass cls)
{
    (void) cls;
    if (handler != NULL)
        (*env)->DeleteGlobalRef(env, handler);
    handler = NULL;
}

JNIEXPORT void JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1EnableLog(JNIEnv *env, jclass cls, jint level, jstring path)
{
    (void) cls;
    log_level = level;
    log_path[0] = '\0';
    if (path != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, path, NULL);
        strncpy(log_path, p, sizeof(log_path) - 1);
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
}

JNIEXPORT jstring JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1GetVersion(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jint JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1Online(JNIEnv *env, jclass cls, jstring dguid)
{
    (void) cls;
    if (handler == NULL || dguid == NULL) {
        push_event(env, 1, "");
        return -1;
    }
    push_event(env, 0, "");
    return 0;
}

JNIEXPORT void JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1Offline(JNIEnv *env, jclass cls, jint client_type)
{
    (void) cls; (void) client_type;
    push_event(env, 2, "");
}
