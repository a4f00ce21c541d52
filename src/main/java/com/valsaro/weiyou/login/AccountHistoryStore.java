/*
 * Keeps a history of account strings in one preference entry, stored as a semicolon-joined list.
 * saveEmail reads the current list through getEmailHistory and appends only unseen values.
 * isPhoneNumber lets callers filter entries down to phone numbers.
 */
package com.valsaro.weiyou.login;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.minebex.utils.PrefUtils;

import java.util.regex.Pattern;

public class AccountHistoryStore {

    private static final String SEPARATOR = ";";

    /**
     * save user email into sp
     */
    public static void saveEmail(Context context,String emailAccount) {
        // Empty or null input is ignored, so no blank entry is stored.
        if (TextUtils.isEmpty(emailAccount)) {
            return;
        }
        String[] emailStrs = getEmailHistory(context);
        if (emailStrs == null || emailStrs.length == 0) {//首次为空
            PrefUtils.putString(context, "minebex_pref_user_email", emailAccount);
        } else {
            StringBuilder sb = new StringBuilder();
            boolean isExist = false;
            for (String str : emailStrs) {
                sb.append(str).append(SEPARATOR);
                if (TextUtils.equals(str,emailAccount)) {
                    isExist = true;
                }
            }
            String newEmailStr = sb.toString();
            if (isExist) {
                // The value already exists, so the rebuilt string is stored unchanged apart from
                // dropping the trailing separator. For example, saving "a" over "a;b" keeps "a;b",
                // while saving "c" gives "a;b;c".
                newEmailStr = newEmailStr.substring(0, newEmailStr.length() - 1);
            } else {//若不存在则添加
                newEmailStr+=emailAccount;
            }
            PrefUtils.putString(context, "minebex_pref_user_email", newEmailStr);
        }
    }

    public static String[] getEmailHistory(Context context) {
        String str = PrefUtils.getString(context, "minebex_pref_user_email");
        // Returns null rather than an empty array when nothing is stored.
        return TextUtils.isEmpty(str)?null:str.split(SEPARATOR);
    }

    /**
     * True only if the whole string is exactly 11 digits. "12345678901" passes; "123-4567" and
     * 12-digit strings fail.
     */
    public static boolean isPhoneNumber(String email) {
        Pattern pattern = Pattern.compile("\\d{11}");
        return pattern.matcher(email).matches();
    }
}
