/*
 * Stand-in for the app's native library "zenmerix" (com.zenmerix.bike.network.Api.getAccessKey).
 * It holds no key: it returns the system property zenmerix.access.key, which whoever starts the
 * app (a test, the start command) sets, and the server stand-in reads too; null when unset.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_zenmerix_bike_network_Api_getAccessKey(JNIEnv *env, jclass api, jobject context)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                       "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "zenmerix.access.key");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name);
}
