package com.alibaba.cchannel.core;

/**
 * Marks the host that listens for the version of the dynamic service it runs.
 */
public interface VersionListener {
}
