/*
 * Stand-in for the device's native library "sayhi" that cn.bribevex.sayhi.RtmpPlayer loads: it
 * receives no audio, it only reports the player's state changes (2 playing, then 0 stopped once
 * the Java side clears canPlay), as RtmpPlayer.onEventCallback expects.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_cn_bribevex_sayhi_RtmpPlayer_startReceiveData(JNIEnv *env, jobject self, jstring url) {
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID event = (*env)->GetMethodID(env, c, "onEventCallback", "(I)V");
    jfieldID canPlay = (*env)->GetFieldID(env, c, "canPlay", "I");
    (*env)->CallVoidMethod(env, self, event, 2);
    while ((*env)->GetIntField(env, self, canPlay) == 1) {
        usleep(20000);
    }
    (*env)->CallVoidMethod(env, self, event, 0);
}
