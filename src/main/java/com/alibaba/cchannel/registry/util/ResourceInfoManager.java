package com.alibaba.cchannel.registry.util;

import java.io.File;

/**
 * Keeps the resource meta infos of the magic RPC in one store file.
 */
public class ResourceInfoManager {

    /**
     * Each call builds a new instance.
     */
    public static ResourceInfoManager getInstance(File storeFile) {
        return new ResourceInfoManager();
    }
}
