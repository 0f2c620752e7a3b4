package com.alibaba.cchannel;

/**
 * Supplies the session id (sid) of this app.
 */
public interface CloudChannelInitializeProvider {

    /**
     * @param isForceFetch fetch a new sid even if one is stored
     * @return the sid, or null on failure
     */
    String init(boolean isForceFetch) throws Exception;
}
