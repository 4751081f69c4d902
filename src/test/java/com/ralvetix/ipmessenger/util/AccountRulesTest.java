/*
 * Checks the helpers that sign-in, sign-up and the PIN depend on. It covers PasswordValidator,
 * PinTimeoutUtils with MainActivity.adjustPinTimeout, CryptoUtil under stored key and format
 * versions, ValueBits splitting a long code, and StringUtil's name check. Each test runs inside a
 * freshly launched MainActivity, which gives the helpers resources, default shared preferences and
 * a JFacade session.
 */
package com.ralvetix.ipmessenger.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.VecPinSecurityT;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.AppStart;
import com.ralvetix.ipmessenger.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules sign-in, sign-up and the PIN rest on: passwords, PINs and their time-outs, stored secrets, error codes, names. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    MainActivity activity;

    @Before
    public void start() {
        ServerDriver.reset();
        // No account is provisioned and nobody logs in, because these rules need only the launched
        // activity.
        activity = AppStart.launch().get();
    }

    @Test
    public void passwordNeedsEightCharsOfFourKindsWithoutRuns() {
        assertTrue(PasswordValidator.isValidPassword("Secret#942"));
        assertFalse(PasswordValidator.isValidPassword("secret#942"));     // no capital
        assertFalse(PasswordValidator.isValidPassword("SECRET#942"));     // no small letter
        assertFalse(PasswordValidator.isValidPassword("Secret#abc"));     // no digit, and a run
        assertFalse(PasswordValidator.isValidPassword("Secret9420"));     // no symbol
        assertFalse(PasswordValidator.isValidPassword("Se#942x"));        // seven
        assertFalse(PasswordValidator.isValidPassword("Secret #942"));    // a space
        assertFalse(PasswordValidator.isValidPassword("Secret#123"));     // ascending run
        assertTrue(PasswordValidator.isValidPassword("Secret#321"));      // descending is fine
        // "xyZ" counts as a run, so case is ignored. "acegx" steps by two and does not count.
        assertTrue(PasswordValidator.hasSequentialChars("xyZ"));
        assertFalse(PasswordValidator.hasSequentialChars("acegx"));
    }

    @Test
    public void pinRulesAndTimeouts() {
        String mdn = "5551234567";
        // The rejected PINs include ascending, descending and repeated digits and the empty
        // string. "4567" and "5123" also appear inside mdn, while "1243" breaks the run and is
        // accepted.
        for (String bad : new String[]{"1234", "9876", "7777", "4567", "5123", ""}) {
            assertFalse(bad, PinTimeoutUtils.isValidPassword(bad, mdn));
        }
        assertTrue(PinTimeoutUtils.isValidPassword("2580", mdn));
        assertTrue(PinTimeoutUtils.isValidPassword("1243", mdn));

        VecPinSecurityT options = JFacade.getInstance().getSessionInfo().pinTimeoutOptions();    // 1, 5, 15 (minutes)
        // Value 5 sits at index 1. Value 45 is not among the options, so index 2, the last one, is
        // returned.
        assertEquals(1, PinTimeoutUtils.indexOfTimeout(options, 5));
        assertEquals(2, PinTimeoutUtils.indexOfTimeout(options, 45));    // unknown: the last one
        assertArrayEquals(new String[]{"After 1 minute", "After 5 minutes", "After 15 minutes"},
                PinTimeoutUtils.getTimeoutLabels(activity, options));

        // the stored time-out is brought to the session's options: clamped, else rounded down
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String key = activity.getString(R.string.pref_pin_lock_selected_value);
        // Each pair is a stored value and its expected result. 0 is below the smallest option and
        // becomes 1, 100 is above the largest and becomes 15, 10 falls between and rounds down to
        // 5, and 5 is kept.
        int[][] cases = {{0, 1}, {100, 15}, {10, 5}, {5, 5}};
        for (int[] c : cases) {
            prefs.edit().putInt(key, c[0]).commit();
            // adjustPinTimeout rewrites the stored value under the same key.
            activity.adjustPinTimeout();
            assertEquals("from " + c[0], c[1], prefs.getInt(key, -1));
        }
    }

    @Test
    public void secretsRoundTripWithCachedKeyAndOldFormatsAreCleared() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String secret = CryptoUtil.encrypt("Secret#942");
        assertNotEquals("Secret#942", secret);
        assertEquals("Secret#942", CryptoUtil.decrypt(secret));
        // Encrypting the same text twice gives the same result, so ciphertexts can be compared
        // directly.
        assertEquals(secret, CryptoUtil.encrypt("Secret#942"));

        // a key kept from an older version is not used: stored credentials and PINs are cleared, the key derived again
        prefs.edit().putString(activity.getString(R.string.pref_sk_version), "1")
                .putString(activity.getString(R.string.pref_username), secret)
                .putString(activity.getString(R.string.pref_pin_lock_password), "[\"" + secret + "\"]").commit();
        // The same ciphertext comes back, which shows the key derived again matches. Afterwards
        // the username is blanked and the PIN list is emptied to "[]" rather than removed.
        assertEquals(secret, CryptoUtil.encrypt("Secret#942"));
        assertEquals("", prefs.getString(activity.getString(R.string.pref_username), null));
        assertEquals("[]", prefs.getString(activity.getString(R.string.pref_pin_lock_password), null));

        // data stored in an older format is not decrypted but cleared
        prefs.edit().putString(activity.getString(R.string.pref_sc_version), "1")
                .putString(activity.getString(R.string.pref_pass), secret).commit();
        // decrypt returns "" for old-format data and for input that is not Base64, and pref_pass
        // is blanked.
        assertEquals("", CryptoUtil.decrypt(secret));
        assertEquals("", prefs.getString(activity.getString(R.string.pref_pass), null));
        assertEquals("", CryptoUtil.decrypt("not base64 at all"));
    }

    @Test
    public void errorCodesSplitIntoTypeAndReason() {
        // The type sits in bits 30 and up, the middle field starts at bit 16, and the low word
        // takes bits 0 to 15. Here 0x80000000 | 0x50000 | 0x193 = 0x80050193.
        long failure = (2L << 30) | (5L << 16) | 403;
        assertEquals(2, ValueBits.getTypeBits(failure));
        assertEquals(5, ValueBits.getMiddleField(failure));
        assertEquals(403, ValueBits.getLowWord(failure));
        // 0xC0000000 has bits 30 and 31 both set, which is type 3.
        assertTrue(ValueBits.isTypeThree(0xC0000000L));
        assertFalse(ValueBits.isNotTypeThree(0xC0000000L));
        // A value below bit 30, such as 7, has type 0.
        assertEquals(0, ValueBits.getTypeBits(7));
    }

    @Test
    public void namesTakeLettersDigitsAndSymbolsOfTheSessionCharset() {
        // the session's character set is UTF-8
        assertFalse(StringUtil.hasInvalidCharactersWithSymbols("O'Brien-Smith Jr."));
        assertFalse(StringUtil.hasInvalidCharactersWithSymbols("José Ñúñez"));
        // The empty string has no invalid characters.
        assertFalse(StringUtil.hasInvalidCharactersWithSymbols(""));
        // Commas, newlines and slashes are rejected, while apostrophes, hyphens, periods, spaces
        // and accented letters are accepted.
        assertTrue(StringUtil.hasInvalidCharactersWithSymbols("Ann, Lee"));
        assertTrue(StringUtil.hasInvalidCharactersWithSymbols("Ann\nLee"));
        assertTrue(StringUtil.hasInvalidCharactersWithSymbols("Ann/Lee"));
    }
}
