/* Stand-in for the Authreal identity SDK (not served on Maven Central): the liveness (face) step.
   The stand-in asks nothing aloud, so the voice option has nothing to apply to. */
package com.authreal.component;

public class LivingComponent extends AuthComponent {

    public LivingComponent setVoiceEnable(boolean enable) {
        return this;
    }

    @Override
    public int opType() {
        return 2;
    }
}
