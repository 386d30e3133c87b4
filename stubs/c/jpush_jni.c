/*
 * Stand-in for the native push library libjpush-jni behind com.dratelor.push.JPushClientSDK.
 * No push server is reached: the library keeps the event handler given to JPUSH_InitSDK, reports
 * the events of going online and offline to it, and hands it the messages the push service side
 * (com.dratelor.push.JPushServer) delivers to the online client, all on the calling thread.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

static JavaVM *vm;
static jobject handler;
static char log_path[512];
static int log_level = 5;
/* guid the client went online with; empty = offline */
static char online_guid[256];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    (void) reserved;
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void push_event(JNIEnv *env, jint code, const char *data)
{
    pthread_mutex_lock(&lock);
    jobject target = handler == NULL ? NULL : (*env)->NewLocalRef(env, handler);
    pthread_mutex_unlock(&lock);
    if (target == NULL)
        return;
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID on_event = (*env)->GetMethodID(env, cls, "OnPushEvent", "(ILjava/lang/String;)V");
    if (on_event != NULL) {
        jstring text = (*env)->NewStringUTF(env, data);
        (*env)->CallVoidMethod(env, target, on_event, code, text);
        (*env)->DeleteLocalRef(env, text);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, target);
}

static void set_online(const char *guid)
{
    pthread_mutex_lock(&lock);
    strncpy(online_guid, guid, sizeof(online_guid) - 1);
    online_guid[sizeof(online_guid) - 1] = '\0';
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1InitSDK(JNIEnv *env, jclass cls, jstring server,
        jstring log, jobject event_handler)
{
    (void) cls; (void) server; (void) log;
    if (event_handler == NULL)
        return -1;
    pthread_mutex_lock(&lock);
    if (handler != NULL)
        (*env)->DeleteGlobalRef(env, handler);
    handler = (*env)->NewGlobalRef(env, event_handler);
    pthread_mutex_unlock(&lock);
    set_online("");
    return 0;
}

JNIEXPORT void JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1ReleaseSDK(JNIEnv *env, jclass cls)
{
    (void) cls;
    pthread_mutex_lock(&lock);
    if (handler != NULL)
        (*env)->DeleteGlobalRef(env, handler);
    handler = NULL;
    pthread_mutex_unlock(&lock);
    set_online("");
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
    const char *guid = (*env)->GetStringUTFChars(env, dguid, NULL);
    set_online(guid);
    (*env)->ReleaseStringUTFChars(env, dguid, guid);
    push_event(env, 0, "");
    return 0;
}

JNIEXPORT void JNICALL
Java_com_dratelor_push_JPushClientSDK_JPUSH_1Offline(JNIEnv *env, jclass cls, jint client_type)
{
    (void) cls; (void) client_type;
    set_online("");
    push_event(env, 2, "");
}

/* A message for the client with this guid: reaches the handler as push data if that client is online. */
JNIEXPORT jint JNICALL
Java_com_dratelor_push_JPushServer_JPUSH_1Deliver(JNIEnv *env, jclass cls, jstring client_guid, jstring data)
{
    (void) cls;
    if (client_guid == NULL || data == NULL)
        return -1;
    const char *guid = (*env)->GetStringUTFChars(env, client_guid, NULL);
    pthread_mutex_lock(&lock);
    int online = handler != NULL && online_guid[0] != '\0' && strcmp(online_guid, guid) == 0;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, client_guid, guid);
    if (!online)
        return -1;
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    push_event(env, 3, text);
    (*env)->ReleaseStringUTFChars(env, data, text);
    return 0;
}
