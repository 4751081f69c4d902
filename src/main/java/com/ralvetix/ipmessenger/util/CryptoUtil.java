/*
 * Encrypts and decrypts strings with AES, using a PBKDF2 key derived from the device id and a
 * stored random IV, and returns the ciphertext as Base64. The derived key (as hex), the IV and two
 * version markers are kept in the default SharedPreferences. deriveKey and getIv create and store
 * these on first use and reuse them after that. The one-argument encrypt and decrypt supply the
 * app context, IpMessengerApp.getStaticString() as the salt, and CBC with PKCS5 padding. A stored
 * sc version below the current one makes decrypt clear the login and PIN preferences and return
 * errorResult; a stale sk version clears them too and derives a new key.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.IpMessengerApp;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	/**
	 * Every failing path returns this value instead of throwing, so callers must test the result
	 * rather than catch an exception.
	 */
	private static String errorResult = "";
	/**
	 * Versions are stored as strings and compared with Integer.parseInt, so stored values must
	 * stay numeric. The defaults apply when no preference exists, so a fresh install reads 0
	 * against 2 and counts as stale.
	 */
	private static String currentScVersion = "2";
	private static String defaultScVersion = "0";
	private static String currentSkVersion = "2";
	private static String defaultSkVersion = "0";

	public static String encrypt(String input) {
		String secureCode = IpMessengerApp.getStaticString();
		return CryptoUtil.encrypt(IpMessengerApp.getApplication().getApplicationContext(), secureCode, input,
				"AES/CBC/PKCS5Padding");
	}

	public static String decrypt(String input) {
		String secureCode = IpMessengerApp.getStaticString();
		Context context = IpMessengerApp.getApplication().getApplicationContext();

		// With no stored sc version this compares 0 with 2, so a decrypt that runs before any key
		// was derived clears credentials and returns errorResult. Only deriveKey records the
		// current sc version.
		if (Integer.parseInt(getScVersion(context)) >= Integer
				.parseInt(currentScVersion)) {
			return CryptoUtil.decrypt(context, secureCode, input, "AES/CBC/PKCS5Padding");
		} else {
			clearCredentials();
			return errorResult;
		}

	}

	/**
	 * Resets the autologin and SSO flags, tokens, usernames and password, and writes "[]" as the
	 * PIN lock value. The stored key, IV and version markers are left in place.
	 */
	private static void clearCredentials() {
		Context context = IpMessengerApp.getApplication().getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(context.getString(R.string.pref_should_autologin), false);
		editor.putBoolean(context.getString(R.string.pref_sso_login), false);
		editor.putString(context.getString(R.string.pref_sso_token), "");
		editor.putString(context.getString(R.string.pref_sso_username), "");
		editor.putString(context.getString(R.string.pref_sso_cookie), "");
		editor.putString(context.getString(R.string.pref_pass), "");
		editor.putString(context.getString(R.string.pref_username), "");
		editor.putString(context.getString(R.string.pref_second_username), "");

		editor.putString(context.getString(R.string.pref_pin_lock_password), "[]");

		editor.apply();
		editor.commit();
	}

	private static String getScVersion(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String scVersion = prefs.getString(context.getString(R.string.pref_sc_version), defaultScVersion);

		return scVersion;
	}

	/**
	 * Called from deriveKey once a new key has been committed.
	 */
	public static void saveScVersion() {
		Context context = IpMessengerApp.getApplication().getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		prefs.edit().putString(context.getString(R.string.pref_sc_version), currentScVersion).commit();
	}

	private static String getSkVersion(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String scVersion = prefs.getString(context.getString(R.string.pref_sk_version), defaultSkVersion);

		return scVersion;
	}

	public static void saveSkVersion() {
		Context context = IpMessengerApp.getApplication().getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		prefs.edit().putString(context.getString(R.string.pref_sk_version), currentSkVersion).commit();
	}

	/**
	 * Each byte becomes two lowercase hex digits. The 0xFF mask stops sign extension, so byte -1
	 * gives "ff" rather than "ffffffff", and byte 10 gives "a", padded to "0a".
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < bytes.length; i += 1) {
			String code = Integer.toHexString(0xFF & bytes[i]);
			if (code.length() == 1) {
				buffer.append('0');
			}
			buffer.append(code);
		}
		return buffer.toString();
	}

	/**
	 * Inverse of toHex, reading two digits per byte: "0a" becomes 10 and "ff" becomes (byte) -1.
	 * The input is expected to hold an even number of hex digits.
	 */
	private static byte[] fromHex(String hex) {
		int len = hex.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
					+ Character.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Every call returns the same 16-byte IV once one is stored; the first call draws it from
	 * SecureRandom and saves it as hex. Encrypt and decrypt both read the IV from here, so if this
	 * preference is cleared, earlier output no longer decrypts to its original text.
	 */
	private static byte[] getIv(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String iv = prefs.getString(context.getString(R.string.pref_iv_data), "");

		try {
			if (iv.isEmpty()) {
				// 16 bytes is the AES block size, which CBC needs as its IV length.
				byte[] bytes = new byte[16];
				SecureRandom random = new SecureRandom();
				random.nextBytes(bytes);

				iv = toHex(bytes);

				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putString(context.getString(R.string.pref_iv_data), iv).commit();

				return bytes;
			} else {
				return fromHex(iv);
			}
		} catch (Exception e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
			return fromHex(iv);
		}
	}

	/**
	 * True when the stored sk version, or defaultSkVersion if none is stored, is at least
	 * currentSkVersion.
	 */
	private static boolean isSkVersionCurrent(Context context) {
		return (Integer.parseInt(getSkVersion(context)) >= Integer
				.parseInt(currentSkVersion));
	}

	/**
	 * Returns the cached key unless it is missing or its sk version is below current. In that case
	 * credentials are cleared and a new key is derived. The output is 256 bits, i.e. a 32-byte
	 * AES-256 key. A newly derived key (older data having been cleared) marks the key and the stored data
	 * current (saveSkVersion, saveScVersion), so later calls use the cache and decrypt reads what encrypt wrote.
	 */
	private static byte[] deriveKey(Context context, byte[] salt) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String sk = prefs.getString(context.getString(R.string.pref_sk_data), "");

		try {
			// A key is derived when none is stored or when its version is stale. In the stale
			// case, credentials are cleared and the old hex key is dropped first.
			if (sk.isEmpty() || !isSkVersionCurrent(context)) {
				if (!isSkVersionCurrent(context)) {
					CryptoUtil.clearCredentials();
					sk = "";
				}

				// The device id is the PBKDF2 password and the caller's string is the salt, so the
				// derived key changes if either one changes.
				String app_id = IpMessengerApp.deviceId();
             /* Derive the key, given password and salt. */
				char[] password = app_id.toCharArray();
				SecretKeyFactory factory;
				// API level 26 and above uses PBKDF2 with HMAC-SHA512; older levels request a
				// different factory name.
				if (android.os.Build.VERSION.SDK_INT >= 26) {
					factory = SecretKeyFactory.getInstance("PBKDF2withHmacSHA512");
				} else {
					factory = SecretKeyFactory.getInstance("PBDDG0kabpKqjlQBP7Wbx5HSC");
				}

				SecretKey tmp = factory.generateSecret(new PBEKeySpec(password, salt, 100000, 256));

				// The key is cached in preferences so the 100000-iteration derivation runs only
				// when no current key is stored.
				sk = toHex(tmp.getEncoded());
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putString(context.getString(R.string.pref_sk_data), sk).commit();
				// Both markers are saved only after the new key is committed, so an exception
				// before this point keeps the old versions and the next call derives again.
				saveScVersion();
				saveSkVersion();

				return tmp.getEncoded();
			} else {
				return fromHex(sk);
			}
		} catch (Exception e) {
			// On failure, the previously stored hex key is returned as it is.
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
			return fromHex(sk);
		}
	}

	/**
	 * The password argument is used only as the PBKDF2 salt, taken as bytes in the platform
	 * default charset. plainText is encoded as UTF-8.
	 */
	public static String encrypt(Context context, String password, String plainText, String algo) {

		try {
			byte[] raw = deriveKey(context, password.getBytes());
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance(algo);
			byte[] iv = getIv(context);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

			// Base64.DEFAULT inserts line breaks, which Base64.decode in decrypt accepts.
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (Exception e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
			return errorResult;
		}
	}

	/**
	 * Must get the same salt string and algorithm that encrypt used. Any failure, including a
	 * wrong key or bad padding, yields errorResult.
	 */
	public static String decrypt(Context context, String password, String cipherText, String algo) {
		try {
			byte[] raw = deriveKey(context, password.getBytes());
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance(algo);

			// A bare "AES" transformation is initialised without an IV; any other algorithm uses
			// the stored IV, as encrypt does.
			if (algo.equalsIgnoreCase("aes")) {
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			} else {
				byte[] iv = getIv(context);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
			}

			byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
			return errorResult;
		}
	}
}
