/*
 * Exposes one custom permission name as a compile-time constant string.
 */
package com.wp.lexunparent;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.wp.lexunjz.permission.JPUSH_MESSAGE";
    }
}
