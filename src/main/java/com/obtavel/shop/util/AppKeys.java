/*
 * Holds the symmetric key that UserSession uses to encode and decode stored values.
 */
package com.obtavel.shop.util;

public class AppKeys {
    public static String cipherKey = "YOUR_CIPHER_KEY"; // 加解密对称密钥
}
