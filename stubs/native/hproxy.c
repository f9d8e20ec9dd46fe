/*
 * Stand-in for the native library hproxy (com.obdera.encode.Encode), which can't be had here: the
 * maker's file encoder and local playing proxy. It encodes nothing and runs no proxy; it answers
 * as the library would for files that need no work, so that the code around it runs: a file that
 * exists counts as encoded (1), a missing one as unreadable (-1), and every other call succeeds (0).
 */
#include <jni.h>
#include <stdio.h>

static jint exists(JNIEnv *env, jstring path) {
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *file = fopen(name, "rb");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (file == NULL) {
		return -1;
	}
	fclose(file);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_obdera_encode_Encode_isEncode(JNIEnv *env, jclass cls, jstring file) {
	return exists(env, file);
}

JNIEXPORT jint JNICALL Java_com_obdera_encode_Encode_Encodefile4self(JNIEnv *env, jclass cls, jstring file, jstring temp) {
	return exists(env, file) > 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obdera_encode_Encode_reEncodefile4self(JNIEnv *env, jclass cls, jstring file, jstring temp) {
	return exists(env, file) > 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obdera_encode_Encode_Decodefile(JNIEnv *env, jclass cls, jstring file, jstring temp) {
	return exists(env, file) > 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obdera_encode_Encode_startHProxyOnLine(JNIEnv *env, jclass cls, jstring parameter) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_obdera_encode_Encode_startHProxyOnLocal(JNIEnv *env, jclass cls, jstring parameter) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_obdera_encode_Encode_stopHProxy(JNIEnv *env, jclass cls) {
	return 0;
}
