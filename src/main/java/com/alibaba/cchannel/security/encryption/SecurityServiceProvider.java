/*
 * Contract for a cipher provider. The init methods load the RSA keys from streams or files, RSA
 * covers encryption and decryption with that key pair, and AES covers data under a key passed as
 * text, which can come from generateSeedKey. Both decrypt methods report unreadable input as the
 * checked InvalidDataPacket, while the encrypt methods declare no checked exception.
 */
package com.alibaba.cchannel.security.encryption;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * RSA with the key pair it is given (X.509 public key, PKCS12 private key) and AES under hex seed
 * keys.
 */
public interface SecurityServiceProvider {

    /**
     * Only this stream variant and the stream-based initPrivateKey declare checked exceptions; the
     * File and combined variants declare none.
     */
    void initPublicKey(InputStream publicKeyIs) throws CertificateException;

    void initPublicKey(File publicKeyFile);

    void init(InputStream publicKeyIs, InputStream privateKeyIs);

    void init(File publicKeyFile, File privateKeyFile);

    void initPrivateKey(InputStream ins)
        throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
        CertificateException;

    void initPrivateKey(File privateKeyFile);

    byte[] encryptWithRSA(byte[] data);

    byte[] decryptWithRSA(byte[] data) throws InvalidDataPacket;

    byte[] encryptDataWithAES(byte[] data, String key);

    byte[] decryptDataWithAES(byte[] data, String key) throws InvalidDataPacket;

    String generateSeedKey();
}
