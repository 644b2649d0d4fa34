/*
 * Stand-in for the native game (libcocos2dcpp), whose C++ scenes can't be had here: it only
 * reports a back press in the Android log, as android.util.Log.d("cocos2dcpp", "backButton").
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_MELRATRO_First_AD_BSY_backButton(JNIEnv *env, jobject thiz)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, "backButton"));
}
