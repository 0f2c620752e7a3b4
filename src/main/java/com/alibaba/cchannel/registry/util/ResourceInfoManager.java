package com.alibaba.cchannel.registry.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the resource meta infos of the magic RPC in one store file; one manager per file.
 */
public class ResourceInfoManager {

    private static final Map<String, ResourceInfoManager> instances = new HashMap<String, ResourceInfoManager>();

    public static synchronized ResourceInfoManager getInstance(File storeFile) {
        String key = storeFile.getAbsolutePath();
        ResourceInfoManager manager = instances.get(key);
        if (manager == null) {
            manager = new ResourceInfoManager();
            instances.put(key, manager);
        }
        return manager;
    }
}
