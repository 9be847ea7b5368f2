/*
 * libchitu_aes: the native side of com.lorsadex.mobile.utils.AESUtil.
 * AES-128-CBC with PKCS#7 padding; the key string's SHA-256 gives the key (first 16 bytes) and the
 * IV (last 16 bytes); the cipher text travels as standard Base64 without line breaks.
 * A null or empty key means the fixed default key.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/sha.h>

#define DEFAULT_KEY "chitu_sdk_default_key"

static void derive(JNIEnv *env, jstring key, unsigned char out[32]) {
    const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
    const char *use = (k && k[0]) ? k : DEFAULT_KEY;
    SHA256((const unsigned char *) use, strlen(use), out);
    if (k) (*env)->ReleaseStringUTFChars(env, key, k);
}

static jstring crypt(JNIEnv *env, jstring data, jstring key, int enc) {
    if (data == NULL) return NULL;
    unsigned char kv[32];
    derive(env, key, kv);
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    int inLen = (int) strlen(in);
    unsigned char *src = (unsigned char *) in;
    unsigned char *decoded = NULL;
    if (!enc) {
        decoded = malloc(inLen + 4);
        int n = EVP_DecodeBlock(decoded, (const unsigned char *) in, inLen);
        if (n < 0) {
            free(decoded);
            (*env)->ReleaseStringUTFChars(env, data, in);
            return NULL;
        }
        while (inLen > 0 && in[inLen - 1] == '=') { inLen--; n--; }
        src = decoded;
        inLen = n;
    }
    unsigned char *out = malloc(inLen + 32);
    int len = 0, fin = 0, ok;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    ok = EVP_CipherInit_ex(ctx, EVP_aes_128_cbc(), NULL, kv, kv + 16, enc)
         && EVP_CipherUpdate(ctx, out, &len, src, inLen)
         && EVP_CipherFinal_ex(ctx, out + len, &fin);
    EVP_CIPHER_CTX_free(ctx);
    (*env)->ReleaseStringUTFChars(env, data, in);
    free(decoded);
    jstring result = NULL;
    if (ok) {
        len += fin;
        if (enc) {
            unsigned char *b64 = malloc(4 * ((len + 2) / 3) + 1);
            EVP_EncodeBlock(b64, out, len);
            result = (*env)->NewStringUTF(env, (char *) b64);
            free(b64);
        } else {
            out[len] = 0;
            result = (*env)->NewStringUTF(env, (char *) out);
        }
    }
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_lorsadex_mobile_utils_AESUtil_encrypt(JNIEnv *env, jclass c, jstring data, jstring key) {
    return crypt(env, data, key, 1);
}

JNIEXPORT jstring JNICALL Java_com_lorsadex_mobile_utils_AESUtil_decrypt(JNIEnv *env, jclass c, jstring data, jstring key) {
    return crypt(env, data, key, 0);
}
