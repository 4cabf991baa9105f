/*
 * Checks how PlayDataInfo parses its JSON. format is read as given and isLocalVideo is true only
 * for the string "1". A missing format gives null, and empty, null or truncated input leaves the
 * raw JSON, the format and the flag all unset.
 */
package com.tencent.httpproxy.apiinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayDataInfoTest {

    @Test
    public void parsesFormatAndLocalFlag() {
        PlayDataInfo info = new PlayDataInfo("{\"format\":\"mp4\",\"isLocalVideo\":\"1\"}");
        assertEquals("mp4", info.getFormat());
        assertTrue(info.isLocalVideo());
    }

    @Test
    public void otherFlagMissingFormatAndBadInput() {
        String json = "{\"format\":\"hd\",\"isLocalVideo\":\"true\"}";
        PlayDataInfo info = new PlayDataInfo(json);
        assertEquals("hd", info.getFormat());
        // "true" is not "1", so the flag stays false even though the JSON text is kept.
        assertFalse(info.isLocalVideo());
        assertEquals(json, info.getJson());

        json = "{\"isLocalVideo\":\"1\"}";
        info = new PlayDataInfo(json);
        assertEquals(json, info.getJson());
        assertNull(info.getFormat());
        assertFalse(info.isLocalVideo());

        // A parse failure also drops the raw string, so getJson returns null, unlike the two
        // well-formed cases.
        for (String bad : new String[]{"", null, "{\"format\":"}) {
            info = new PlayDataInfo(bad);
            assertNull(info.getJson());
            assertNull(info.getFormat());
            assertFalse(info.isLocalVideo());
        }
    }
}
