/* Stand-in for the maker's native Recorder library (writing and reading local video files).
 * Its container is its own: a header (magic "CMSR", width, height, frame rate, encode type),
 * then per frame its length, key flag, time stamp text length and text, and the frame bytes.
 * All integers are 32-bit little-endian as the machine writes them. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_FILES 16
typedef struct {
    FILE *file;
    int writing, width, height, fps, type, count;
    long *offsets;
} Record;
static Record records[MAX_FILES];

static int slot(void) {
    for (int i = 0; i < MAX_FILES; i++) if (!records[i].file) return i;
    return -1;
}

static Record *get(int h) { return h >= 0 && h < MAX_FILES && records[h].file ? &records[h] : NULL; }

JNIEXPORT void JNICALL Java_com_beldevo_network_RecorderInterface_initInterface(JNIEnv *env, jclass c) {}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_ceateAviFile(JNIEnv *env, jclass c,
        jstring name, jint w, jint h, jint fps, jint type) {
    int s = slot();
    if (s < 0 || !name) return -1;
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    FILE *f = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, name, path);
    if (!f) return -1;
    int head[5] = {0x52534d43, w, h, fps, type};
    fwrite(head, sizeof(int), 5, f);
    records[s] = (Record){f, 1, w, h, fps, type, 0, NULL};
    return s;
}

JNIEXPORT void JNICALL Java_com_beldevo_network_RecorderInterface_writeAviFile(JNIEnv *env, jclass c,
        jint h, jbyteArray data, jint len, jstring stamp, jint key) {
    Record *r = get(h);
    if (!r || !r->writing || !data || len <= 0 || (*env)->GetArrayLength(env, data) < len) return;
    const char *text = stamp ? (*env)->GetStringUTFChars(env, stamp, NULL) : "";
    int head[3] = {len, key, (int)strlen(text)};
    fwrite(head, sizeof(int), 3, r->file);
    fwrite(text, 1, head[2], r->file);
    if (stamp) (*env)->ReleaseStringUTFChars(env, stamp, text);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(bytes, 1, len, r->file);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    fflush(r->file);
    r->count++;
}

JNIEXPORT void JNICALL Java_com_beldevo_network_RecorderInterface_closeWriteAviFile(JNIEnv *env, jclass c, jint h) {
    Record *r = get(h);
    if (r && r->writing) { fclose(r->file); memset(r, 0, sizeof(*r)); }
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_openreadavifile(JNIEnv *env, jclass c, jstring name) {
    int s = slot();
    if (s < 0 || !name) return -1;
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, name, path);
    int head[5];
    if (!f) return -1;
    if (fread(head, sizeof(int), 5, f) != 5 || head[0] != 0x52534d43) { fclose(f); return -1; }
    Record r = {f, 0, head[1], head[2], head[3], head[4], 0, NULL};
    int frame[3];
    int capacity = 0;
    long offset = ftell(f);
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, offset, SEEK_SET);
    while (fread(frame, sizeof(int), 3, f) == 3 && frame[0] > 0 && frame[2] >= 0
           && offset + 12 + frame[2] + frame[0] <= size) {
        if (r.count == capacity) {
            capacity = capacity ? capacity * 2 : 64;
            r.offsets = realloc(r.offsets, capacity * sizeof(long));
        }
        r.offsets[r.count++] = offset;
        offset += 12 + frame[2] + frame[0];
        fseek(f, offset, SEEK_SET);
    }
    records[s] = r;
    return s;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getframerate(JNIEnv *env, jclass c, jint h) {
    Record *r = get(h); return r ? r->fps : 0;
}
JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getvideowidth(JNIEnv *env, jclass c, jint h) {
    Record *r = get(h); return r ? r->width : 0;
}
JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getvideoheight(JNIEnv *env, jclass c, jint h) {
    Record *r = get(h); return r ? r->height : 0;
}
JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getframecounts(JNIEnv *env, jclass c, jint h) {
    Record *r = get(h); return r ? r->count : 0;
}
JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_readFrameType(JNIEnv *env, jclass c, jint h) {
    Record *r = get(h); return r ? r->type : 0;
}

/* Seeks to frame i and reads its header; the file then stands at the frame bytes. */
static int seekFrame(Record *r, int i, int frame[3]) {
    if (!r || r->writing || i < 0 || i >= r->count) return 0;
    fseek(r->file, r->offsets[i], SEEK_SET);
    if (fread(frame, sizeof(int), 3, r->file) != 3) return 0;
    return fseek(r->file, frame[2], SEEK_CUR) == 0;
}

JNIEXPORT void JNICALL Java_com_beldevo_network_RecorderInterface_setframeposition(JNIEnv *env, jclass c, jint h, jint i) {
    int frame[3];
    seekFrame(get(h), i, frame);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_readframelength(JNIEnv *env, jclass c, jint h, jint i) {
    int frame[3];
    return seekFrame(get(h), i, frame) ? frame[0] : 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_RecorderInterface_readframe(JNIEnv *env, jclass c, jint h, jint i) {
    int frame[3];
    Record *r = get(h);
    if (!seekFrame(r, i, frame)) return NULL;
    jbyteArray result = (*env)->NewByteArray(env, frame[0]);
    jbyte *bytes = (*env)->GetByteArrayElements(env, result, NULL);
    size_t got = fread(bytes, 1, frame[0], r->file);
    (*env)->ReleaseByteArrayElements(env, result, bytes, 0);
    return got == (size_t)frame[0] ? result : NULL;
}

JNIEXPORT void JNICALL Java_com_beldevo_network_RecorderInterface_closereadfile(JNIEnv *env, jclass c, jint h) {
    Record *r = get(h);
    if (r && !r->writing) { fclose(r->file); free(r->offsets); memset(r, 0, sizeof(*r)); }
}
