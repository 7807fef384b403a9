/*
 * Gets either a request's response code and body, or its IOException.
 */
package com.eltelio.ltsdk_getip.listener;

import java.io.IOException;

public interface IRequestListener {
    void onIOException(IOException e);

    void onComplete(int code, String message);
}
