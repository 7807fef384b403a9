/*
 * Receives one IP look-up result: code, IP, country, country code, result text.
 */
package com.eltelio.ltsdk_getip.listener;

public interface IListener {
    void elteLioSDKGetIpCallBack(int code, String ip, String country, String countryCode, String result);
}
