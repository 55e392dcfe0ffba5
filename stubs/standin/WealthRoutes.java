/*
 * Stand-in for the wealth app's web services on www.stockapp.example (SecurityInterface: login of the quote
 * account, nickname update, avatar upload, and the uploaded avatars served back) and for the IM service's unread
 * check on im.stockapp.example. State (users, avatars, unread IM messages) is kept in memory. Profile changes
 * (nickname, avatar) are taken over HTTPS only.
 */
package standin;

import com.google.gson.Gson;

import standin.HttpStandIn.Resp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WealthRoutes {
    private static final String SECURITY = "www.stockapp.example/SecurityInterface/";

    /** One quote account. */
    public static class User {
        public final String password;
        public String nickName;
        public String headUrl = "";
        public byte[] avatar;
        public int avatarVersion;
        public int unreadIm;

        User(String password, String nickName) {
            this.password = password;
            this.nickName = nickName;
        }
    }

    /** Accounts by user id; the demo account is 13800000000 / 123456. */
    public static final Map<String, User> USERS = new ConcurrentHashMap<>();

    static void register() {
        USERS.put("13800000000", new User("123456", "财富用户"));
        HttpStandIn.route(SECURITY + "UserLogin.ashx", req -> {
            User user = USERS.get(String.valueOf(req.params.get("userId")));
            if (user == null || !user.password.equals(req.params.get("password"))) {
                return json("Code", 101, "Msg", "账号或密码错误");
            }
            return json("Code", 100, "NickName", user.nickName, "HeadUrl", user.headUrl, "Token", UUID.randomUUID().toString());
        });
        HttpStandIn.route(SECURITY + "UpdateUserNickName.ashx", req -> {
            User user = USERS.get(String.valueOf(req.params.get("userId")));
            if (user == null || !req.secure) {
                return json("Code", 101);
            }
            user.nickName = req.params.get("nickName");
            return json("Code", 100);
        });
        HttpStandIn.route(SECURITY + "UpdateUserProfile.ashx", req -> {
            User user = USERS.get(String.valueOf(req.params.get("userId")));
            byte[] file = req.files.get("file");
            if (user == null || !req.secure || file == null || file.length == 0) {
                return json("Code", 101);
            }
            user.avatar = file;
            user.avatarVersion++;
            user.headUrl = "https://" + SECURITY + "Avatar.ashx?userId=" + req.params.get("userId") + "&v=" + user.avatarVersion;
            return json("Code", 100, "ImgUrl", user.headUrl);
        });
        HttpStandIn.route(SECURITY + "Avatar.ashx", req -> {
            User user = USERS.get(String.valueOf(req.params.get("userId")));
            return user == null || user.avatar == null ? new Resp(404, "text/plain", new byte[0])
                    : new Resp(200, "image/jpeg", user.avatar);
        });
        // 客服给用户发消息(客服端), 用户的未读数加一
        HttpStandIn.route("im.stockapp.example/api/send", req -> {
            User user = USERS.get(String.valueOf(req.params.get("username")));
            if (user != null) {
                user.unreadIm++;
            }
            return json("code", user == null ? 1 : 0);
        });
        HttpStandIn.route("im.stockapp.example/api/checkUnread", req -> {
            User user = USERS.get(String.valueOf(req.params.get("username")));
            return json("data", map("haveUnread", user != null && user.unreadIm > 0 ? 1 : 0));
        });
    }

    private static Map<Object, Object> map(Object... keyValues) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The JSON object of key, value, key, value... */
    private static Resp json(Object... keyValues) {
        return Resp.json(new Gson().toJson(map(keyValues)));
    }
}
