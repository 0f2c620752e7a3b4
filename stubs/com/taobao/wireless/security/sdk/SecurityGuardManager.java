// Stand-in for the SecurityGuard device library. Dynamic store: the app's SharedPreferences
// "securityguard_dynamic". Static store: app keys from the asset securityguard_static.properties
// (appkey.<index>=<key>). Secrets: kept in memory for the app's life. Algorithm 16: AES/CBC/PKCS5 with
// key = IV = the first 16 characters of hex(MD5(secret)). Signatures: hex HMAC-SHA1 of appKey + INPUT
// under the secret named SEEDKEY. Device token: random, made once and kept in the dynamic store.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.cchannel.security.encryption.CipherUtils;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;
import com.alibaba.cchannel.security.encryption.blackbox.BlockBoxSecurityServiceProvider;
import com.alibaba.cchannel.security.encryption.blackbox.Hex;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.taobao.wireless.security.sdk.statickeyencrypt.IStaticKeyEncryptComponent;
import com.taobao.wireless.security.sdk.umid.IUMIDComponent;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final int ALGORITHM_AES = 16;
    private static final String UMID_KEY = "securityguard_umid";
    private static SecurityGuardManager instance;

    private final Context context;
    private final Map<String, byte[]> secrets = new ConcurrentHashMap<String, byte[]>();
    private final DynamicDataStore dynamicDataStore;
    private Properties staticData;

    private SecurityGuardManager(Context context) {
        this.context = context;
        dynamicDataStore = new DynamicDataStore(context.getSharedPreferences("securityguard_dynamic", Context.MODE_PRIVATE));
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new SecurityGuardManager(context.getApplicationContext());
        }
        return instance;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicDataStore;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return staticData().getProperty("appkey." + index);
            }
        };
    }

    public IStaticKeyEncryptComponent getStaticKeyEncryptComp() {
        return new IStaticKeyEncryptComponent() {
            @Override
            public boolean saveSecret(String name, byte[] secret) {
                secrets.put(name, secret.clone());
                return true;
            }

            @Override
            public boolean isSecretExist(String name) {
                return secrets.containsKey(name);
            }

            @Override
            public byte[] encrypt(int algorithm, String name, byte[] data) {
                return aes(Cipher.ENCRYPT_MODE, algorithm, name, data);
            }

            @Override
            public byte[] decrypt(int algorithm, String name, byte[] data) {
                return aes(Cipher.DECRYPT_MODE, algorithm, name, data);
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext paramContext) {
                byte[] secret = secrets.get(paramContext.paramMap.get("SEEDKEY"));
                if (secret == null) {
                    return null;
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(secret, "HmacSHA1"));
                    String input = paramContext.appKey + paramContext.paramMap.get("INPUT");
                    return Hex.encode(mac.doFinal(input.getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public String getSecurityToken() {
                synchronized (dynamicDataStore) {
                    String token = dynamicDataStore.getString(UMID_KEY);
                    if (token == null) {
                        byte[] bytes = new byte[24];
                        new SecureRandom().nextBytes(bytes);
                        token = Hex.encode(bytes);
                        dynamicDataStore.putString(UMID_KEY, token);
                    }
                    return token;
                }
            }
        };
    }

    private synchronized Properties staticData() {
        if (staticData == null) {
            staticData = new Properties();
            try {
                InputStream in = context.getAssets().open("securityguard_static.properties");
                try {
                    staticData.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // no app keys shipped
            }
        }
        return staticData;
    }

    private byte[] aes(int mode, int algorithm, String name, byte[] data) {
        byte[] secret = secrets.get(name);
        if (algorithm != ALGORITHM_AES || secret == null) {
            return null;
        }
        try {
            // the cloud channel's provider computes the same AES from the secret's hex
            SecurityServiceProvider provider = new BlockBoxSecurityServiceProvider();
            String key = CipherUtils.bytesToHexString(secret);
            return mode == Cipher.ENCRYPT_MODE ? provider.encryptDataWithAES(data, key) : provider.decryptDataWithAES(data, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static final class DynamicDataStore implements IDynamicDataStoreComponent {
        private final SharedPreferences sp;

        DynamicDataStore(SharedPreferences sp) {
            this.sp = sp;
        }

        @Override
        public boolean putString(String key, String value) {
            return value == null ? sp.edit().remove(key).commit() : sp.edit().putString(key, value).commit();
        }

        @Override
        public String getString(String key) {
            return sp.getString(key, null);
        }

        @Override
        public boolean putInt(String key, int value) {
            return sp.edit().putInt(key, value).commit();
        }

        @Override
        public int getInt(String key) {
            return sp.getInt(key, 0);
        }

        @Override
        public boolean putBoolean(String key, boolean value) {
            return sp.edit().putBoolean(key, value).commit();
        }

        @Override
        public boolean getBoolean(String key) {
            return sp.getBoolean(key, false);
        }

        @Override
        public boolean putLong(String key, long value) {
            return sp.edit().putLong(key, value).commit();
        }

        @Override
        public long getLong(String key) {
            return sp.getLong(key, 0);
        }

        @Override
        public boolean putFloat(String key, float value) {
            return sp.edit().putFloat(key, value).commit();
        }

        @Override
        public float getFloat(String key) {
            return sp.getFloat(key, 0);
        }
    }
}
