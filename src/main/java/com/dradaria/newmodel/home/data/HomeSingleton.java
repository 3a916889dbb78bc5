/*
 * Provides one lazily created, process-wide instance; it has no other state yet.
 */
package com.dradaria.newmodel.home.data;

public class HomeSingleton {

    private static volatile HomeSingleton instance;

    private HomeSingleton() {

    }

    /**
     * 双重检测保证单例
     *
     * @return 单例
     */
    public static HomeSingleton getInstance() {
        // The first check skips the lock once the instance exists; volatile makes a thread that
        // sees a non-null instance see it fully built.
        if (instance == null) {
            synchronized (HomeSingleton.class) {
                if (instance == null) {
                    instance = new HomeSingleton();
                }
            }
        }
        return instance;
    }

}
