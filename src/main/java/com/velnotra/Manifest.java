/*
 * Declares the flashlight permission name as a string constant for lookup in code.
 */
package com.velnotra;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
