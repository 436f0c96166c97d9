/*
 * Computes lowercase hex message digests and derives a 16-byte key with PBKDF2 from a password and
 * a hashed salt. It keeps that key in one static field, which all later cipher setup shares. The
 * file helpers move contents through byte streams. decryptFile writes a copy of a file into the
 * app's private clear directory. encryptFile copies a file to a temporary path, deletes it, and
 * writes the content back to the original path. Both stream helpers prepare an AES cipher from the
 * stored key before copying, so initSecretKey has to run first. In the file helpers, failures are
 * logged through XMPPServiceController and turned into null or fallback File results.
 */
package com.caltevan.utils;

import android.content.Context;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.http.AsyncRequestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	// 存储密钥
	private static byte[] mSecretKey;

	public CryptoUtils() {
	}

	/**
	 * SHA处理
	 * 
	 * @param inputString
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String getSHA512String(String inputString)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// Hashes the UTF-8 bytes, so a SHA-512 result is 64 bytes, or 128 hex characters.
		return hash(inputString.getBytes("UTF-8"), "SHA-512");
	}

	/**
	 * hash值计算
	 * 
	 * @param bytes
	 * @param algorithm
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String hash(byte[] bytes, String algorithm)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// Interned strings with equal text are one object, so all callers hashing with the same
		// algorithm name take turns here.
		synchronized (algorithm.intern()) {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(bytes);
			return encodeHex(messageDigest.digest());
		}
	}

	/**
	 * 初始化密钥
	 * 
	 * @param passwordToUse
	 * @param saltToUse
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static byte[] initSecretKey(String passwordToUse, String saltToUse)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		// The salt is replaced by its SHA-512 hex string of 128 characters and cut to its first 32
		// characters, whose ASCII bytes become the PBKDF2 salt.
		saltToUse = getHash(saltToUse, "SHA-512");
		if(saltToUse.length()>32) {
			saltToUse = saltToUse.substring(0, 32);
		}
		SecretKeyFactory factory = SecretKeyFactory
				.getInstance("PBKDF2WithHmacSHA1");
		// 4096 iterations of PBKDF2 with HMAC-SHA1 give a 128-bit, 16-byte key. It is stored in
		// mSecretKey and used by every later initAESCipher call.
		KeySpec spec = new PBEKeySpec(passwordToUse.toCharArray(),
				saltToUse.getBytes(), 4096, 128);
		mSecretKey = factory.generateSecret(spec).getEncoded();
		return mSecretKey;
	}

	/**
	 * 根据密码串。获取密钥的hash串
	 * 
	 * @param string
	 *            密码串
	 * @param encryptMethod
	 *            加密方法
	 * @return 密钥hash串
	 */
	private static String getHash(String string, String encryptMethod) {
		// Uses default-charset bytes, unlike the UTF-8 bytes in getSHA512String, so the two can
		// differ for non-ASCII input.
		byte[] stBytes = string.getBytes();
		String hexDigest = "";
		try {
			MessageDigest md = java.security.MessageDigest
					.getInstance(encryptMethod);
			md.update(stBytes);
			byte[] byteData = md.digest();
			for (int i = 0; i < byteData.length; i++) {
				int tmp = byteData[i] & 0xff;
				// Single-digit hex values get a leading zero, so byte 0x05 becomes "05" and every
				// byte yields two characters.
				if (java.lang.Integer.toHexString(tmp).length() == 1)
					hexDigest = hexDigest + "0";
				hexDigest = hexDigest + java.lang.Integer.toHexString(tmp);
			}
			return hexDigest;
		} catch (NoSuchAlgorithmException e) {
			XMPPServiceController.printStackTrace(e);
			// Returns null when the digest algorithm is unavailable.
			return null;
		}
	}

	/**
	 * 字符串加密
	 * 
	 * @param cleartext
	 * @return
	 */
	private static String encrypt(String cleartext) {
		// Text that StringUtil.isNull rejects yields an empty string without touching the key.
		if (StringUtil.isNull(cleartext)) {
			return "";
		}
		return encryptToString(cleartext.getBytes());
	}

	/**
	 * 加密
	 * 
	 * @param cleartext
	 * @return
	 */
	private static byte[] encrypt(byte[] cleartext) {
		byte[] result = null;
		if (null != cleartext && !"".equals(cleartext)) {
			try {
				result = encrypt(mSecretKey, cleartext);
			} catch (Exception e) {
				XMPPServiceController.printStackTrace(e);
			}
		}
		// Null when the input is null or the call threw; the exception is only logged.
		return result;
	}

	/**
	 * 字符串加密
	 * 
	 * @param cleartext
	 * @return
	 */
	private static String encryptToString(byte[] cleartext) {
		if (null != cleartext && !"".equals(cleartext)) {
			byte[] result = null;
			try {
				result = encrypt(mSecretKey, cleartext);
			} catch (Exception e) {
				XMPPServiceController.printStackTrace(e);
			}
			// Bytes become text through the platform default charset.
			return new String(result);
		} else {
			return "";
		}
	}

	/**
	 * 字符串解密
	 * 
	 * @param encrypted
	 * @return
	 */
	private static byte[] decrypt(String encrypted) {
		// Text that StringUtil.isNull rejects gives null, which decryptToString maps to "".
		if (StringUtil.isNull(encrypted)) {
			return null;
		}
		return decrypt(encrypted.getBytes());
	}

	/**
	 * 解密为字符串
	 * 
	 * @param encrypted
	 * @return
	 */
	private static String decryptToString(String encrypted) {
		byte[] result = decrypt(encrypted);
		// A null result, from empty input or a caught failure, becomes an empty string.
		if (null == result) {
			return "";
		} else {
			return new String(result);
		}
	}

	/**
	 * 解密
	 * 
	 * @param encrypted
	 * @return
	 */
	private static byte[] decrypt(byte[] encrypted) {
		byte[] result = null;
		if (null != encrypted && !encrypted.equals("")) {
			try {
				result = decrypt(mSecretKey, encrypted);
			} catch (Exception e) {
				XMPPServiceController.printStackTrace(e);
			}
		}
		return result;
	}

	/**
	 * 解密字符串为int
	 * 
	 * @param encrypted
	 * @return
	 */
	private static Integer decryptToInteger(String encrypted) {
		String res = decryptToString(encrypted);
		if (StringUtil.isNull(res)) {
			// Empty decrypted text yields 0; otherwise ParserUtils.getInteger parses it with 0 as
			// its default.
			return 0;
		}
		return ParserUtils.getInteger(res, 0);
	}

	/**
	 * 解密字符串为Long
	 * 
	 * @param encrypted
	 * @return
	 */
	private static Long decryptToLong(String encrypted) {
		String res = decryptToString(encrypted);
		if (StringUtil.isNull(res)) {
			// Empty decrypted text yields 0.
			return 0l;
		}
		return Long.getLong(res, 0);
	}

	/**
	 * 将文件解密
	 * 
	 * @param sourceFilePath
	 * @param mContext
	 * @return
	 */
	public static File decryptFile(String sourceFilePath, Context mContext) {
		return decryptFile(new File(sourceFilePath), mContext);
	}

	/**
	 * 将文件解密
	 * 
	 * @param sourceFile
	 * @param mContext
	 * @return
	 */
	public static File decryptFile(File sourceFile, Context mContext) {
		File file = null;
		// A missing source returns a File with an empty path rather than null.
		if (!sourceFile.exists()) {
			return new File("");
		}
		try {
			FileInputStream in = null;
			FileOutputStream out = null;
			// Output goes to a clear subdirectory of the app files directory under the source's
			// own name, so a later call for a same-named file overwrites the earlier result.
			File clearFile = new File(mContext.getFilesDir() + "/clear",
					sourceFile.getName());
			try {
				if (!clearFile.getParentFile().exists()) {
					clearFile.getParentFile().mkdirs();
				}
				if (!clearFile.exists()) {
					clearFile.createNewFile();
				}
				in = new FileInputStream(sourceFile);
				out = new FileOutputStream(clearFile);
				decryptInputStream(in, out);
				// The shell chmod limits the written file to owner read and write.
				Runtime.getRuntime().exec(
						"chmod 600 " + clearFile.getAbsolutePath());
				file = clearFile;
			} catch (Exception e) {
				// On failure the partial output is deleted and the method returns null.
				clearFile.delete();
				XMPPServiceController.printStackTrace(e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					XMPPServiceController.printStackTrace(e);
				}
				try {
					out.close();
				} catch (IOException e) {
					XMPPServiceController.printStackTrace(e);
				}
			}
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
		}
		return file;
	}

	/**
	 * 文件加密
	 * 
	 * @param sourceFilePath
	 * @param mContext
	 * @return
	 */
	public static File encryptFile(String sourceFilePath, Context mContext) {
		File file = null;
		if (StringUtil.isNull(sourceFilePath)) {
			return new File("");
		}
		try {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				// A random UUID name keeps separate calls from sharing one temp file.
				String tempPath = mContext.getFilesDir()
						+ "/temp/"
						+ UUID.randomUUID()
						+ ".tmp";
				File tempFile = new File(tempPath);
				if (!tempFile.exists()) {
					tempFile.getParentFile().mkdirs();
					tempFile.createNewFile();
				}
				// The source is copied to the temp file before it is deleted, so its content
				// survives while the same path is rewritten below.
				FileModelController.copyFile(sourceFilePath, tempPath);
				File clearFile = new File(sourceFilePath);
				clearFile.delete();
				tempFile = new File(tempPath);
				try {
					File parentDir = tempFile.getParentFile();
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
					in = new FileInputStream(tempFile);
					// Recreates the original path and fills it from the temp copy.
					out = new FileOutputStream(sourceFilePath);
					encryptInputStream(in, out);
					// On success the returned File names the original path, and the temp copy is
					// removed.
					file = clearFile;
					tempFile.delete();
					Runtime.getRuntime().exec(
							"chmod 600 " + sourceFilePath);
				} catch (FileNotFoundException e) {
					XMPPServiceController.printStackTrace(e);
					// Failures while streaming return the original path as a File, and the temp
					// copy stays in the temp directory.
					return new File(sourceFilePath);
				} catch (Exception e) {
					XMPPServiceController.printStackTrace(e);
					return new File(sourceFilePath);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						XMPPServiceController.printStackTrace(e);
					}
					try {
						out.close();
					} catch (IOException e) {
						XMPPServiceController.printStackTrace(e);
					}
				}
			} catch (FileNotFoundException e) {
				XMPPServiceController.printStackTrace(e);
				return new File(sourceFilePath);
			} catch (Exception e) {
				XMPPServiceController.printStackTrace(e);
				return new File(sourceFilePath);
			}
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
		}
		return file;
	}

	/**
	 * 文件流解密
	 * 
	 * @param in
	 * @param out
	 */
	public static void decryptInputStream(InputStream in, OutputStream out) {
		try {
			initAESCipher(Cipher.DECRYPT_MODE);
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies 1024-byte chunks until read reports end of stream, then closes out; closing
			// in is left to the caller.
			while ((len = in.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
			out.close();
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
			// Errors are logged and rethrown unchecked; decryptFile catches them and deletes its
			// partial output.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 流文件加密
	 * 
	 * @param in
	 * @param out
	 * @param listener
	 * @param fileSize
	 */
	public static void encryptInputStream(InputStream in, OutputStream out,
			AsyncRequestRunner.WriteListener listener, long fileSize) {
		try {
			initAESCipher(Cipher.ENCRYPT_MODE);
			byte[] cache = new byte[1024];
			int nRead = 0;
			// Each chunk is flushed at once and reported with the total size cast to int plus the
			// chunk length; a 3000-byte file stream typically gives calls with 1024, 1024 and 952.
			while ((nRead = in.read(cache)) != -1) {
				out.write(cache, 0, nRead);
				if (listener != null) {
					listener.onWriteProgress((int) fileSize, nRead);
				}
				out.flush();
			}
			// Only in is closed here; the caller closes out.
			in.close();
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 流文件加密
	 * 
	 * @param in
	 * @param out
	 */
	public static void encryptInputStream(InputStream in, OutputStream out) {
		// Passes no listener and a zero size, so no progress is reported.
		encryptInputStream(in, out, null, 0);
	}

	/**
	 * initialize a AES Cipher Object,for encrypting or decrypting, set mode to
	 * Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
	 * 
	 * @return Returns Object of Cipher
	 * @exception Exception
	 * @see Exception
	 */
	private static Cipher initAESCipher(int mode) throws Exception {

		Cipher cipher = null;
		try {
			// Without a prior initSecretKey call the key is null, so the method only logs and
			// returns null.
			if (mSecretKey == null) {
				XMPPServiceController.showLog("wraing! the SertKey is null ");
			} else {
				SecretKeySpec skeySpec = new SecretKeySpec(mSecretKey, "AES");
				// The plain "AES" transformation leaves mode and padding to the provider's
				// default.
				cipher = Cipher.getInstance("AES");
				cipher.init(mode, skeySpec);
			}
		} catch (NoSuchAlgorithmException e) {
			// Lookup and key errors are logged and also yield null.
			XMPPServiceController.printStackTrace(e);
		} catch (NoSuchPaddingException e) {
			XMPPServiceController.printStackTrace(e);
		} catch (InvalidKeyException e) {
			XMPPServiceController.printStackTrace(e);
		}
		return cipher;
	}

	/**
	 * Converts an array of bytes into a String representing the hexadecimal
	 * values of each byte in order. The returned String will be double the
	 * length of the passed array, as it takes two characters to represent any
	 * given byte.
	 * 
	 * @param data
	 *            a byte[] to convert to Hex characters
	 * @return A String containing hexadecimal characters
	 */
	private static String encodeHex(byte[] data) {

		// The capacity is exactly two characters per byte.
		StringBuilder buf = new StringBuilder(data.length * 2);

		for (int i = 0; i < data.length; i++) {

			// One byte is two hex characters
			if ((data[i] & 0xFF) < 16) {
				// Prepend a 0 when less than 0x10

				buf.append("0");
			}

			// Masking with 0xFF maps negative bytes to 128–255, so -1 becomes "ff".
			buf.append(Long.toString(data[i] & 0xFF, 16));
		}
		return buf.toString();
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		return clear;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws Exception {
		return encrypted;
	}

}
