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
}
