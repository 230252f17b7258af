/*
 * Holds a single permission name string as a nested static constant.
 */
package com.zalsavex.yiqi;

public final class Manifest {
    public static final class permission {
        public static final String yiqi="getui.permission.GetuiService.com.exodus.yiqi";
    }
}
