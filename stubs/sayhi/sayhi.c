/*
 * Stand-in for the device's native library "sayhi" that cn.bribevex.sayhi.RtmpPlayer loads: it
 * receives no audio, so the player stays preparing (no "2 playing" ever comes) until the Java side
 * clears canPlay, then it reports 0 stopped, as RtmpPlayer.onEventCallback expects.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_cn_bribevex_sayhi_RtmpPlayer_startReceiveData(JNIEnv *env, jobject self, jstring url) {
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID event = (*env)->GetMethodID(env, c, "onEventCallback", "(I)V");
    jfieldID canPlay = (*env)->GetFieldID(env, c, "canPlay", "I");
    while ((*env)->GetIntField(env, self, canPlay) == 1) {
        usleep(20000);
    }
    (*env)->CallVoidMethod(env, self, event, 0);
}
