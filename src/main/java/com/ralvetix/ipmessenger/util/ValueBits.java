package com.ralvetix.ipmessenger.util;

public class ValueBits {

    /**
     * Whether the bits from bit 30 upward are not 3.
     */
    public static boolean isNotTypeThree(long value) {
        // A value of 0xC0000000 shifts down to 3, which makes it type three.
        return (int) (value >> 30) != 3;
    }

    /**
     * Whether the bits from bit 30 upward are 3.
     */
    public static boolean isTypeThree(long value) {
        return (int) (value >> 30) == 3;
    }

    /**
     * Bits from bit 30 upward.
     */
    public static int getTypeBits(long value) {
        return (int) (value >> 30);
    }

    /**
     * Low 16-bit field.
     */
    public static int getLowWord(long value) {
        // The lowest 16 bits, from bit 0 to bit 15.
        return (int) (value & 0xFFFF);
    }

    /**
     * Middle 14-bit field.
     */
    public static int getMiddleField(long value) {
        // Bits 16 to 29, which sit between the low word and the type bits.
        return (int) (value >> 16 & 0x3FFF);
    }
}
