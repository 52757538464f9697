/* Stand-in for the maker's native AudioDecode library (G.726). No real G.726: each 4-bit code
 * of the input becomes one 16-bit little-endian PCM sample, so the output follows the input. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct { int length; } Codec;

JNIEXPORT jlong JNICALL Java_com_beldevo_network_G726Decode_Initialize(JNIEnv *env, jclass c) {
    return (jlong)(intptr_t)calloc(1, sizeof(Codec));
}

JNIEXPORT void JNICALL Java_com_beldevo_network_G726Decode_Destroy(JNIEnv *env, jclass c, jlong handle) {
    free((Codec *)(intptr_t)handle);
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_G726Decode_DecodeOneFrame(JNIEnv *env, jclass c,
        jlong handle, jbyteArray input, jint len) {
    Codec *codec = (Codec *)(intptr_t)handle;
    if (!codec || !input || len <= 0 || (*env)->GetArrayLength(env, input) < len) return NULL;
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    jbyteArray result = (*env)->NewByteArray(env, len * 4);
    jbyte *out = (*env)->GetByteArrayElements(env, result, NULL);
    for (int i = 0; i < len * 2; i++) {
        int code = i % 2 ? (in[i / 2] & 0x0f) : ((in[i / 2] >> 4) & 0x0f);
        short sample = (short)((code - 8) * 4096);
        out[i * 2] = (jbyte)(sample & 0xff);
        out[i * 2 + 1] = (jbyte)(sample >> 8);
    }
    (*env)->ReleaseByteArrayElements(env, result, out, 0);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    codec->length = len * 4;
    return result;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_G726Decode_GetDecodeLength(JNIEnv *env, jclass c, jlong handle) {
    return handle ? ((Codec *)(intptr_t)handle)->length : 0;
}
