/* Stand-in for the Authreal identity SDK (ID-card OCR and liveness check; a device and identity
   service, not served on Maven Central): the listener the SDK answers through. */
package com.authreal.api;

public interface OnResultListener {
    /** op_type: -1 error, 0 OCR done, 2 liveness done; resultJson carries "success". */
    void onResult(int op_type, String resultJson);
}
