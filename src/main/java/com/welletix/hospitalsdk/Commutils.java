package com.welletix.hospitalsdk;

import com.dorsafen.tool.CommUtils;

/**
 * The byte and hex helpers of the meter code, under the name the SDK uses; see CommUtils.
 */
public class Commutils extends CommUtils {
}
