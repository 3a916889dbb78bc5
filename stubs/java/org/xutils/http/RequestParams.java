/* Stand-in for xUtils 3 (org.xutils, not served on Maven Central): a request's URL and form body parameters,
   sent by the project's own RequestHelper. */
package org.xutils.http;

import org.xutils.common.util.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    private final List<KeyValue> bodyParams = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public String getUri() {
        return uri;
    }

    public List<KeyValue> getBodyParams() {
        return bodyParams;
    }
}
