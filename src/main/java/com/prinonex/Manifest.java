package com.prinonex;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the custom C2D_MESSAGE permission name as a string constant.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tv.xeeng.permission.C2D_MESSAGE";
    }
}
