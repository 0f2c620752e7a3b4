/*
 * Supplies the channel's encryption service: RSA through an X.509 certificate's public key and a
 * PKCS12 private key, and AES-CBC whose key and IV are both derived from an MD5 digest of a hex
 * seed key. The init methods must run before the RSA methods, because those read the two key
 * fields. The AES methods use no instance state, so they work on a fresh instance. Encryption
 * failures come back as IllegalStateException, decryption failures as InvalidDataPacket, and
 * key-loading failures from the File and combined variants as IllegalArgumentException.
 */
package com.alibaba.cchannel.security.encryption.blackbox;

import com.alibaba.cchannel.security.encryption.CipherUtils;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class BlockBoxSecurityServiceProvider implements  SecurityServiceProvider{

    /**
     * Stays null until initPublicKey succeeds; encryptWithRSA passes it to CipherUtils as it is.
     */
    private PublicKey publicKey;

    /**
     * Stays null until initPrivateKey runs, and also after it when the keystore has no key under
     * the expected alias, because KeyStore.getKey returns null then.
     */
    private PrivateKey privateKey;


    private static final String KEY_ALGORITHM = "AES";
    private static final String MD5 = "MD5";
    private static final String CIPHER_ALGORITHM = "AES" + "/" + "CBC" + "/" + "PKCS5Padding";


    static {
        // Registers the provider once per class load, so the Cipher.getInstance calls that name
        // BouncyCastleProvider.PROVIDER_NAME can resolve it.
        Security.addProvider(new BouncyCastleProvider());
    }



    @Override
    public void initPublicKey(InputStream publicKeyIs) throws CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate)certificateFactory.generateCertificate(publicKeyIs);
        publicKey = x509Cert.getPublicKey();
    }

    @Override
    public void initPublicKey(File publicKeyFile) {
        InputStream publicKeyIs = null;
        try {
            // The finally block closes the stream even when parsing fails, and any error from
            // close is ignored.
            publicKeyIs = new FileInputStream(publicKeyFile);
            initPublicKey(publicKeyIs);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        } finally {
            if (publicKeyIs != null) {
                try {
                    publicKeyIs.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void init(InputStream publicKeyIs, InputStream privateKeyIs)  {
        // The caller keeps ownership of both streams, since neither is closed here; if the public
        // key fails, the private key is never loaded.
        try {
            initPublicKey(publicKeyIs);
            initPrivateKey(privateKeyIs);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void init(File publicKeyFile, File privateKeyFile) {
        // Runs in order: if the public key file fails, the private key file is never opened.
        initPublicKey(publicKeyFile);
        initPrivateKey(privateKeyFile);
    }

    @Override
    public void initPrivateKey(InputStream ins) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // Loads the PKCS12 store with a fixed password and reads the key under a fixed alias, both
        // taken from literals, so any private key file must match them.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        BufferedInputStream cryIns = new BufferedInputStream(ins);
        char[] pwd = "KEYSTORE_PASSWORD".toCharArray();
        ks.load(cryIns, pwd);
        privateKey = (PrivateKey)ks.getKey("tmp_cloud_push", pwd);
    }

    @Override
    public void initPrivateKey(File privateKeyFile) {
        InputStream privateKeyIs = null;
        try {
            privateKeyIs = new FileInputStream(privateKeyFile);
            initPrivateKey(privateKeyIs);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        } finally {
            if (null != privateKeyIs) {
                try {
                    privateKeyIs.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public byte[] encryptWithRSA(byte[] data) {
        try {
            return CipherUtils.rsaEncrypt(data, publicKey);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] decryptWithRSA(byte[] data) throws InvalidDataPacket {
        try {
            return CipherUtils.rsaDecrypt(data, privateKey);
        } catch (Exception e) {
            throw new InvalidDataPacket("untrust_message", e);
        }
    }

    @Override
    public byte[] encryptDataWithAES(byte[] data, String key) {
        try {
            // Derivation: the hex seed becomes bytes, MD5 gives a 16-byte digest, Hex.encode turns
            // that into text, and the first 16 bytes of that text, in the platform default
            // charset, serve as both the AES key and the IV. The decrypt method repeats this step
            // for step, so the same seed gives the same key and IV on both sides.
            byte[] seedKeyBin = CipherUtils.hexStringToByte(key);
            byte[] keyDigest = md5(seedKeyBin);

            // 根据key来固定生成密钥，AES固定长度是16
            String realKey = Hex.encode(keyDigest);
            byte[] rawKey = realKey.getBytes();
            SecretKey sk = new SecretKeySpec(rawKey, 0, 16, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, BouncyCastleProvider.PROVIDER_NAME);
            IvParameterSpec iv = new IvParameterSpec(rawKey, 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, sk, iv);
            // PKCS5 padding rounds the output up to the next whole 16-byte block, so a 12-byte
            // input gives 16 bytes and a 16-byte input gives 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

    }


    @Override
    public byte[] decryptDataWithAES(byte[] data, String key) throws InvalidDataPacket {
        try {

            byte[] seedKeyBin = CipherUtils.hexStringToByte(key);
            byte[] keyDigest = md5(seedKeyBin);
            // 根据key来固定生成密钥，AES固定长度是16
            String realKey = Hex.encode(keyDigest);
            byte[] rawKey = realKey.getBytes();
            SecretKey sk = new SecretKeySpec(rawKey, 0, 16, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM,  BouncyCastleProvider.PROVIDER_NAME);
            IvParameterSpec iv = new IvParameterSpec(rawKey, 0, 16);
            cipher.init(Cipher.DECRYPT_MODE, sk, iv);
            // A wrong seed or a changed ciphertext usually fails the padding check here, and that
            // error comes back as InvalidDataPacket.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new InvalidDataPacket("untrust_message", e);
        }
    }

    public void setPrivateKeyPath(String path) {
        // Setter-style entry point that loads the key at once, with the same
        // IllegalArgumentException on failure as initPrivateKey(File).
        initPrivateKey(new File(path));
    }

    @Override
    public String generateSeedKey() {
        // Draws 16 random bytes and returns them as CipherUtils hex text, the form the AES methods
        // decode with hexStringToByte.
        Random random = new SecureRandom();
        byte[] key = new byte[16];
        random.nextBytes(key);
        return CipherUtils.bytesToHexString(key);
    }

    private byte[] md5(byte[] raw) {
        MessageDigest md = null;
        try {
            // A missing MD5 algorithm is rethrown as an unchecked IllegalStateException, so
            // callers of md5 need no checked handling.
            md = MessageDigest.getInstance(MD5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return md.digest(raw);
    }

    public static void main(String[] args) throws InvalidDataPacket, UnsupportedEncodingException {

        // Round-trips a string through AES with one seed; no keys are loaded, since the AES path
        // reads no fields.
        BlockBoxSecurityServiceProvider provider = new BlockBoxSecurityServiceProvider();
        byte[] bytes = provider.encryptDataWithAES("this is test".getBytes("utf-8"), "1CD204F2C3F7A5506C12584FFC37A88F");
        byte[] re = provider.decryptDataWithAES(bytes, "1CD204F2C3F7A5506C12584FFC37A88F");
        String str = new String(re,"utf-8");
        System.out.println(str);

    }

}
