package com.alibaba.cchannel.security.encryption;

import com.alibaba.cchannel.security.encryption.blackbox.BlockBoxSecurityServiceProvider;
import com.alibaba.cchannel.security.encryption.standard.StandardSecurityServiceProvider;

import java.io.File;

/**
 * Chooses between the Standard and BlockBox providers by connection version and keeps one cached
 * instance of each.
 */
public class SecurityServiceHelper {

    /**
     * Singleton SecurityServiceHelper
     */
    private static SecurityServiceHelper instance;

    /**
     * Threshold version for controlling whether to use the SecurityServiceProvider of the Standard or
     * BlockBox
     */
    private static byte conVersionThreshold = 10;

    /**
     * Path of the private key file used to initialize the SecurityServiceProviders
     */
    private String privateKeyPath;

    /**
     * BlockBox Factory, lazy loading
     */
    private volatile SecurityServiceProviderFactory blockBoxFactory;

    /**
     * BlockBox SecurityServiceProvider
     */
    private volatile SecurityServiceProvider blockBoxProvider;

    /**
     * Standard Factory, lazy loading
     */
    private volatile SecurityServiceProviderFactory standardFactory;

    /**
     * Standard SecurityServiceProvider
     */
    private volatile SecurityServiceProvider standardProvider;


    /**
     * Singleton mode, lazy initialization
     *
     * @return SecurityServiceHelper
     */
    public static synchronized SecurityServiceHelper getInstance() {
        if (instance == null) {
            instance = new SecurityServiceHelper();
        }
        return instance;
    }

    /**
     * Set the path of the private key file
     *
     * @param privateKeyPath The path of the private key file
     */
    public void setPrivateKeyPath(String privateKeyPath) {
        // Only read when a provider is first created; set it before the first
        // getSecurityServiceProvider call, since providers already cached keep whatever key they
        // were built with.
        this.privateKeyPath = privateKeyPath;
    }

    /**
     * Get the corresponding SecurityServiceProvider according to conVersion
     *
     * @param conVersion the connection version; above the threshold the BlockBox provider is used
     * @return SecurityServiceProvider
     */
    public SecurityServiceProvider getSecurityServiceProvider(byte conVersion) {
        // Strictly greater: version 10 still gets the Standard provider, 11 and above get
        // BlockBox. Negative byte values also fall to Standard.
        if (conVersion > conVersionThreshold) {
            return getBlackBoxSecurityServiceProvider();
        } else {
            return getStandardSecurityServiceProvider();
        }
    }

    /**
     * Get the BlackBoxSecurityServiceProvider
     *
     * @return SecurityServiceProvider
     */
    public SecurityServiceProvider getBlackBoxSecurityServiceProvider() {
        // Created once and then reused for every later call; the factory is kept only to build
        // this single instance.
        if (null == blockBoxProvider) {
            if (null == blockBoxFactory) {
                //lazy loading
                blockBoxFactory = new BlockBoxSecurityServiceProviderFactory();
            }
            blockBoxProvider = blockBoxFactory.create();
        }
        return blockBoxProvider;
    }

    /**
     * Get the StandardSecurityServiceProvider
     *
     * @return SecurityServiceProvider
     */
    public SecurityServiceProvider getStandardSecurityServiceProvider() {
        // Same caching as the BlockBox provider: the first call fixes the instance and its key for
        // the life of the singleton.
        if (null == standardProvider) {
            if (null == standardFactory) {
                //lazy loading
                standardFactory = new StandardSecurityServiceProviderFactory();
            }
            standardProvider = standardFactory.create();
        }
        return standardProvider;

    }

    /**
     * Standard SecurityServiceProvider Factory
     */
    class StandardSecurityServiceProviderFactory implements SecurityServiceProviderFactory {

        /**
         * Standard SecurityServiceProvider
         * Loads the private key when privateKeyPath is set
         */
        @Override
        public SecurityServiceProvider create() {
            SecurityServiceProvider securityServiceProvider = new StandardSecurityServiceProvider();
            // With no path set, the provider is returned without any private key loaded.
            if (privateKeyPath != null) {
                securityServiceProvider.initPrivateKey(new File(privateKeyPath));
            }
            return securityServiceProvider;
        }
    }

    /**
     * BlockBox SecurityServiceProvider Factory
     */
    class BlockBoxSecurityServiceProviderFactory implements SecurityServiceProviderFactory {

        /**
         * BlockBox SecurityServiceProvider
         * Loads the private key when privateKeyPath is set
         */
        @Override
        public SecurityServiceProvider create() {
            SecurityServiceProvider securityServiceProvider = new BlockBoxSecurityServiceProvider();
            if (privateKeyPath != null) {
                securityServiceProvider.initPrivateKey(new File(privateKeyPath));
            }
            return securityServiceProvider;
        }
    }

}
