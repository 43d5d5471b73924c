/*
 * Stand-in for the native library "lll" (liblll.so): outside code, not in this project, that
 * common/encrypt/L.java loads with System.loadLibrary("lll"). It implements L's three native
 * methods in a plain way of its own:
 *   ll(query, key)  the request sign: the 64-bit FNV-1a hash of the query followed by the key,
 *                   as 16 lower-case hex digits;
 *   l(data)         the draft and video-mark key: each byte XORed with 0x5A plus its index;
 *   l1(data)        the music link's salt: the bytes in reverse order, each XORed with 0x3C
 *                   (applied twice it gives the input back; the backend stand-in salts its music
 *                   links with the same transform).
 * tools/prepare.sh builds it into target/native, the tests' java.library.path.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

static uint64_t fnv1a(uint64_t hash, JNIEnv *env, jstring text) {
    if (text == NULL) {
        return hash;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    for (const char *c = chars; *c; c++) {
        hash = (hash ^ (unsigned char) *c) * 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return hash;
}

JNIEXPORT jstring JNICALL Java_common_encrypt_L_ll(JNIEnv *env, jclass cls, jstring query, jstring key) {
    char hex[17];
    uint64_t hash = fnv1a(fnv1a(14695981039346656037ULL, env, query), env, key);
    snprintf(hex, sizeof hex, "%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, hex);
}

/* The bytes of data, in reverse order when reverse is set, each XORed with mask (plus its index when step is set). */
static jbyteArray transform(JNIEnv *env, jbyteArray data, int reverse, int mask, int step) {
    if (data == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *res = (*env)->GetByteArrayElements(env, out, NULL);
    for (jsize i = 0; i < n; i++) {
        res[i] = (jbyte) (in[reverse ? n - 1 - i : i] ^ (mask + (step ? i : 0)));
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, res, 0);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_common_encrypt_L_l(JNIEnv *env, jclass cls, jbyteArray data) {
    return transform(env, data, 0, 0x5A, 1);
}

JNIEXPORT jbyteArray JNICALL Java_common_encrypt_L_l1(JNIEnv *env, jclass cls, jbyteArray data) {
    return transform(env, data, 1, 0x3C, 0);
}
