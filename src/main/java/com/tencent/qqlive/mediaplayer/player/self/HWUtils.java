/*
 * Reads the platform codec list to answer two questions. The first is how large a definition an
 * HEVC hardware decoder can take, on the VcSystemInfo level scale. The second is whether any
 * decoder accepts E-AC-3 audio. Neither result is cached, so each call walks the list again.
 */
package com.tencent.qqlive.mediaplayer.player.self;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * Hardware decoder facts from MediaCodecList.
 */
public class HWUtils {

    /**
     * Frame size of each definition, highest first (width, height).
     */
    private static final String[] DEFNS = {"uhd", "fhd", "shd", "hd", "sd", "msd"};
    /**
     * Parallel to DEFNS by index; both arrays must keep the same length and highest-first order,
     * because the search stops at the first size that fits.
     */
    private static final int[][] DEFN_SIZES = {{3840, 2160}, {1920, 1080}, {1280, 720}, {848, 480}, {640, 360}, {320, 180}};

    /**
     * The level (VcSystemInfo.getDefnLevel) of the largest definition frame some HEVC decoder
     * supports; 0 when there is no HEVC decoder (or before API 21).
     */
    public static int getHevcHWDecLevel() {
        // MediaCodecList(int) and getCodecInfos need API 21, so older devices report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        int level = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                // Tries sizes from largest down; e.g. a decoder that takes 1920x1080 but not
                // 3840x2160 stops at fhd and yields 28.
                for (int i = 0; i < DEFNS.length; i++) {
                    if (caps != null && caps.isSizeSupported(DEFN_SIZES[i][0], DEFN_SIZES[i][1])) {
                        // Takes the maximum over all HEVC decoders, so the best one decides; a
                        // decoder with no video capabilities adds nothing.
                        level = Math.max(level, VcSystemInfo.getDefnLevel(DEFNS[i]));
                        break;
                    }
                }
            }
        }
        return level;
    }

    /**
     * True when some decoder takes E-AC-3 (Dolby Digital Plus).
     */
    public static boolean isSupportDDPlus() {
        // Uses the older index-based list, which exists on all API levels, and returns at the
        // first match.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("audio/eac3".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
