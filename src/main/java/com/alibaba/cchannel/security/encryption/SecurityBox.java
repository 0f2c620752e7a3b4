package com.alibaba.cchannel.security.encryption;

import java.util.Map;

/**
 * Keeps the session's secrets (sid, app id, seed key, server public key) and does the client's
 * encryption with them.
 */
public interface SecurityBox {

    void storeSID(String sid);

    String getSID();

    void storeAppID(int appID);

    int getAppID();

    void setPublicKey(String publicKey);

    String getDeviceID(boolean encode);

    String getAppKey();

    byte[] getEncryptedSeedKey(boolean force);

    byte[] encryptPayload(byte[] data);

    byte[] decryptPayload(byte[] data);

    byte[] decryptPayload(byte[] data, String seedKeyName);

    byte[] encryptWithRSA(byte[] data);

    byte[] decryptWithRSA(byte[] data);

    String generateSign(Map<String, String> params, String seedKeyName);

    String generateTempSeedKey(String seedKeyName);

    /**
     * Values are meant to be String, Boolean, Integer, Long or Float, the types
     * ClassUtils.isPrimitiveType accepts.
     */
    void storeCustomState(String key, Object data);

    <T> T readCustomState(String key, Class<T> type);
}
