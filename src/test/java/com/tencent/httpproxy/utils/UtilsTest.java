/*
 * Tests Utils. printTag sends messages to the host IUtils, puts default names in place of an empty
 * file or null tag, and drops empty messages; on TV it writes to Android Log instead. The tests
 * also cover the record id helpers, the lenient number parsers and UTF-8 byte decoding. tearDown
 * resets the TV flag and the static mUtils, so later tests start without a host logger.
 */
package com.tencent.httpproxy.utils;

import static org.junit.Assert.*;

import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() throws Exception {
        DownloadProxy.isTv = false;
        Field f = Utils.class.getDeclaredField("mUtils");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void printTagGoesToHostUnlessTv() {
        List<String> got = new ArrayList<>();
        Utils.setUtils((file, line, level, tag, msg) -> got.add(file + line + level + tag + msg));
        Utils.printTag("F", 3, Log.ERROR, "T", "m");
        Utils.printTag("", 0, Log.DEBUG, null, "n");
        Utils.printTag("F", 0, Log.ERROR, "T", "");
        // The host gets file, line, level, tag and message joined together. Log.ERROR is 6 and
        // Log.DEBUG is 3, which gives "F36Tm" and the defaulted second entry. The call with the
        // empty message adds nothing.
        assertEquals(Arrays.asList("F36Tm", "proxy_default_name03proxy_default_tagn"), got);

        DownloadProxy.isTv = true;
        Utils.printTag("F", 3, Log.ERROR, "T", "tv");
        // On TV nothing reaches the host; the message goes to Log at INFO level even though ERROR
        // was passed.
        assertEquals(2, got.size());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("T").get(0);
        assertEquals(Log.INFO, item.type);
        assertTrue(item.msg.endsWith("tv"));
    }

    @Test
    public void recordIdsParsersAndBytes() {
        assertEquals("v1.mp4", Utils.makeRecordID("v1", "mp4"));
        assertNull(Utils.makeRecordID("", "mp4"));
        assertNull(Utils.makeRecordID("v1", null));
        assertArrayEquals(new String[]{"v1", "mp4"}, Utils.getVidAndFormat("v1.mp4"));
        assertNull(Utils.getVidAndFormat(""));

        assertEquals(42, Utils.optInt("42", 7));
        assertEquals(7, Utils.optInt("12x", 7));
        // 2147483648 is one more than Integer.MAX_VALUE, so the int parse overflows and the
        // default comes back, while optLong accepts the same text.
        assertEquals(7, Utils.optInt("2147483648", 7));
        assertEquals(7, Utils.optInt(null, 7));
        assertEquals(2147483648L, Utils.optLong("2147483648", 1));
        assertEquals(1, Utils.optLong("x", 1));
        assertEquals(1.5f, Utils.optFloat("1.5", 0), 0);
        assertEquals(2f, Utils.optFloat("a", 2), 0);
        assertEquals(2.5, Utils.optDouble("2.5", 0), 0);
        assertEquals(3.0, Utils.optDouble("", 3), 0);

        assertEquals("", Utils.byteArrayToString(null));
        // The bytes are decoded as UTF-8: the three-byte sequence becomes one character. A null
        // array gives an empty string.
        assertEquals("v\u4e2d", Utils.byteArrayToString(new byte[]{'v', (byte) 0xE4, (byte) 0xB8, (byte) 0xAD}));
    }
}
