package com.ellaza.zzzj.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ellaza.zzzj.app.permission.JPUSH_MESSAGE";
    }
}
