/*
 * Shared helpers for the SDK. Toasts and failure callbacks are not run directly; they are wrapped
 * in ToastRunnable or FailureNotifyRunnable and handed to SdkCore.post. The other helpers run
 * synchronously: Unicode escaping, chunked RSA encryption with an X.509 public key, network and
 * debuggable checks, URL fragment stripping and building result Intents. Helpers that touch the
 * system read SdkCore.context, which must be set before they are called.
 */
package com.taobao.tae.sdk.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.callback.FailureCallback;
import com.taobao.tae.sdk.constant.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class SdkUtils {
    private static String UNICODE_PREFIX = "\\u";
	
	public static String escapeUnicode(String source) {
	     char[] chars = source.toCharArray();
	     StringBuilder stringBuilder = new StringBuilder();
	     for (int i = 0; i < chars.length; i++) {
	         char c = chars[i];
	         String nextString = null;
	         // Chars from 0x80 to 0xff are not escaped and stay as raw characters.
	         if (c > 0xff) {
	             StringBuilder builder = new StringBuilder();
	             builder.append(UNICODE_PREFIX);
	             String hexString = Integer.toHexString(c >> 8);
	             if (hexString.length() == 1)
	                 builder.append("0");
	             builder.append(hexString);
	             hexString = Integer.toHexString(c & 0xff);
	             if (hexString.length() == 1)
	                 builder.append("0");
	             builder.append(hexString);
	             nextString = builder.toString();
	         } else {
	             nextString = Character.toString(c);
	         }
	         stringBuilder.append(nextString);
	     }
	     return stringBuilder.toString();
	}

	/**
	 * Encrypts src in slices of getBlockSize() bytes, each with its own PKCS#1 doFinal, and
	 * concatenates the results. The key bytes are parsed as an X.509 encoded public key. With a
	 * block size of 117, 250 bytes are split into 117, 117 and 16. Empty src returns an empty
	 * array.
	 */
	public static byte[] encryptRsa(byte[] src, byte[] publicKeyModulus) {
	    ByteArrayOutputStream output = null;
	    try {
	        PublicKey publicKey = parsePublicKey(publicKeyModulus);
	        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	    	cipher.init(Cipher.ENCRYPT_MODE, publicKey);
	    	int blockSize = cipher.getBlockSize();
	    	output = new ByteArrayOutputStream();
	
	    	int i=0;
	    	while (i<src.length) {
	    	    int remain = src.length - i;
	    	    if (remain > blockSize) {
	    	        remain = blockSize;
	    	    }
	    	    byte[] segment = cipher.doFinal(src, i, remain);
	    	    output.write(segment);
	    	    i+=blockSize;
	    	}
	    	return output.toByteArray();
	    } catch(Exception e) {
	        throw new RuntimeException(e);
	    } finally {
	        // Closing a ByteArrayOutputStream has no effect, so this IOException branch is not
	        // expected to run.
	        if(output!=null) {
    	    	try {
    				output.close();
    			} catch (IOException e) {
    				throw new RuntimeException(e);
    			}
	        }
	    }
	}

    public static void notifySystemError() {
        // The argument is a string resource name, resolved into text only when the toast runnable
        // runs.
        showToast("com_taobao_tae_sdk_system_exception");
    }
    
    /**
     * resName is resolved later by ToastRunnable through ResourceUtils.getString, so an unknown
     * name fails when the toast runs, not during this call.
     */
    public static void showToast(String resName) {
        SdkCore.post(new ToastRunnable(resName));
    }
    
	/**
	 * 判断手机上是否有网络连接
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) SdkCore.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = manager.getAllNetworkInfo();
		if (netInfo != null) {
			for (int i = 0; i < netInfo.length; i++) {
				// Null entries are skipped, and CONNECTING counts as available, so a network that
				// is still coming up already returns true.
				if (netInfo[i] != null && (netInfo[i].getState() == NetworkInfo.State.CONNECTED || netInfo[i].getState() == NetworkInfo.State.CONNECTING)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}


    /**
     * 去除字符串中的＃的部分，包含#本身
     */
    public static String stripFragment(String srcUrl) {
        // Only the first '#' matters: "a/b#c#d" becomes "a/b". A URL without '#' comes back as the
        // same String.
        int hashIndex = srcUrl.indexOf("#");

        if (hashIndex != -1) {
            return srcUrl.substring(0, hashIndex);
        }

        return srcUrl;
    }
    
    
    /**
     * check the application is debug mode
     */
    public static boolean isDebuggable() {
		try {
			// Reads FLAG_DEBUGGABLE from the host app's own ApplicationInfo; a
			// NameNotFoundException is rethrown unchecked.
			ApplicationInfo appInfo = SdkCore.context.getPackageManager().getApplicationInfo(SdkCore.context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
    }
    
	/**
	 * Delivery is deferred: the callback and code are captured in FailureNotifyRunnable and used
	 * when SdkCore.post runs it, not during this call.
	 */
	public static void notifyFailure(final FailureCallback failureCallback, final ResultCode resultCode) {
		SdkCore.post(new FailureNotifyRunnable(failureCallback, resultCode));
	}
	
	/**
	 * keyBytes must be an X.509 SubjectPublicKeyInfo encoding; both checked exceptions are wrapped
	 * in RuntimeException.
	 */
	private static PublicKey parsePublicKey(byte[] keyBytes) {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
        try {
			return keyFactory.generatePublic(keySpec);
		} catch (InvalidKeySpecException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static Intent createMessageIntent(String message) {
		// Each result Intent carries a single String extra, under the key "message" here or "data"
		// in createDataIntent.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("message", message);
		return resultIntent;
	}
	
	public static Intent createDataIntent(String data) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("data", data);
		return resultIntent;
	}
}
