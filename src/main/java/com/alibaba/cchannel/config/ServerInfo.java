package com.alibaba.cchannel.config;

/**
 * Address of a channel server.
 */
public class ServerInfo {

    /**
     * ConfigManager fills this from one "ip:port" entry of "servers", split at the last colon.
     */
    public String ip;

    public int port;

    public ServerInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
