/* Stand-in for the Authreal identity SDK (not served on Maven Central): makes the check's steps. */
package com.authreal.component;

public class AuthComponentFactory {

    public static OcrComponent getOcrComponenet() {
        return new OcrComponent();
    }

    public static LivingComponent getLivingComponent() {
        return new LivingComponent();
    }
}
