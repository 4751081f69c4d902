/*
 * Converts a list of PIN timeouts into display labels and finds the index of a timeout in that
 * list. isValidPassword accepts a PIN only if it is not a run of consecutive ascending or
 * descending digits, not one repeated character, and not contained in maskedPassword.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;

import com.att.businessmessaging.R;
import com.ralvetix.core.VecPinSecurityT;

/**
 * Static helpers for pin timeout
 */
public class PinTimeoutUtils {

	/**
	 * Each entry is cast to int. The values 0 and 1 have their own strings; any other value fills
	 * the format string, so 5 goes into after_0_minutes.
	 */
	public static String[] getTimeoutLabels(Context context, VecPinSecurityT list) {
		String[] out = new String[list.size()];
		for(int i=0; i<list.size(); i++) {
			int timeout = (int) list.get(i);
			if(timeout == 0) {
				out[i] = context.getString(R.string.required_immediatelly);
			} else if(timeout == 1) {
				out[i] = context.getString(R.string.after_one_minute);
			} else {
				out[i] = String.format(context.getString(R.string.after_0_minutes), timeout);
			}
		}
		return out;
	}

	/**
	 * Returns the first index holding timeout. With no match it falls back to the last index,
	 * which is -1 for an empty list.
	 */
	public static int indexOfTimeout(VecPinSecurityT list, int timeout) {
		for(int i=0; i<list.size(); i++) {
			if(timeout == (int) list.get(i)) {
				return i;
			}
		}
		return list.size()-1;
	}
	
	/**
	 * Example: "1234" and "4321" fail as runs and "7777" fails as repeating, while "1357" passes
	 * unless maskedPassword contains it. Empty and one-character input always fail, because
	 * isRepeating counts them as repeating.
	 */
	public static boolean isValidPassword(String input, String maskedPassword) {
		
		boolean descending=isDescending(input);
		
		boolean ascending=isAscending(input);
		
		boolean repeating=isRepeating(input);
		
		boolean matchesPassword=matchesPassword(input, maskedPassword);
		
		return (!descending && !ascending && !repeating && !matchesPassword);
	}

	/**
	 * check is pin number is ascending
	 */
	private static boolean isAscending(String input)
	{
		// Stays false for input shorter than two characters, since the loop never compares a pair.
		boolean isAscending=false;
		int current=-1;
		int next=-1;
		for(int i=0;i<input.length();i++){
			if(i < input.length() - 1) {

				try{
					// A parse failure is swallowed and keeps the previous values, or -1 on the
					// first pair. Digits don't wrap: 9 followed by 0 breaks the run because 9 + 1
					// is 10.
					current = Integer.parseInt(input.substring(i, i + 1));
					next = Integer.parseInt(input.substring(i+1, i+2));
				}catch(NumberFormatException ne){}

				if (current+1 == next ){
					isAscending=true;
				}else{
					isAscending=false;
					break;
				}
			}
		}
		return isAscending;
	}

	/**
	 * check is pin number is isDescending
	 */
	private static boolean isDescending(String input)
	{
		boolean isDescending=false;
		int current=-1;
		int next=-1;
		for(int i=0;i < input.length();i++){
			if(i<input.length()-1){

				try{
                    current = Integer.parseInt(input.substring(i, i + 1));
                    next = Integer.parseInt(input.substring(i+1, i+2));
				}catch(NumberFormatException ne){}

				if (current-1 == next ){
					isDescending=true;
				}else{
					isDescending=false;
					break;
				}
			}
		}
		return isDescending;
	}

	/**
	 * check is pin number repeating
	 */
	private static boolean isRepeating(String input)
	{
		// Starts as true, so strings shorter than two characters count as repeating.
		boolean isRepeating=true;
		for(int i=0;i<input.length();i++){
			if(i<input.length()-1){

				if (input.charAt(i) == input.charAt(i+1) ){
					isRepeating=true;
				}else{
					isRepeating=false;
					break;
				}
			}
		}
		return isRepeating;
	}

	/**
	 * check whether the masked password contains the input
	 */
	private static boolean matchesPassword(String input, String maskedPassword)
	{
		// An empty input is contained in any string, so it always matches.
		return maskedPassword.contains(input);
	}
}
