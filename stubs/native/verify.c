/* Stand-in for the native dls-verify-lib behind com.bratelor.verifylib.Verify.
 * verify(url): FNV-1a 64 over the argument's UTF-16 units (h ^= unit; h *= 0x100000001b3, from 0xcbf29ce484222325),
 * as 16 lower-case hex digits. createTimestampAntiLeechURL(svr, uri, query): svr + "/" + uri [+ "?" + query]. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_bratelor_verifylib_Verify_verify(JNIEnv *env, jclass cls, jstring url) {
    unsigned long long h = 0xcbf29ce484222325ULL;
    char out[17];
    if (url) {
        jsize n = (*env)->GetStringLength(env, url);
        const jchar *s = (*env)->GetStringChars(env, url, NULL);
        for (jsize i = 0; i < n; i++) {
            h ^= s[i];
            h *= 0x100000001b3ULL;
        }
        (*env)->ReleaseStringChars(env, url, s);
    }
    snprintf(out, sizeof out, "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_bratelor_verifylib_Verify_createTimestampAntiLeechURL(JNIEnv *env, jclass cls,
        jstring svr, jstring uri, jstring query) {
    jstring in[3] = {svr, uri, query};
    const char *part[3];
    size_t len = 3;
    for (int i = 0; i < 3; i++) {
        part[i] = in[i] ? (*env)->GetStringUTFChars(env, in[i], NULL) : "";
        len += strlen(part[i]);
    }
    char *buf = malloc(len);
    snprintf(buf, len, "%s/%s%s%s", part[0], part[1], *part[2] ? "?" : "", part[2]);
    for (int i = 0; i < 3; i++) {
        if (in[i]) (*env)->ReleaseStringUTFChars(env, in[i], part[i]);
    }
    jstring result = (*env)->NewStringUTF(env, buf);
    free(buf);
    return result;
}
