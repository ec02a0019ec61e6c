/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.pelrolio.club;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelrolio.club.permission.C2D_MESSAGE";
    }
}
