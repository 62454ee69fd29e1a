/*
 * Holds permission name strings as constants in the nested permission class, so code refers to
 * Manifest.permission names instead of repeating the literals.
 */
package com.zalnonex.launcher;

public final class Manifest {
    public static final class permission {
        public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

        public static final String PRELOAD_WORKSPACE = "com.android.launcher3.permission.PRELOAD_WORKSPACE";

        public static final String READ_SETTINGS = "com.android.launcher3.permission.READ_SETTINGS";

        public static final String RECEIVE_LAUNCH_BROADCASTS = "com.zalnonex.launcher.permission.RECEIVE_LAUNCH_BROADCASTS";

        public static final String UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";

        public static final String WRITE_SETTINGS = "com.android.launcher3.permission.WRITE_SETTINGS";
    }
}
