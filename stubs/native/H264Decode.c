/* Stand-in for the maker's native H264Decode library (video decoder and OpenGL ES renderer).
 * It does no H.264 decoding: a "decoded" picture is computed from the frame bytes, so that
 * different frames show differently. Pixels are RGB565, rows bottom-up, as VideoView and
 * PlayBackView draw them flipped. The renderer calls keep the last decoded picture's size. */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

typedef struct {
    int encodeType, width, height, lastLength;
} Decoder;

static void picture(const unsigned char *in, int len, int w, int h, unsigned char *out) {
    for (int y = 0; y < h; y++) {
        unsigned char *row = out + (size_t)(h - 1 - y) * w * 2;
        for (int x = 0; x < w; x++) {
            unsigned r = in[(x / 8 + y / 8 * 3) % len];
            unsigned g = in[(x + y * 5 + 1) % len];
            unsigned b = in[(x * 3 + y + 2) % len];
            unsigned short p = (unsigned short)(((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3));
            row[x * 2] = (unsigned char)(p & 0xff);
            row[x * 2 + 1] = (unsigned char)(p >> 8);
        }
    }
}

JNIEXPORT jlong JNICALL Java_com_beldevo_network_H264Decode_Initialize(JNIEnv *env, jclass c,
        jlong handle, jint encodeType, jint width, jint height) {
    Decoder *d = handle ? (Decoder *)(intptr_t)handle : calloc(1, sizeof(Decoder));
    if (!d) return 0;
    d->encodeType = encodeType;
    d->width = width;
    d->height = height;
    return (jlong)(intptr_t)d;
}

JNIEXPORT void JNICALL Java_com_beldevo_network_H264Decode_Destroy(JNIEnv *env, jclass c, jlong handle) {
    free((Decoder *)(intptr_t)handle);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_H264Decode_DecodeOneRGBFrame(JNIEnv *env, jclass c,
        jlong handle, jbyteArray input, jint len, jint w, jint h, jbyteArray output) {
    if (!handle || !input || !output || len <= 0 || w <= 0 || h <= 0) return 0;
    if ((*env)->GetArrayLength(env, input) < len || (*env)->GetArrayLength(env, output) < w * h * 2) return 0;
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
    picture((unsigned char *)in, len, w, h, (unsigned char *)out);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, output, out, 0);
    ((Decoder *)(intptr_t)handle)->lastLength = len;
    return len;
}

JNIEXPORT jlong JNICALL Java_com_beldevo_network_H264Decode_InitGraphics(JNIEnv *env, jclass c) {
    return (jlong)(intptr_t)calloc(1, sizeof(Decoder));
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_H264Decode_GetTextureWidth(JNIEnv *env, jclass c) {
    return 2048;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_H264Decode_DecodeOneFrame(JNIEnv *env, jclass c,
        jlong handle, jbyteArray input, jint len, jint w, jint h, jstring fileName) {
    if (!handle || !input || len <= 0 || (*env)->GetArrayLength(env, input) < len) return 0;
    Decoder *d = (Decoder *)(intptr_t)handle;
    d->width = w;
    d->height = h;
    d->lastLength = len;
    return len;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_H264Decode_OnDrawFrame(JNIEnv *env, jclass c, jlong handle) {
    return handle && ((Decoder *)(intptr_t)handle)->lastLength > 0 ? 0 : -1;
}
