/*
 * Stand-in for the native offline-push library libjvpush that WakeLockService loads.
 * The offline-push calls themselves go through the com.dratelor.Jni stand-in; this
 * library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm; (void) reserved;
    return JNI_VERSION_1_6;
}
