/*
 * Stand-in for the game's native library "charge" (the engine's side of AEECCCharge): init does
 * nothing; payResult and onCommMessage log what they got through android.util.Log under the tag
 * "charge", as "payResult(ret, obj)" and "onCommMessage(arg1, arg2, obj)".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *text_of(JNIEnv *env, jobject obj)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf",
		"(Ljava/lang/Object;)Ljava/lang/String;");
	jstring text = (jstring)(*env)->CallStaticObjectMethod(env, string, valueOf, obj);
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, text, chars);
	return copy;
}

static void log_call(JNIEnv *env, const char *call, jint code, jobject first, jobject second)
{
	char *a = text_of(env, first);
	char *b = second ? text_of(env, second) : NULL;
	size_t size = strlen(call) + strlen(a) + (b ? strlen(b) : 0) + 32;
	char *line = malloc(size);
	if (b)
		snprintf(line, size, "%s(%d, %s, %s)", call, (int)code, a, b);
	else
		snprintf(line, size, "%s(%d, %s)", call, (int)code, a);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
		"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "charge"),
		(*env)->NewStringUTF(env, line));
	free(line);
	free(a);
	free(b);
}

JNIEXPORT void JNICALL Java_com_zm_cccharge_AEECCCharge_init(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jboolean JNICALL Java_com_zm_cccharge_AEECCCharge_payResult(JNIEnv *env, jclass cls,
	jint ret, jobject obj)
{
	log_call(env, "payResult", ret, obj, NULL);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_zm_cccharge_AEECCCharge_onCommMessage(JNIEnv *env, jclass cls,
	jint arg1, jobject arg2, jobject obj)
{
	log_call(env, "onCommMessage", arg1, arg2, obj);
}
