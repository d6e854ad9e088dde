// Stand-in for the account side of the app's REST backend (bossUser.*, v2/bossUser/..., v2/common/code/...):
// SMS codes issued per mobile, picture codes per device uid, users with their tokens, Alipay identities
// bound to mobiles, and push tokens. Merchant shops come from stubs/backend/data/shops.json. Callers hold
// the BackendStub lock.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Accounts {
    private static final long CODE_LIFE = 5 * 60 * 1000L;
    /** No more SMS codes than this for one mobile within SEND_WINDOW. */
    private static final int SEND_LIMIT = 3;
    private static final long SEND_WINDOW = 10 * 60 * 1000L;
    /** 3x5 pixel digits 0-9, rows top to bottom, 3 bits a row. */
    private static final int[] FONT = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF};

    /** Field names as in the app's UserBean2 (Gson). */
    static class User {
        String userId;
        String mobile;
        String phone;
        String token;
        String type = "boss";
        String aliUserId;
        String nickName;
        List<String> shop_ids = new ArrayList<>();
        JsonObject shop_selected;
    }

    private final String base;
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** The area code the last SMS code for a mobile went to. */
    final Map<String, String> areaCodes = new HashMap<>();
    private final Map<String, Deque<Long>> sends = new HashMap<>();
    /** Device uid that must pass a picture code → the mobile that triggered it. */
    private final Map<String, String> needPicture = new HashMap<>();
    final Map<String, String> pictureCodes = new HashMap<>();
    private int pictureSerial;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** Alipay auth code → the Alipay user id it stands for. */
    private final Map<String, String> aliIds = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();

    Accounts(String base) {
        this.base = base;
    }

    JsonObject handle(String name, JsonObject in, String device, String headerToken) throws IOException {
        String mobile = str(in, "mobile");
        switch (name) {
            case "bossUser.checkToken":
                return byToken(in, headerToken) == null ? expired() : ok(null);
            case "bossUser.sendCaptcha":
                return sendCaptcha(mobile, str(in, "areaCode"), device);
            case "v2/common/code/getPicPictureCode":
                return ok(picture(str(in, "uid")));
            case "v2/common/code/checkPictureCode": {
                String uid = str(in, "uid");
                String want = pictureCodes.get(uid);
                if (want == null || !want.equalsIgnoreCase(str(in, "code"))) {
                    return reply(201, "图片验证码失败", picture(uid));
                }
                // The code stays good for the login that follows (the app checks it again there).
                String asked = needPicture.remove(uid);
                if (asked != null) {
                    sends.remove(asked);
                }
                return ok(null);
            }
            case "v2/bossUser/account/login":
                if (needPicture.containsKey(device)) {
                    return reply(700001, "请验证图片验证码", picture(device));
                }
                if (!useCode(mobile, str(in, "captcha"))) {
                    // After a failed attempt the device must pass a picture code first.
                    needPicture.put(device, mobile);
                    return reply(53, "验证码错误", null);
                }
                pictureCodes.remove(device);
                return signIn(user(mobile));
            case "v2/bossUser/account/getAliLoginParam": {
                JsonObject auth = new JsonObject();
                auth.addProperty("infoStr", "apiname=com.alipay.account.auth&app_id=2021000000000000&biz_type=openservice"
                        + "&method=alipay.open.auth.sdk.code.get&pid=2088000000000000&product_id=APP_FAST_LOGIN&scope=kuaijie"
                        + "&target_id=" + UUID.randomUUID().toString().replace("-", "") + "&auth_type=AUTHACCOUNT&sign_type=RSA2");
                return ok(auth);
            }
            case "v2/bossUser/account/getInfoByAuthCode": {
                String authCode = str(in, "authCode");
                if (authCode == null || authCode.isEmpty()) {
                    return reply(2, "授权失败", null);
                }
                String ali = aliIds.get(authCode);
                if (ali == null) {
                    ali = "2088" + (100000000000L + (long) (random.nextDouble() * 899999999999L));
                    aliIds.put(authCode, ali);
                }
                for (User u : users.values()) {
                    if (ali.equals(u.aliUserId)) {
                        return signIn(u);
                    }
                }
                User unbound = new User();
                unbound.aliUserId = ali;
                unbound.nickName = "支付宝用户" + ali.substring(ali.length() - 4);
                return ok(gson.toJsonTree(unbound));
            }
            case "v2/bossUser/account/bindMobile": {
                String ali = aliIds.get(str(in, "authCode"));
                if (ali == null) {
                    return reply(2, "授权已失效，请重新授权", null);
                }
                if (!useCode(mobile, str(in, "code"))) {
                    return reply(53, "验证码错误", null);
                }
                User u = users.get(mobile);
                if (u != null && u.aliUserId != null && !u.aliUserId.equals(ali)) {
                    return reply(100702, "该手机号已绑定", null);
                }
                u = user(mobile);
                u.aliUserId = ali;
                u.nickName = "支付宝用户" + ali.substring(ali.length() - 4);
                return signIn(u);
            }
            case "v2/bossUser/message/pushDeviceToken": {
                User u = byToken(in, headerToken);
                if (u == null) {
                    return expired();
                }
                pushTokens.put(u.mobile + "/" + device, str(in, "deviceToken"));
                return ok(null);
            }
            default:
                return null;
        }
    }

    private JsonObject sendCaptcha(String mobile, String areaCode, String device) {
        if (mobile == null || !mobile.matches("\\d{5,15}")) {
            return reply(24, "请输入合法的手机号", null);
        }
        if (needPicture.containsKey(device)) {
            return reply(700001, "请验证图片验证码", null);
        }
        long now = System.currentTimeMillis();
        Deque<Long> times = sends.get(mobile);
        if (times == null) {
            sends.put(mobile, times = new ArrayDeque<>());
        }
        while (!times.isEmpty() && now - times.peekFirst() > SEND_WINDOW) {
            times.pollFirst();
        }
        if (times.size() >= SEND_LIMIT) {
            return reply(52, "发送短信验证码过多，请稍候再试", null);
        }
        times.addLast(now);
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        codeTimes.put(mobile, now);
        lastCodes.put(mobile, code);
        areaCodes.put(mobile, areaCode);
        return ok(null);
    }

    /** A code is good once, for CODE_LIFE after it was sent. */
    private boolean useCode(String mobile, String code) {
        String want = codes.get(mobile);
        if (want == null || !want.equals(code) || System.currentTimeMillis() - codeTimes.get(mobile) > CODE_LIFE) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** Issues a fresh picture code for the uid; the reply data carries the URL of its image. */
    private JsonObject picture(String uid) throws IOException {
        JsonObject data = new JsonObject();
        if (uid == null) {
            return data;
        }
        pictureCodes.put(uid, String.format("%04d", random.nextInt(10000)));
        data.addProperty("pictureUrl", base + "code/" + URLEncoder.encode(uid, "UTF-8") + ".png?n=" + (++pictureSerial));
        return data;
    }

    private User user(String mobile) {
        User u = users.get(mobile);
        if (u == null) {
            u = new User();
            u.userId = String.valueOf(10000 + users.size() + 1);
            u.mobile = mobile;
            u.phone = mobile;
            users.put(mobile, u);
        }
        return u;
    }

    /** A user without a shop cannot sign in; otherwise the user gets a fresh token and the old one ends. */
    private JsonObject signIn(User u) throws IOException {
        JsonObject shops = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendStub.DATA + "shops.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement list = shops.has(u.mobile) ? shops.get(u.mobile) : shops.get("*");
        if (list == null || list.getAsJsonArray().size() == 0) {
            return reply(1, "您的账号尚未绑定商户，请联系客服", null);
        }
        u.shop_ids.clear();
        for (JsonElement shop : list.getAsJsonArray()) {
            u.shop_ids.add(shop.getAsJsonObject().get("shopId").getAsString());
        }
        u.shop_selected = list.getAsJsonArray().get(0).getAsJsonObject();
        tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return ok(gson.toJsonTree(u));
    }

    User byToken(JsonObject in, String headerToken) {
        String token = str(in, "token");
        return tokens.get(token != null ? token : headerToken);
    }

    String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    String tokenOf(String mobile) {
        User u = users.get(mobile);
        return u == null ? null : u.token;
    }

    static BufferedImage drawCode(String code) {
        int s = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * s, 7 * s, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int cx = x / s - 1, cy = y / s - 1;
                int digit = cx >= 0 && cx / 4 < code.length() ? code.charAt(cx / 4) - '0' : -1;
                boolean on = digit >= 0 && digit <= 9 && cx % 4 < 3 && cy >= 0 && cy < 5
                        && (FONT[digit] >> (14 - cy * 3 - cx % 4) & 1) == 1;
                image.setRGB(x, y, on ? 0x333333 : 0xF0F0F0);
            }
        }
        return image;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject reply(int status, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("startTime", System.currentTimeMillis());
        if (data != null) {
            out.add("data", data);
        }
        return out;
    }

    static JsonObject ok(JsonElement data) {
        return reply(0, "处理成功", data);
    }

    static JsonObject expired() {
        return reply(11, "用户登录状态失效，请重新登录", null);
    }
}
