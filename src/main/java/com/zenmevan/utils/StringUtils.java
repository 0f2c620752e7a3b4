/*
 * isEmpty delegates to TextUtils.isEmpty.
 */
package com.zenmevan.utils;

import android.text.TextUtils;

public class StringUtils {
    /** null或""为空；"null"不算空 */
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }
}
