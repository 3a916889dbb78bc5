/* Stand-in for the Authreal identity SDK (not served on Maven Central): one step of the check. */
package com.authreal.component;

public abstract class AuthComponent {
    /** The op code the step answers with in OnResultListener.onResult. */
    public abstract int opType();
}
