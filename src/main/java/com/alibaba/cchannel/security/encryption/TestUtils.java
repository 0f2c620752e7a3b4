/*
 * Locates the test RSA key files under docs/short-ca. It looks first relative to the parent of the
 * working directory and then relative to the working directory.
 */
package com.alibaba.cchannel.security.encryption;

import java.io.File;

public class TestUtils {

    public static File getPrivateCAFile(){
        
        File tmpFile = new File(System.getProperty("user.dir") +File.separator +"../docs/short-ca/private-rsa.pfx");
        // The fallback File is returned even if it does not exist either, so callers must check
        // exists() themselves.
        if( !tmpFile.exists() ){
            tmpFile = new File("./docs/short-ca/private-rsa.pfx");
        }
        
        return tmpFile;
    }

    public static File getPublicCAFile(){
        
        File tmpFile = new File(System.getProperty("user.dir") +File.separator +"../docs/short-ca/public-rsa.cer");
        if( !tmpFile.exists() ){
            tmpFile = new File("./docs/short-ca/public-rsa.cer");
        }
        
        return tmpFile;
    }

}
