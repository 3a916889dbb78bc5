/* Stand-in for the Authreal identity SDK (not served on Maven Central): the ID-card OCR step.
   The display options are kept; the stand-in has no camera screen to apply them to. */
package com.authreal.component;

public class OcrComponent extends AuthComponent {
    boolean showConfirm;
    boolean mosaicIdName;
    boolean mosaicIdNumber;

    public OcrComponent showConfirm(boolean show) {
        showConfirm = show;
        return this;
    }

    public OcrComponent mosaicIdName(boolean mosaic) {
        mosaicIdName = mosaic;
        return this;
    }

    public OcrComponent mosaicIdNumber(boolean mosaic) {
        mosaicIdNumber = mosaic;
        return this;
    }

    @Override
    public int opType() {
        return 0;
    }
}
