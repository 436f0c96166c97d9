/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding under a fixed key and IV, and
 * Base64-encodes the ciphertext without '=' padding. decode undoes the Base64 and cipher steps,
 * then passes the plaintext through MD5Util.mmd5 and lower-cases the result, so it does not return
 * the text that encode was given.
 */
package cn.norvero.bdlsspace.utils;

import android.util.Base64;

import com.caltevan.utils.MD5Util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des4 {
    private final static String secretKey = "KEY_HERE";
    private final static String iv = "56d7b8ee";

    /**
     * 加密
     *
     * @param value 待加密内容
     * @throws Exception 加密异常
     */
    public static String encode(String value) throws Exception {
        // The key and IV bytes come from String.getBytes(), so they depend on the platform default
        // charset.
        IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        byte[] encryptedData = cipher.doFinal((value.getBytes()));
        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }

    /**
     * 解密
     *
     * @param value 待解密内容
     * @throws Exception 解密异常
     */
    public static String decode(String value) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        // Input is expected in the same unpadded Base64 form that encode produces.
        byte[] encryptedData = cipher.doFinal(Base64.decode(value, Base64.NO_PADDING));
        String pwd = new String(encryptedData);

        //串md5
        return MD5Util.mmd5(pwd).toLowerCase();
    }

}
