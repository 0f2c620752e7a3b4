/*
 * Implements SecurityBox on top of the SecurityGuardManager components. A dynamic store holds the
 * session id, app id and custom state, and a static store supplies the app key by index. A
 * static-key-encrypt component keeps the seed key and public key as named secrets and does the
 * payload encryption, while a signature component signs requests and a UMID component supplies the
 * device id. The public key lives only in a field, so setPublicKey must run on this instance
 * before getEncryptedSeedKey or encryptWithRSA. getEncryptedSeedKey creates the seed_key secret
 * that encryptPayload, decryptPayload and default signing refer to by name.
 */
package com.alibaba.cchannel.core.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.cchannel.Platform;
import com.alibaba.cchannel.security.encryption.CipherUtils;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.utils.ClassUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.taobao.wireless.security.sdk.statickeyencrypt.IStaticKeyEncryptComponent;
import com.taobao.wireless.security.sdk.umid.IUMIDComponent;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于{@link com.taobao.wireless.security.sdk.SecurityGuardManager} 的加密工厂实现。
 */
public class ClientSideSecrutyBoxForSecurityguard implements SecurityBox {

    /**
     * Prepended to every custom-state key, so that custom entries stay apart from the sid and
     * app_id entries in the same dynamic store; for example key "token" is stored as
     * "custom_token".
     */
    public static final String CUSTOM_KEY_PREFIX = "custom_";

    /**
     * Secret name of the session seed key in the static-key-encrypt component, and also the
     * default SEEDKEY value passed when signing.
     */
    private static final String SEED_KEY = "seed_key";
    private static final String SID = "sid";
    private static final String APP_ID = "app_id";
    private static final String PUB_KEY = "public_key";

    private Platform platform;
    /**
     * Index passed to getAppKeyByIndex in getAppKey; it is fixed at construction and also
     * persisted to SharedPreferences.
     */
    private int appKeyIndex;

    /**
     * Plaintext copy of the current seed key. It is null in every new instance until
     * getEncryptedSeedKey runs, because a stored secret is never read back into this field.
     */
    private byte[] seedKey;
    /**
     * Set only by setPublicKey; the RSA methods read this field and not the stored public_key
     * secret.
     */
    private PublicKey publicKey;

    /**
     * Fetched once in the constructor and reused by every method; the field is final, so it cannot
     * be swapped later.
     */
    private final IDynamicDataStoreComponent dynamicDataStoreComponent;
    private final IStaticDataStoreComponent staticDataStoreComponent;
    private final IStaticKeyEncryptComponent staticKeyEncryptComponent;
    private final ISecureSignatureComponent secureSignatureComponent;
    private final IUMIDComponent umidComponent;

    public ClientSideSecrutyBoxForSecurityguard(Context context, Platform platform, int appKeyIndex) {
        this.platform = platform;
        this.appKeyIndex = appKeyIndex;

        //保存平台、appKey信息
        SharedPreferences.Editor editor = context.getSharedPreferences("connection_info", Context.MODE_PRIVATE).edit();
        // A null platform fails here with a NullPointerException. commit() writes synchronously
        // before the SecurityGuardManager lookup, so both values are saved even if the constructor
        // then throws.
        editor.putInt("PLATFORM_CACHE_KEY", this.platform.code());
        editor.putInt("APPKEY_INDEX", this.appKeyIndex);
        editor.commit();

        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        // Without a manager no instance is created, so the component fields are never left null.
        if(securityGuardManager == null) throw new RuntimeException("SecurityGuardManager init failed!");

        //保存必要的信息
        dynamicDataStoreComponent = securityGuardManager.getDynamicDataStoreComp();
        staticDataStoreComponent = securityGuardManager.getStaticDataStoreComp();
        staticKeyEncryptComponent = securityGuardManager.getStaticKeyEncryptComp();

        secureSignatureComponent = securityGuardManager.getSecureSignatureComp();
        umidComponent = securityGuardManager.getUMIDComp();
    }

    /**
     * 生成SEED KEY。
     * <p>使用SecureRandom随机生成16位的byte key。</p>
     * <p><b>注意：</b><br/>
     *     生成SEED KEY时，需要掩掉每个byte的高1位（即 & 0x7F）。</p>
     *
     * @return
     */
    public static byte[] generateSeedKey(){
        // Produces 16 fresh random bytes on every call; nothing is cached, so callers that need
        // the same key again must keep it.
        SecureRandom secureRandom = new SecureRandom();
        byte[] seedKey = new byte[16];
        secureRandom.nextBytes(seedKey);

        for(int i = 0; i < seedKey.length; i++){
            // Clears the top bit of each byte, e.g. 0xC5 becomes 0x45. Every byte therefore lies
            // in 0..127, and the 16 bytes carry 112 random bits.
            seedKey[i] &= 0x7f;
        }

        return seedKey;
    }

    @Override
    public void storeSID(String sid) {
        // The sid and app_id entries are written to the dynamic store under fixed names, and
        // getSID and getAppID read the same names back.
        this.dynamicDataStoreComponent.putString(SID, sid);
    }

    @Override
    public String getSID() {
        return this.dynamicDataStoreComponent.getString(SID);
    }

    @Override
    public void storeAppID(int appID) {
        this.dynamicDataStoreComponent.putInt(APP_ID, appID);
    }

    @Override
    public void setPublicKey(String publicKey) {
        try{
            //生成Public Key对象，并保存到SecurityGuard中
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // The string is turned into bytes with the platform default charset and parsed as an
            // X.509 certificate; only the certificate's public key is kept.
            X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(publicKey.getBytes()));
            PublicKey pubKey = cert.getPublicKey();
            // The field is set before saveSecret, so if saving throws, the key is still usable in
            // memory even though the caller sees a RuntimeException.
            this.publicKey = pubKey;

            //直接保存PublicKey的byte内容。
            byte[] pubKeyBytes = pubKey.getEncoded();
            this.staticKeyEncryptComponent.saveSecret(PUB_KEY, pubKeyBytes);

        }catch (Exception ex){
            // Parse and store failures of any kind surface as an unchecked exception wrapping the
            // cause.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public int getAppID() {
        return this.dynamicDataStoreComponent.getInt(APP_ID);
    }

    @Override
    public String getDeviceID(boolean encode) {
        // The token may be null, and it is then returned unchanged without encoding.
        String umid = this.umidComponent.getSecurityToken();

        if(umid != null && encode){
            try{
                // URL-encodes the token so it can go into a query string, e.g. "a+b/c" becomes
                // "a%2Bb%2Fc"; if encoding throws, the raw token is returned.
                umid = URLEncoder.encode(umid, "UTF-8");
            }catch (UnsupportedEncodingException ex){}
        }
        return umid;
    }

    @Override
    public String getAppKey() {
        return this.staticDataStoreComponent.getAppKeyByIndex(this.appKeyIndex);
    }

    /**
     * 获取RSA加密的SeedKey。
     * <p>调用前需要调用{@link #setPublicKey(String)} 方法设置PublicKey。
     * 加密失败时返回<code>null</code>。</p>
     *
     * @param force
     * @return
     */
    @Override
    public byte[] getEncryptedSeedKey(boolean force) {
        try {
            // On CCP the seed key is regenerated when force is set or none is held yet, and the
            // new value overwrites the stored seed_key secret. On other platforms a new key is
            // created when none is held yet or no seed_key secret exists, and force is ignored.
            if (platform == Platform.CCP) {
                //对于CCP平台，force为true或尚未生成时重新生成SEED KEY
                if (force || this.seedKey == null) {
                    // On CCP every forced call replaces both the field and the stored secret, so
                    // payloads encrypted under the old key can no longer be decrypted by name.
                    this.seedKey = ClientSideSecrutyBoxForSecurityguard.generateSeedKey();
                    //将SEED KEY保存到SecurityGuard中
                    this.staticKeyEncryptComponent.saveSecret(ClientSideSecrutyBoxForSecurityguard.SEED_KEY, this.seedKey);
                }
            }else{
                //对于其他平台,需要检查SecurityGuard中是否已经存在SeedKey（已存在的SeedKey无法读出，尚未持有时重新生成）
                if(this.seedKey == null || !this.staticKeyEncryptComponent.isSecretExist(ClientSideSecrutyBoxForSecurityguard.SEED_KEY)){
                    // The field is null in any new instance, so the first call after construction
                    // always creates a key and overwrites any seed_key secret already stored.
                    this.seedKey = ClientSideSecrutyBoxForSecurityguard.generateSeedKey();

                    this.staticKeyEncryptComponent.saveSecret(ClientSideSecrutyBoxForSecurityguard.SEED_KEY, seedKey);
                }
            }

            //使用RSA公钥加密
            return CipherUtils.rsaEncrypt(this.seedKey, this.publicKey);

        }catch (Exception ex){
            // Any failure yields null. By then the field and secret may already hold a newly
            // generated key.
            return null;
        }
    }

    /**
     * Encrypts with the stored seed_key secret, not the in-memory field, so it relies on a key
     * saved earlier by getEncryptedSeedKey.
     */
    @Override
    public byte[] encryptPayload(byte[] data) {
        //SEED KEY通过SecurityGuard StaticKeyEncryptComponent管理，16为加密算法编号
        return this.staticKeyEncryptComponent.encrypt(
                16,
                ClientSideSecrutyBoxForSecurityguard.SEED_KEY,
                data);
    }

    /**
     * Counterpart of encryptPayload, using the same secret name and algorithm number.
     */
    @Override
    public byte[] decryptPayload(byte[] data) {
        //SEED KEY通过SecurityGuard StaticKeyEncryptComponent管理，16为加密算法编号
        return this.staticKeyEncryptComponent.decrypt(
                16,
                ClientSideSecrutyBoxForSecurityguard.SEED_KEY,
                data);
    }

    @Override
    public byte[] encryptWithRSA(byte[] data) {
        // Stays null when encryption throws, which includes the case where setPublicKey was never
        // called; callers must check for null.
        byte[] result = null;
        try {
            result = CipherUtils.rsaEncrypt(data, this.publicKey);
        }catch (Exception ex){}
        return result;
    }


    @Override
    public byte[] decryptPayload(byte[] data, String seedKeyName) {
        // Decrypting with a named seed key or a private key is not offered on the client; both
        // methods throw unconditionally.
        throw new UnsupportedOperationException("method unsupported at client side.");
    }

    @Override
    public byte[] decryptWithRSA(byte[] data) {
        throw new UnsupportedOperationException("method unsupported at client side.");
    }

    /**
     * safety component:
     * 调用 {@link com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent}
     * 进行签名.
     *
     * @param params        待签名的参数
     * @param seedKeyName   种子密钥名称，为<code>null</code>时使用默认SEED KEY
     * @return String, 安全签名的String.
     */
    @Override
    public String generateSign(Map<String, String> params, String seedKeyName) {
        Map paramMap = new HashMap();

        // The signed input is the params map flattened by buildParameterString, so the signature
        // depends on key order and not on map iteration order.
        paramMap.put("INPUT", buildParameterString(params));
        // A null name falls back to the session secret seed_key; other names can refer to keys
        // saved by generateTempSeedKey.
        paramMap.put("SEEDKEY", seedKeyName == null ? SEED_KEY : seedKeyName);

        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        // Uses the app key selected by appKeyIndex, so signing follows the index given at
        // construction.
        paramContext.appKey = this.getAppKey();
        paramContext.paramMap = paramMap;
        paramContext.requestType = 0;
        return this.secureSignatureComponent.signRequest(paramContext);
    }

    /**
     * 生成在指定名称下的临时种子密钥。<br/>
     *
     * @param seedKeyName
     * @return Hex字符串格式的种子密钥。
     */
    @Override
    public String generateTempSeedKey(String seedKeyName) {
        // Uses the same 7-bit key scheme as the session key, but does not touch the seedKey field.
        byte[] seedKeyBytes = ClientSideSecrutyBoxForSecurityguard.generateSeedKey();

        //将SEED KEY保存到SecurityGuard中
        this.staticKeyEncryptComponent.saveSecret(seedKeyName, seedKeyBytes);
       // The same bytes just saved are returned as hex, so the caller holds a readable copy that
       // the secret store will not give back.
       return CipherUtils.bytesToHexString(seedKeyBytes);
    }

    /**
     * 将自定义状态数据存储到安全容器中。
     * <p><b>注意:</b><br/>
     *     状态数据的类型必须是{@link java.lang.String} , {@link java.lang.Integer}, {@link java.lang.Long}, {@link java.lang.Boolean} or {@link java.lang.Float} 。
     * </p>
     *
     * @param key  状态数据的标识符。
     * @param data 状态数据。
     */
    @Override
    public void storeCustomState(String key, Object data){
        // A null value is silently ignored: nothing is written and any earlier value under the key
        // stays.
        if(data != null) {
            Class<?> type = data.getClass();
            String typeName = type.getName();

            // Types rejected by ClassUtils fail fast with IllegalArgumentException before anything
            // is stored.
            if (!ClassUtils.isPrimitiveType(type)) {
                throw new IllegalArgumentException("'" + typeName + "' is not support.");
            }

            if (ClassUtils.isString(typeName)) {
                this.dynamicDataStoreComponent.putString(CUSTOM_KEY_PREFIX + key, (String) data);
            } else if (ClassUtils.isBoolean(typeName)) {
                this.dynamicDataStoreComponent.putBoolean(CUSTOM_KEY_PREFIX + key, (Boolean) data);
            } else if (ClassUtils.isInteger(typeName)) {
                this.dynamicDataStoreComponent.putInt(CUSTOM_KEY_PREFIX + key, (Integer) data);
            } else if (ClassUtils.isLong(typeName)) {
                this.dynamicDataStoreComponent.putLong(CUSTOM_KEY_PREFIX + key, (Long) data);
            } else if (ClassUtils.isFloat(typeName)) {
                this.dynamicDataStoreComponent.putFloat(CUSTOM_KEY_PREFIX + key, (Float) data);
            } else {
                // Reached when ClassUtils accepts a type that none of the five branches handles;
                // it is rejected the same way.
                throw new IllegalArgumentException("'" + typeName + "' is not support.");
            }
        }
    }

    /**
     * 从安全容器中，读取自定义的状态数据。
     *
     * @param key 状态数据的标识符。
     * @param <T> 状态数据的类型。
     *            <p><b>注意：</b><br/>
     *               状态数据的类型只支持{@link java.lang.String} , {@link java.lang.Integer}, {@link java.lang.Long}, {@link java.lang.Boolean}
     *               or {@link java.lang.Float}。
     *            </p>
     * @return 给定标识符的状态数据，类型不支持时返回<code>null</code>。
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T readCustomState(String key, Class<T> type) {
        // An unsupported type returns null rather than throwing, unlike storeCustomState.
        if(ClassUtils.isPrimitiveType(type)){
            String typeName = type.getName();
            if(ClassUtils.isString(typeName)) {
                return type.cast(this.dynamicDataStoreComponent.getString(CUSTOM_KEY_PREFIX + key));
            }else if(ClassUtils.isBoolean(typeName)){
                return type.cast(this.dynamicDataStoreComponent.getBoolean(CUSTOM_KEY_PREFIX + key));
            }else if(ClassUtils.isInteger(typeName)){
                // The store's int, boolean, long and float results are autoboxed before type.cast,
                // so the wrapper classes are the types to pass.
                return type.cast(this.dynamicDataStoreComponent.getInt(CUSTOM_KEY_PREFIX + key));
            }else if(ClassUtils.isLong(typeName)){
                return type.cast(this.dynamicDataStoreComponent.getLong(CUSTOM_KEY_PREFIX + key));
            }else if(ClassUtils.isFloat(typeName)) {
                return type.cast(this.dynamicDataStoreComponent.getFloat(CUSTOM_KEY_PREFIX + key));
            }
        }
        return null;
    }

    /**
     * Make sign string, string format in parameter:
     * <pre>
     *     key1value1key2value2...
     * </pre>
     *
     * <p>key,value之间不加分隔符, 按key从a-z排序</p>
     *
     * @param params
     * @return
     */
    private String buildParameterString(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        // Keys are sorted by natural String order, which puts upper case before lower case. For
        // example {b=2, a=1, B=x} gives "Bxa1b2", and an empty map gives "".
        List<String> keyList = new ArrayList<String>(params.keySet());
        Collections.sort(keyList);
        for (String key : keyList) {
            // StringBuilder appends a null value as the text "null".
            stringBuilder.append(key).append(params.get(key));
        }
        return stringBuilder.toString();
    }
}
