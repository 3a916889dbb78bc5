/* Stand-in for the Authreal identity SDK (not served on Maven Central): the ID-card OCR step.
   The display options have no camera screen to apply to in the stand-in. */
package com.authreal.component;

public class OcrComponent extends AuthComponent {

    public OcrComponent showConfirm(boolean show) {
        return this;
    }

    public OcrComponent mosaicIdName(boolean mosaic) {
        return this;
    }

    public OcrComponent mosaicIdNumber(boolean mosaic) {
        return this;
    }

    @Override
    public int opType() {
        return 0;
    }
}
