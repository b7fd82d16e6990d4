package com.android.common;

import java.io.IOException;
import java.io.InputStream;

public class CommonsUtils {

    private CommonsUtils() {}

    /**
     * Closes a stream that may be null, ignoring any IOException from close.
     */
    public static void closeQuietly(InputStream is) {
        if(is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to do, the stream is done with
            }
        }
    }
}
