/*
 * Process-wide slot for the SecurityBox that ServiceRequest and ServiceResponseUtils use.
 * getSecurityBox returns null until init has been called, and a later init replaces the earlier
 * box.
 */
package com.alibaba.cchannel.security.encryption;

/**
 * Holds the process's SecurityBox.
 */
public class SecurityBoxHolder {

    /**
     * Volatile, so a box set on one thread is seen by later reads on other threads.
     */
    private static volatile SecurityBox securityBox;

    public static void init(SecurityBox box) {
        securityBox = box;
    }

    public static SecurityBox getSecurityBox() {
        return securityBox;
    }
}
