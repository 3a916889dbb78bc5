/* Stand-in for the Moxie data-import SDK (not served on a public registry): the running import. */
package com.moxie.client.manager;

import android.app.Activity;

public class MoxieContext {
    private final Activity activity;
    private boolean finished;

    MoxieContext(Activity activity) {
        this.activity = activity;
    }

    /** Ends the import; the stand-in has no screens of its own to close. */
    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
