/*
 * Checks whether a typed phone number reduces to exactly ten digits.
 */
package com.ralvetix.ipmessenger.util;

import android.telephony.PhoneNumberUtils;

/**
 * Validation for phone numbers typed as message targets.
 */

public class PhoneValidator {
    /**
     * Valid when the number without separators has exactly 10 digits. A number starting with "+"
     * keeps only its last 10 characters first, as contacts are stored, so "+1 555 123 4567"
     * passes.
     */
    public static boolean isValid(String number) {
        String phone = PhoneNumberUtils.stripSeparators(number);
        if (phone.startsWith("+") && phone.length() > 10) {
            phone = phone.substring(phone.length() - 10);
        }
        // matches needs the whole string to be digits. A "+" number of ten characters or fewer
        // keeps its "+" and fails, as does "555-1234" with only seven digits.
        return phone.matches("\\d{10}");
    }
}
