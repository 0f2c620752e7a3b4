package com.alibaba.cchannel.core.support;

import com.alibaba.cchannel.core.ServiceContainer;

/**
 * Settings the host service hands to the dynamic service.
 */
public class SystemSettings {

    /**
     * Stays RELEASE unless ServiceContainer finds DEV in the manifest meta-data.
     */
    public ServiceContainer.ProductionModel productionModel = ServiceContainer.ProductionModel.RELEASE;
}
