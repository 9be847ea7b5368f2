package com.lorsadex.mobile.utils;

/**
 * aes算法加密解密接口
 */
public class AESUtil {
    static {
        // Runs once, when the class is first used, before encrypt or decrypt can be called.
        // Android adds "lib" in front and ".so" after this name when it looks for the native file.
        System.loadLibrary("libchitu_aes");
    }

    /**
     * 加密
     *
     * @param data 要加密的字符串
     * @param key 密码
     * @return 加密后的字符串
     */
    public static native String encrypt(String data, String key);


    /**
     * 解密
     *
     * @param data 要解密的字符串
     * @param key 密码
     * @return 解密后的字符串
     */
    public static native String decrypt(String data, String key);
}
