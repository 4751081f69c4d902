/*
 * Pins AttachmentFiles.formatFileSize: sizes below one kilobyte, zero included, still read "1 KB",
 * units step by 1024, and one decimal shows only when the quotient is not whole.
 */
package com.ralvetix.ipmessenger.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttachmentFilesTest {

    /** Sizes of attachments: at least "1 KB", 1024 steps, one decimal unless whole. */
    @Test
    public void fileSizeUsesBinaryUnits() {
        assertEquals("1 KB", AttachmentFiles.formatFileSize(0));
        assertEquals("1 KB", AttachmentFiles.formatFileSize(1023));
        assertEquals("1.5 KB", AttachmentFiles.formatFileSize(1536));
        assertEquals("2 KB", AttachmentFiles.formatFileSize(2048));
        assertEquals("5 MB", AttachmentFiles.formatFileSize(5 << 20));
        // 3L << 29 is 1610612736 bytes, and 1610612736 / 1024³ = 1.5, hence "1.5 GB"; likewise 5
        // << 20 is exactly 5 × 1024², so no decimal.
        assertEquals("1.5 GB", AttachmentFiles.formatFileSize(3L << 29));
    }
}
