/*
 * Result codes passed to the IP lookup listener: 1000-range values for success or change,
 * 2000-range values for failure.
 */
package com.eltelio.ltsdk_getip;

public class ICallbackCode {
    public static final int CODE_GETIP_SUCCESS = 1000;
    public static final int CODE_NETWORK_CHANGE = 1001;
    public static final int CODE_NO_NETWORK = 2000;
    public static final int CODE_GETIP_FAIL = 2001;
    public static final int CODE_GETIPANDCOUNTRY_MISMATCH = 2002;
}
