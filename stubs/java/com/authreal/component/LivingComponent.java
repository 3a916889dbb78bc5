/* Stand-in for the Authreal identity SDK (not served on Maven Central): the liveness (face) step. */
package com.authreal.component;

public class LivingComponent extends AuthComponent {
    boolean voiceEnable;

    public LivingComponent setVoiceEnable(boolean enable) {
        voiceEnable = enable;
        return this;
    }

    @Override
    public int opType() {
        return 2;
    }
}
