/*
 * Exposes one fixed, ranked list of definition names, shared by every caller.
 */
package com.tencent.qqlive.mediaplayer.logic;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefinitionUtils {

	/**
	 * Highest first; "mp4" ranks with "hd" (see VcSystemInfo.getDefnLevel).
	 */
	private static final List<String> DEFAULT_DEF_LIST = Collections.unmodifiableList(
			Arrays.asList("uhd", "fhd", "shd", "hd", "mp4", "sd", "msd"));

	/**
	 * Always returns the same unmodifiable list, so adding or removing throws
	 * UnsupportedOperationException; callers that need changes must copy it first.
	 */
	public static List<String> getDefaultDefList() {
		return DEFAULT_DEF_LIST;
	}
}
