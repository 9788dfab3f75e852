// Stand-in for ShareSDK's ShareSDK: the sign-in and sharing platforms. Signing in and sharing are
// outside services that can't be had here: a platform signs in only the account a test has set
// with setSignedInAccount (else the user is taken to cancel), and a share always completes.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static Map<String, String> signedInAccount;

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }

    /** The account that authorising signs in (null: none, authorising is cancelled). */
    public static synchronized void setSignedInAccount(String unionid, String userName, String userIcon) {
        if (unionid == null) {
            signedInAccount = null;
            return;
        }
        signedInAccount = new HashMap<>();
        signedInAccount.put("unionid", unionid);
        signedInAccount.put("nickname", userName);
        signedInAccount.put("icon", userIcon);
    }

    static synchronized Map<String, String> signedInAccount() {
        return signedInAccount;
    }
}
