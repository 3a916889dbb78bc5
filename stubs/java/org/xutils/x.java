/* Stand-in for xUtils 3 (org.xutils, not served on Maven Central): x.Ext keeps the application, and
   x.view().inject sets each @ViewInject field (the class and its superclasses) to the view found by its id. */
package org.xutils;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public final class x {
    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();

    private x() {
    }

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }

    public static class Ext {
        private static Application app;
        private static boolean debug;

        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }

    public static class ViewInjector {
        public void inject(Activity activity) {
            // Only fields are injected; xUtils' inject(Activity) also sets the layout from
            // @ContentView and binds @Event methods.
            injectFields(activity, activity.getWindow().getDecorView());
        }

        public void inject(Object handler, View root) {
            injectFields(handler, root);
        }

        private void injectFields(Object handler, View root) {
            for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                String name = c.getName();
                if (name.startsWith("android.") || name.startsWith("java.")) {
                    break;
                }
                // Static, final, primitive and array fields are not skipped here, unlike xUtils.
                for (Field field : c.getDeclaredFields()) {
                    ViewInject inject = field.getAnnotation(ViewInject.class);
                    if (inject == null) {
                        continue;
                    }
                    View view = root.findViewById(inject.value());
                    if (view == null) {
                        throw new IllegalStateException("view not found: " + field.getName() + " in " + name);
                    }
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
