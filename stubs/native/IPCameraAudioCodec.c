/* Stand-in for the maker's native IPCameraAudioCodec library (IP camera audio). It decodes as
 * the AudioDecode stand-in does: each 4-bit code of the input becomes one 16-bit PCM sample. */
#include "AudioDecode.c"

JNIEXPORT jlong JNICALL Java_com_beldevo_network_IPCameraAudioCodec_Initialize(JNIEnv *env, jclass c) {
    return Java_com_beldevo_network_G726Decode_Initialize(env, c);
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_IPCameraAudioCodec_DecodeOneAudio(JNIEnv *env, jclass c,
        jlong handle, jbyteArray input, jint len, jint type) {
    return Java_com_beldevo_network_G726Decode_DecodeOneFrame(env, c, handle, input, len);
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_IPCameraAudioCodec_DVR4DecodeOneAudio(JNIEnv *env, jclass c,
        jlong handle, jbyteArray input, jint len, jint format) {
    return Java_com_beldevo_network_G726Decode_DecodeOneFrame(env, c, handle, input, len);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_IPCameraAudioCodec_GetDecodeLength(JNIEnv *env, jclass c, jlong handle) {
    return Java_com_beldevo_network_G726Decode_GetDecodeLength(env, c, handle);
}
