/* Stand-in for xUtils 3 (org.xutils, not served on Maven Central): an HTTP failure with its status code. */
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {
    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
