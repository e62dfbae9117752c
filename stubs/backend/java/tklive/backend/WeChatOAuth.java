// Stand-in for WeChat's sign-in service behind the backend replacement's app/user/union-wechatLogin:
// when a WeChat user approves a SendAuth request, WeChat hands the app a one-time code, which the
// backend redeems for the user's union id. Here the WeChat app's part is played by whoever calls
// authorize (a test); the backend redeems the code once. Douyin's sign-in service behind
// jcx/dy-getAccessToken works the same way (Backend.douyin(), codes for a Douyin open id).
package tklive.backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class WeChatOAuth {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> unionIdsByCode = new HashMap<>();

    /** The WeChat user unionId approves the app's sign-in request: the code WeChat gives the app. */
    public synchronized String authorize(String unionId) {
        String code = "wx" + Long.toHexString(random.nextLong());
        unionIdsByCode.put(code, unionId);
        return code;
    }

    /** The union id a code was issued for, or null; a code is good for one use. */
    synchronized String redeem(String code) {
        return unionIdsByCode.remove(code);
    }
}
