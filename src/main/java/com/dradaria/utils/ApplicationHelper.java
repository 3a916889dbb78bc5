package com.dradaria.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application and its context for code that has neither at hand.
 */
public class ApplicationHelper {

    private static final ApplicationHelper INSTANCE = new ApplicationHelper();
    private Context context;
    private Application application;

    public static ApplicationHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Application application) {
        this.context = context;
        this.application = application;
    }
}
