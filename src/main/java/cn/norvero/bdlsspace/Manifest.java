package cn.norvero.bdlsspace;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

    public static final class permission {
        /**
         * Custom permission name, prefixed with the application id.
         */
        public static final String JPUSH_MESSAGE = "cn.norvero.bdlsspace.permission.JPUSH_MESSAGE";
    }
}
