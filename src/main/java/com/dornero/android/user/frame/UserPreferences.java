/*
 * Persists login state in the private shared preferences file named user. It holds the current
 * token and secret, indexed token and secret slots, the last username, user id, avatar URL and
 * login type, and the quick-login name and password. Tokens are encrypted with StringCipher under
 * one key, while secrets and the quick password use a second key; both keys are built in the
 * static block. Every writer commits synchronously, and token reads fall back to null when
 * decryption throws, while secret and quick-password reads have no such guard.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.utils.StringCipher;

/**
 * Helper on manipulating persistent data
 * 
 */
public final class UserPreferences {
    /**
     * Stored key names; renaming one makes values already saved under the old name unreadable.
     */
    static final String LAST_AVATAR_KEY = "last_user_avatar";
    static final String LAST_LOGIN_TYPE_KEY = "last_login_type";
    static final String LAST_UID_KEY = "last_uid";
    static final String IS_QUICK_KEY = "is_quick";
    static final String QUICK_PASSWORD_KEY = "quick_p";
    static final String QUICK_LOGIN_NAME_KEY = "quickly_login_name";
    static final String LAST_USERNAME_KEY = "last_uname";
    static final String TOKEN_KEY = "tk";
    static final String SECRET_KEY = "se";
    private SharedPreferences preferences;
    private static final String DEFAULT_USERNAME = "DefaultUsername";
    private static final String DEFAULT_USER_ID = "DefaultUserId";

    public UserPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public final String getToken() {
        // Returns null both when nothing is stored and when decryption throws, so callers cannot
        // tell a missing token from one that fails to decrypt.
        String token = preferences.getString(TOKEN_KEY, null);

        if (token != null) {
            try {
                token = new StringCipher(tokenCipherKey).decrypt(token);
            } catch (Exception ignore) {
                token = null;
            }
        }
        return token;
    }

    public final String getTokenAt(int index) {
        // Slot keys append the index to the base key; for example, index 2 reads tk2, separate
        // from the unindexed tk entry that getToken reads.
        String token = preferences.getString(TOKEN_KEY + index, null);

        if (token != null) {
            try {
                token = new StringCipher(tokenCipherKey).decrypt(token);
            } catch (Exception ignore) {
                token = null;
            }
        }
        return token;
    }

    public final String getSecret() {
        String secret = preferences.getString(SECRET_KEY, null);

        if (secret != null) {
            // There is no catch here, unlike in getToken, so an exception from decrypt reaches the
            // caller.
            secret = new StringCipher(secretCipherKey).decrypt(secret);
        }
        return secret;
    }

    private String getSecretAt(int index) {
        String secret = preferences.getString(SECRET_KEY + index, null);

        // Follows getSecret for the indexed key, for example se2 for index 2.
        if (secret != null) {
            secret = new StringCipher(secretCipherKey).decrypt(secret);
        }
        return secret;
    }

    public final String getLastUsername() {
        return preferences.getString(LAST_USERNAME_KEY, null);
    }

    public final String getLastUid() {
        return preferences.getString(LAST_UID_KEY, null);
    }

    public final String getLastAvatar() {
        return preferences.getString(LAST_AVATAR_KEY, null);
    }

    /**
     * Both values are encrypted before the editor opens and are written in one commit, so token
     * and secret are replaced together.
     */
    public final void saveToken(String token, String secret) {
        StringCipher cipherToken = new StringCipher(tokenCipherKey);
        StringCipher cipherSecret = new StringCipher(secretCipherKey);
        String encryptedToken = cipherToken.encrypt(token);
        String encryptedSecret = cipherSecret.encrypt(secret);

        SharedPreferences.Editor e = preferences.edit();
        e.putString(TOKEN_KEY, encryptedToken);
        e.putString(SECRET_KEY, encryptedSecret);
        e.commit();
    }

    public final void saveTokenAt(int index, String token, String secret) {
        StringCipher cipherToken = new StringCipher(tokenCipherKey);
        StringCipher cipherSecret = new StringCipher(secretCipherKey);

        String encryptedToken = cipherToken.encrypt(token);
        String encryptedSecret = cipherSecret.encrypt(secret);

        SharedPreferences.Editor e = preferences.edit();
        // For example, index 0 writes tk0 and se0, distinct from the tk and se pair of saveToken.
        e.putString(TOKEN_KEY + index, encryptedToken);
        e.putString(SECRET_KEY + index, encryptedSecret);
        e.commit();
    }

    /**
     * 保存最后登录的用户名和用户ID
     * 
     * @param username
     * @param userId
     */
    public final void saveLastUser(String username, String userId) {
        // Username and user id are written in one commit.
        SharedPreferences.Editor e = preferences.edit();
        e.putString(LAST_USERNAME_KEY, username);
        e.putString(LAST_UID_KEY, userId);
        e.commit();
    }

    public final void saveLastAvatar(String avatarUrl) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(LAST_AVATAR_KEY, avatarUrl);
        e.commit();
    }

    private void saveLastLoginType(int typeId) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(LAST_LOGIN_TYPE_KEY, typeId);
        e.commit();
    }

    private int getLastLoginType() {
        // Defaults to 1 when no type has been saved.
        return preferences.getInt(LAST_LOGIN_TYPE_KEY, 1);
    }

    public final String getQuickPassword() {
        String quickPassword = null;
        if (preferences.getBoolean(IS_QUICK_KEY, false)) {
            quickPassword = preferences.getString(QUICK_PASSWORD_KEY, null);
            // Decrypted with the secret key's cipher, the same one saveQuickLogin encrypts with.
            quickPassword = new StringCipher(secretCipherKey).decrypt(quickPassword);
        }
        return quickPassword;
    }

    public final String getQuickLoginName() {
        if (preferences.getBoolean(IS_QUICK_KEY, false)) {
            return preferences.getString(QUICK_LOGIN_NAME_KEY, null);
        }
        return null;
    }

    /**
     * Set once in the static block below. Changing either key leaves data saved under the old key
     * failing to decrypt, which makes getToken return null.
     */
    private static final String tokenCipherKey;
    private static final String secretCipherKey;
    static {
        StringBuilder sb = new StringBuilder();
        sb.append("TOKEN_CIPHER_KEY");
        tokenCipherKey = sb.toString();
        // Resetting the builder keeps the first key's text out of the second key.
        sb.setLength(0);
        sb.append("SECRET_CIPHER_KEY");
        secretCipherKey = sb.toString();
    }

    /**
     * While isQuick is false, the name and password stay stored but are not returned.
     */
    public final void saveQuickLogin(String loginName, boolean isQuick, String quickPassword) {
        // The password is encrypted even when isQuick is false, and the name, flag and password
        // are committed together.
        SharedPreferences.Editor e = preferences.edit();
        e.putString(QUICK_LOGIN_NAME_KEY, loginName);
        e.putBoolean(IS_QUICK_KEY, isQuick);
        quickPassword = new StringCipher(secretCipherKey).encrypt(quickPassword);
        e.putString(QUICK_PASSWORD_KEY, quickPassword);
        e.commit();
    }

    /**
     * Writes only the name, leaving the quick flag and password as they were.
     */
    private void saveQuickLoginName(String loginName) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(QUICK_LOGIN_NAME_KEY, loginName);
        e.commit();
    }

    /**
     * Removes only the unindexed pair; indexed slots stay until clearTokenAt removes them.
     */
    private void clearToken() {
        SharedPreferences.Editor e = preferences.edit();
        e.remove(TOKEN_KEY);
        e.remove(SECRET_KEY);
        e.commit();
    }

    private void clearTokenAt(int index) {
        // Removes the pair for one index; for example, index 3 removes tk3 and se3.
        SharedPreferences.Editor e = preferences.edit();
        e.remove(TOKEN_KEY + index);
        e.remove(SECRET_KEY + index);
        e.commit();
    }
}
