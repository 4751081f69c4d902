/*
 * Provides character checks and text helpers for the messaging UI. The checks read the session
 * character set through getSessionEncoding. They then either match the input against one of twelve
 * anchored regular expressions built from the range constants or, for other charsets, test whether
 * a CharsetEncoder can encode it; empty input passes every regex check. The highlight methods find
 * case-insensitive occurrences with findMatchOffsets and cover each one with a background span.
 * The remaining methods decode URL text and apply a typeface span.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class StringUtil {

	/**
	 * Canonical names returned by getSessionEncoding. The session's character set is compared
	 * against the *_ALIAS values below, ignoring case.
	 */
	private static String ISO_8859_1_NAME = "ISO-8859-1";
	private static String UTF_8_NAME = "UTF-8";
	private static String US_ASCII_NAME = "US-ASCII";
	private static String UTF_16_NAME = "UTF-16";
	private static String UTF_16BE_NAME = "UTF-16BE";
	private static String UTF_16LE_NAME = "UTF-16LE";

	private static String ISO_8859_1_ALIAS = "ISO-8859-1";
	private static String UTF_8_ALIAS = "UTF-8";
	private static String ASCII_ALIAS = "ASCII";
	private static String UTF_16_ALIAS = "UTF-16";
	private static String UTF_16BE_ALIAS = "UTF-16BE";
	private static String UTF_16LE_ALIAS = "UTF-16LE";


	// Base patterns for letters, numbers, and symbols which may appear in all sessions
	private static String PATTERN_PREFIX = "^[";
	/**
	 * Each pattern is one character class anchored at both ends, so the whole input must consist
	 * of its characters.
	 */
	private static String PATTERN_SUFFIX = "]+$";
	private static String NEWLINE_PATTERN = "\\n";

	private static String ALPHANUM_RANGE = "0-9a-zA-Z";
	/**
	 * Printable ASCII punctuation and space, without comma and slash. ALLOWED_CHARS adds those
	 * two, so "a/b" passes the allowed patterns but fails the ALNUM_SYMBOL ones.
	 */
	private static String SYMBOL_RANGE = "\\[\\]!\"#$%&'()*+\\.:;<=>?@^_`{|}~\\- ";
	private static String ALLOWED_CHARS = "," + "/" + ALPHANUM_RANGE + SYMBOL_RANGE;
	private static String ALPHANUM_SYMBOL_CHARS = ALPHANUM_RANGE + SYMBOL_RANGE;

	private static String ASCII_ALNUM_PATTERN = PATTERN_PREFIX + ALPHANUM_RANGE + PATTERN_SUFFIX;
	private static String ASCII_ALNUM_SYMBOL_PATTERN = PATTERN_PREFIX + ALPHANUM_SYMBOL_CHARS + PATTERN_SUFFIX;
	private static String ASCII_ALLOWED_PATTERN = PATTERN_PREFIX + ALLOWED_CHARS + PATTERN_SUFFIX;
	/**
	 * Only the NEWLINE variants accept a line break. Tab and other control characters fail every
	 * pattern, so "a\tb" mismatches.
	 */
	private static String ASCII_ALLOWED_NEWLINE_PATTERN = PATTERN_PREFIX + ALLOWED_CHARS + NEWLINE_PATTERN + PATTERN_SUFFIX;

	// Extended patterns for letters, numbers, symbols, and other UTF-8 characters
	private static String EXTENDED_RANGE = "\\u0080-\\x{1ffff}";
	/**
	 * Adds every character from U+0080 through U+1FFFF to the class for UTF-8 sessions.
	 */
	private static String UNICODE_ALNUM_PATTERN = PATTERN_PREFIX + ALPHANUM_RANGE + EXTENDED_RANGE + PATTERN_SUFFIX;
	private static String UNICODE_ALNUM_SYMBOL_PATTERN = PATTERN_PREFIX + ALPHANUM_SYMBOL_CHARS + EXTENDED_RANGE + PATTERN_SUFFIX;
	private static String UNICODE_ALLOWED_PATTERN = PATTERN_PREFIX + ALLOWED_CHARS + EXTENDED_RANGE + PATTERN_SUFFIX;
	private static String UNICODE_ALLOWED_NEWLINE_PATTERN = PATTERN_PREFIX + ALLOWED_CHARS + EXTENDED_RANGE + NEWLINE_PATTERN + PATTERN_SUFFIX;

	// Latin patterns for ISO-8859-1
	private static String LATIN_RANGE = "\\u0080-\\u00FF";
	/**
	 * Limits non-ASCII characters to U+0080 through U+00FF, the range ISO-8859-1 can encode.
	 */
	private static String LATIN_ALNUM_PATTERN = PATTERN_PREFIX + ALPHANUM_RANGE + LATIN_RANGE + PATTERN_SUFFIX;
	private static String LATIN_ALNUM_SYMBOL_PATTERN = PATTERN_PREFIX + ALPHANUM_SYMBOL_CHARS + LATIN_RANGE + PATTERN_SUFFIX;
	private static String LATIN_ALLOWED_PATTERN = PATTERN_PREFIX + ALLOWED_CHARS + LATIN_RANGE + PATTERN_SUFFIX;
	private static String LATIN_ALLOWED_NEWLINE_PATTERN = PATTERN_PREFIX + ALLOWED_CHARS + LATIN_RANGE + NEWLINE_PATTERN + PATTERN_SUFFIX;

	// Filename pattern
	private static String FILENAME_PATTERN = "([\\w\\:\\\\w ./-]+\\w+(\\.)?\\w+)";

	/**
	 * Returns true only when the charset loads and its encoder can encode the whole input. Any
	 * exception yields false, so callers treat the input as invalid; the three named exceptions
	 * are logged only while the app is started.
	 */
	private static boolean canEncodeWith(String input, String characterSet) {

		try {
			CharsetEncoder encoder = Charset.forName(characterSet).newEncoder();
			if( encoder == null || !encoder.canEncode(input) ) {
				return false;
			} else {
				return true;
			}
		} catch ( IllegalStateException e ) {
			if (BaseActivity.isStarted) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "[StringUtil::IllegalStateException]: " + e.toString());
			}
		} catch ( IllegalCharsetNameException e ) {
			if (BaseActivity.isStarted) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "[StringUtil::IllegalCharsetNameException]: " + e.toString());
			}
		} catch (UnsupportedCharsetException e) {
			if (BaseActivity.isStarted) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "[StringUtil::UnsupportedCharsetException]: " + e.toString());
			}
		} catch ( Exception e ) {
			// fail silently
		}

		return false;
	}

	/**
	 * Falls back to US-ASCII when the app is not started or the session value matches no alias.
	 * For example, "utf-8" returns "UTF-8", and "US-ASCII" matches no alias but still ends at
	 * US-ASCII through the fallback.
	 */
	private static String getSessionEncoding() {
		String charset = US_ASCII_NAME;
		String encoding;

		if (BaseActivity.isStarted) {
			encoding = JFacade.getInstance().getSessionInfo().getCharacterSet();

			if( encoding.equalsIgnoreCase(ISO_8859_1_ALIAS) ) {
				return ISO_8859_1_NAME;
			} else if( encoding.equalsIgnoreCase(UTF_8_ALIAS) ) {
				return UTF_8_NAME;
			}else if( encoding.equalsIgnoreCase(ASCII_ALIAS) ) {
				return US_ASCII_NAME;
			}else if( encoding.equalsIgnoreCase(UTF_16_ALIAS) ) {
				return UTF_16_NAME;
			}else if( encoding.equalsIgnoreCase(UTF_16BE_ALIAS) ) {
				return UTF_16BE_NAME;
			}else if( encoding.equalsIgnoreCase(UTF_16LE_ALIAS) ) {
				return UTF_16LE_NAME;
			} else {
				return charset;
			}
		}

		return charset;
	}

	private static boolean mismatchesPattern(String input, String pattern) {
		// allow for zero length input string so we don't set background to color on null string
		if( input.length() == 0 ) {
			return false;
		} else  {
			// The pattern is compiled on every call, and matches() requires the whole input to
			// match.
			Matcher matcher = Pattern.compile(pattern).matcher(input);
			return !matcher.matches();
		}
	}

	private static boolean mismatchesPatternAlt(String input, String pattern) {
		// allow for zero length input string so we don't set background to color on null string
		if( input.length() == 0 ) {
			return false;
		} else  {
			Matcher matcher = Pattern.compile(pattern).matcher(input);
			return !matcher.matches();
		}
	}

	private static boolean mismatchesPatternOther(String input, String pattern) {
		// allow for zero length input string so we don't set background to color on null string
		if( input.length() == 0 ) {
			return false;
		} else  {
			Matcher matcher = Pattern.compile(pattern).matcher(input);
			return !matcher.matches();
		}
	}

	/**
	 * Performs the same test as the private helpers but is public, so callers can check any
	 * pattern.
	 */
	public static boolean doesNotMatch(String input, String pattern) {
		// allow for zero length input string so we don't set background to color on null string
		if( input.length() == 0 ) {
			return false;
		} else  {
			Matcher matcher = Pattern.compile(pattern).matcher(input);
			return !matcher.matches();
		}
	}

	/**
	 * The charset picks the test: the three common charsets use their newline-permitting pattern,
	 * and any other, such as UTF-16, falls to canEncodeWith. In an ASCII session "Hi, there!\n"
	 * passes and "café" fails.
	 */
	public static boolean hasInvalidCharacters(String input) {

		String charset = getSessionEncoding();

		if (charset.equals(US_ASCII_NAME))
			return mismatchesPattern(input, ASCII_ALLOWED_NEWLINE_PATTERN);
		else if (charset.equals(UTF_8_NAME))
			return mismatchesPattern(input, UNICODE_ALLOWED_NEWLINE_PATTERN);
		else if (charset.equals(ISO_8859_1_NAME))
			return mismatchesPattern(input, LATIN_ALLOWED_NEWLINE_PATTERN);
		else
			return !canEncodeWith(input, charset);
	}

	/**
	 * Same dispatch as hasInvalidCharacters but without newline, so "a\nb" is invalid here.
	 */
	public static boolean hasInvalidCharactersRestricted(String input) {

		String charset = getSessionEncoding();

		if (charset.equals(US_ASCII_NAME))
			return mismatchesPatternAlt(input, ASCII_ALLOWED_PATTERN);
		else if (charset.equals(UTF_8_NAME))
			return mismatchesPatternAlt(input, UNICODE_ALLOWED_PATTERN);
		else if (charset.equals(ISO_8859_1_NAME))
			return mismatchesPatternAlt(input, LATIN_ALLOWED_PATTERN);
		else
			return !canEncodeWith(input, charset);
	}

	/**
	 * Only letters and digits pass for the three common charsets, so "abc123" passes and "ab c"
	 * fails on the space; other charsets only need to be encodable.
	 */
	public static boolean hasInvalidCharactersExtended(String input) {

		String charset = getSessionEncoding();

		if (charset.equals(US_ASCII_NAME))
			return mismatchesPatternOther(input, ASCII_ALNUM_PATTERN);
		else if (charset.equals(UTF_8_NAME))
			return mismatchesPatternOther(input, UNICODE_ALNUM_PATTERN);
		else if (charset.equals(ISO_8859_1_NAME))
			return mismatchesPatternOther(input, LATIN_ALNUM_PATTERN);
		else
			return !canEncodeWith(input, charset);
	}

	/**
	 * Like the restricted check minus comma and slash: "a,b" fails here but passes
	 * hasInvalidCharactersRestricted.
	 */
	public static boolean hasInvalidCharactersWithSymbols(String input) {
		String charset = getSessionEncoding();
		if (charset.equals(US_ASCII_NAME))
			return doesNotMatch(input, ASCII_ALNUM_SYMBOL_PATTERN);
		else if (charset.equals(UTF_8_NAME))
			return doesNotMatch(input, UNICODE_ALNUM_SYMBOL_PATTERN);
		else if (charset.equals(ISO_8859_1_NAME))
			return doesNotMatch(input, LATIN_ALNUM_SYMBOL_PATTERN);
		else
			return !canEncodeWith(input, charset);
	}
	////////////////////////// ////////////////////////// //////////////////////////
	// Finds every case-insensitive occurrence of pattern in s and maps its start offset to its end offset
	// e.g. ("cdefabcdef", "abc") => {4=7}
	////////////////////////// ////////////////////////// //////////////////////////
	private static Map<Integer, Integer> findMatchOffsets(final String s, final String pattern) {
		// A TreeMap keeps start offsets sorted, so highlightMatches adds spans from left to right.
		final Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		int found = -1;
		int startIndex = -1;
		int endIndex = -1;
		final int patternLength = pattern.length();
		// an empty pattern matches everywhere and would never end the search
		if (patternLength == 0) {
			return map;
		}
		// Both strings are lowercased with Locale.US, so matching ignores case without depending
		// on the device locale.
		final String cleanedPattern = pattern.substring(0, patternLength).toLowerCase(Locale.US);
		final String cleanedSample = s.toLowerCase(Locale.US);

		do {
			// Each pass resumes one past the previous start, so overlapping matches count. ("aaa",
			// "aa") finds 0, then 1, giving {0=2, 1=3}. The final failed search re-puts the
			// previous pair, which leaves the map unchanged.
			found++;
			found = cleanedSample.indexOf(cleanedPattern, found);
			if (found >= 0) {
				startIndex = found;
				endIndex = found + patternLength;
			}
			if (startIndex != -1 && endIndex != -1) {
				map.put(startIndex, endIndex);
			}
		} while (found >= 0);

		return map;
	}

	////////////////////////// ////////////////////////// //////////////////////////
	// Highlights every case-insensitive occurrence of pattern in the text view's text
	// with the given background color
	////////////////////////// ////////////////////////// //////////////////////////
	public static void highlightMatches(TextView textView, String pattern,int highlight) {
		String toSearch = textView.getText().toString();

		Map<Integer, Integer> matches = findMatchOffsets(toSearch, pattern);

		Spannable spannable = new SpannableString(toSearch);
		Set<Integer> startIndexes = matches.keySet();
		for (Integer startIndex : startIndexes) {
			Integer endIndex = matches.get(startIndex);


			// Each match gets its own span, so overlapping matches produce overlapping spans.
			BackgroundColorSpan currentSpan = new BackgroundColorSpan(highlight);

			spannable.setSpan(
					currentSpan,
					startIndex,
					endIndex,
					0);
		}
		// The new text is a SpannableString built from a plain String, so any spans the view's
		// text had before are dropped.
		textView.setText(spannable);
	}

	public static void highlightMatchesAgain(TextView textView, String pattern,int highlight) {
		// Runs on the view's current text, which loses earlier highlights through toString, so
		// only the new pattern ends up highlighted.
		highlightMatches(textView, pattern, highlight);
	}
	public static String urlDecode(final String value)
	{

		try
		{
			// Decodes percent escapes as UTF-8 and "+" as a space, so "a+b%2Fc" gives "a b/c".
			// Malformed escapes make URLDecoder throw IllegalArgumentException.
			return URLDecoder.decode(value, UTF_8_NAME);
		}
		catch (UnsupportedEncodingException e)
		{
			// The checked exception is wrapped, so callers only ever see IllegalArgumentException.
			throw new IllegalArgumentException("failed to decode", e);
		}

	}

	public static SpannableStringBuilder applyTypeface(AssetManager assets,Context context, CharSequence text, String typefacePath) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(text);

		// The platform TypefaceSpan(Typeface) constructor exists from API 28; older versions use
		// the Calligraphy span. Both branches load from the assets path, fall back to
		// Typeface.DEFAULT when loading returns null, and span the whole text.
		if (Build.VERSION.SDK_INT  >= 28){
			Typeface typeface = TypefaceUtils.load(assets, typefacePath);
			if(typeface == null){
				typeface = Typeface.DEFAULT;
			}
			TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
			sb.setSpan(typefaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			Typeface typeface = TypefaceUtils.load(assets, typefacePath);
			if (typeface == null) {
				typeface = Typeface.DEFAULT;
			}
			CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(typeface);
			sb.setSpan(typefaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

}
