// Backend replacement (stubs/backend): the account endpoints of the login jobs. Login asks for an
// image captcha once an account has had captcha_after_failures wrong codes or passwords in a row;
// WeChat sign-in redeems the code of the WeChat stand-in and binds a union id to a phone; platform
// list and switch, operators (运营商), merchants, account cancellation, the live service agreement
// and the help center. State (failures, bindings, chosen operators) is kept in memory.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AccountRoutes {

    /** The server wants the image captcha (LoginActivity shows and reloads it on this code). */
    static final int CAPTCHA_REQUIRED = 1033;
    static final int UNKNOWN_UNION = 1101;
    static final int PHONE_BOUND = 1102;
    static final int UNKNOWN_OPERATOR = 1103;
    static final int UNKNOWN_ARTICLE = 1104;

    private final Backend backend;
    private final JsonObject seed;
    /** account -> wrong codes or passwords since its last login. */
    private final Map<String, Integer> failures = new HashMap<>();
    /** union id -> bound phone. */
    private final Map<String, String> wechatBindings = new HashMap<>();
    /** Union ids signed in with WeChat and not yet bound to a phone. */
    private final Set<String> unbound = new HashSet<>();
    /** ID card number -> the user_id certified with it. */
    private final Map<String, String> certified = new HashMap<>();
    /** user_id + "/" + platform_id -> the chosen operator's id. */
    private final Map<String, String> operators = new HashMap<>();

    private AccountRoutes(Backend backend) throws IOException {
        this.backend = backend;
        this.seed = Backend.readSeed("seed-account.json");
        for (Map.Entry<String, JsonElement> binding : seed.getAsJsonObject("wechat_bindings").entrySet()) {
            wechatBindings.put(binding.getKey(), binding.getValue().getAsString());
        }
    }

    /** Called once the server exists: it replaces Backend's own login-commonv1 with the captcha rule. */
    static void register(Backend backend) throws IOException {
        AccountRoutes routes = new AccountRoutes(backend);
        backend.publicRoute("app/user/login-commonv1", routes::login);
        backend.publicRoute("app/user/login-captcha", routes::captcha);
        backend.publicRoute("app/user/union-wechatLogin", routes::wechatLogin);
        backend.publicRoute("app/user/union-bind", routes::bind);
        backend.route("app/user/login-list", routes::platforms);
        backend.route("app/user/login-switch", r -> routes.withOperator(
                backend.login(Map.of("account", r.get("account"), "platform_id", r.get("platform_id")), r.token, r.host)));
        backend.route("app/user/info-yys", routes::operatorList);
        backend.route("app/user/info-changeYys", routes::changeOperator);
        backend.route("app/user/info-getCaCode", r -> backend.sendCode(routes.phone(r)));
        backend.route("app/user/info-ca", routes::cancelAccount);
        backend.route("live/live-merchantList", routes::merchants);
        backend.route("live/live-serviceAgreement", r -> routes.agreement());
        backend.route("live/strategy-anchor", routes::articles);
        backend.route("live/strategy-detail", routes::article);
        backend.route("live/live-Authentication", routes::certify);
        backend.serve("/captcha/", routes::captchaImage);
    }

    /**
     * Backend's login, after the captcha check: a login by code or password of an account with
     * too many failures needs the answer to a captcha from login-captcha (request_id + captcha).
     */
    private JsonObject login(Backend.Request r) throws Backend.Failure {
        String account = r.get("account");
        boolean guessable = !r.get("verify_code").isEmpty() || !r.get("password").isEmpty();
        if (guessable && failures.getOrDefault(account, 0) >= seed.get("captcha_after_failures").getAsInt()) {
            if (r.get("request_id").isEmpty()) {
                throw new Backend.Failure(CAPTCHA_REQUIRED, "请输入图形验证码");
            }
            CaptchaService.Captcha captcha = backend.captchas().take(r.get("request_id"));
            if (captcha == null || backend.now() - captcha.issuedAt > seed.get("captcha_ttl_seconds").getAsLong() * 1000
                    || !String.valueOf(captcha.answer).equals(r.get("captcha").trim())) {
                throw new Backend.Failure(CAPTCHA_REQUIRED, "图形验证码错误，请重新输入");
            }
        }
        try {
            JsonObject info = backend.login(r.form, r.token, r.host);
            failures.remove(account);
            return withOperator(info);
        } catch (Backend.Failure f) {
            if (f.code == Backend.BAD_CODE || f.code == Backend.BAD_PASSWORD) {
                failures.merge(account, 1, Integer::sum);
            }
            throw f;
        }
    }

    private JsonObject captcha(Backend.Request r) {
        CaptchaService.Captcha captcha = backend.captchas().issue(backend.now());
        JsonObject answer = Backend.ok("");
        answer.addProperty("request_id", captcha.requestId);
        answer.addProperty("url", r.origin() + "/captcha/" + captcha.requestId + ".png");
        return answer;
    }

    private void captchaImage(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/captcha/".length());
        byte[] png = backend.captchas().png(name.replaceFirst("\\.png$", ""));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (png != null) {
                out.write(png);
            }
        }
    }

    /** A WeChat code: a bound union id gets a session of its phone's account, else need_bind. */
    private JsonObject wechatLogin(Backend.Request r) throws Backend.Failure {
        String unionId = backend.wechat().redeem(r.get("code"));
        if (unionId == null) {
            throw new Backend.Failure(UNKNOWN_UNION, "微信授权已失效，请重试");
        }
        String phone = wechatBindings.get(unionId);
        JsonObject user = phone == null ? null : backend.userByPhone(phone);
        JsonObject answer = Backend.ok("");
        answer.addProperty("union_id", unionId);
        answer.addProperty("need_bind", user == null);
        answer.addProperty("phone", user == null ? "" : phone);
        answer.addProperty("access_token", user == null ? "" : session(user));
        if (user == null) {
            unbound.add(unionId);
        }
        return answer;
    }

    /** Binds a union id just signed in with WeChat to a phone proven by an SMS code. */
    private JsonObject bind(Backend.Request r) throws Backend.Failure {
        String unionId = r.get("union_id");
        if (!unbound.contains(unionId)) {
            throw new Backend.Failure(UNKNOWN_UNION, "微信授权已失效，请重新登录");
        }
        String phone = r.get("phone");
        backend.consumeCode(phone, r.get("verify_code"));
        JsonObject user = backend.userByPhone(phone);
        if (user == null) {
            throw new Backend.Failure(Backend.UNKNOWN_ACCOUNT, "该手机号未注册");
        }
        if (wechatBindings.containsValue(phone)) {
            throw new Backend.Failure(PHONE_BOUND, "该手机号已绑定其他微信");
        }
        wechatBindings.put(unionId, phone);
        unbound.remove(unionId);
        JsonObject answer = Backend.ok("绑定成功");
        answer.addProperty("access_token", session(user));
        return answer;
    }

    private String session(JsonObject user) {
        return backend.openSession(user.get("user_id").getAsString(), user.getAsJsonArray("platforms").get(0).getAsString());
    }

    private JsonObject platforms(Backend.Request r) {
        JsonObject user = backend.user(r.session.userId);
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("platforms")) {
            JsonObject platform = backend.platform(id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("platform_id", id.getAsString());
            item.addProperty("name", platform.get("title").getAsString());
            item.addProperty("icon", Backend.absolute(r.origin(), platformSeed(id.getAsString()).get("icon").getAsString()));
            item.addProperty("num", user.get("live_room_count").getAsInt());
            list.add(item);
        }
        return page(list, 0, list.size());
    }

    private JsonObject operatorList(Backend.Request r) {
        JsonObject answer = Backend.ok("");
        answer.add("list", platformSeed(r.session.platformId).getAsJsonArray("operators").deepCopy());
        return answer;
    }

    private JsonObject changeOperator(Backend.Request r) throws Backend.Failure {
        if (operator(r.session.platformId, r.get("id")) == null) {
            throw new Backend.Failure(UNKNOWN_OPERATOR, "运营商不存在");
        }
        operators.put(r.session.userId + "/" + r.session.platformId, r.get("id"));
        return Backend.ok("切换成功");
    }

    /** A login answer with the operator its user chose on its platform. */
    private JsonObject withOperator(JsonObject info) {
        String chosen = operators.get(info.get("user_id").getAsString() + "/" + info.get("platform_id").getAsString());
        JsonObject operator = chosen == null ? null : operator(info.get("platform_id").getAsString(), chosen);
        if (operator != null) {
            info.addProperty("yys_id", operator.get("id").getAsString());
            info.addProperty("yys_name", operator.get("name").getAsString());
        }
        return info;
    }

    private JsonObject operator(String platformId, String id) {
        for (JsonElement operator : platformSeed(platformId).getAsJsonArray("operators")) {
            if (operator.getAsJsonObject().get("id").getAsString().equals(id)) {
                return operator.getAsJsonObject();
            }
        }
        return null;
    }

    private String phone(Backend.Request r) {
        return backend.user(r.session.userId).get("phone").getAsString();
    }

    /** Checks the code info-getCaCode sent to the account's phone, then deletes the account. */
    private JsonObject cancelAccount(Backend.Request r) throws Backend.Failure {
        String phone = phone(r);
        backend.consumeCode(phone, r.get("code"));
        wechatBindings.values().remove(phone);
        backend.deleteUser(r.session.userId);
        return Backend.ok("账号已注销");
    }

    /** Page offset + 1 of the session platform's merchants (offset is the page the app has). */
    private JsonObject merchants(Backend.Request r) {
        JsonArray all = platformSeed(r.session.platformId).getAsJsonArray("merchants");
        JsonArray list = new JsonArray();
        for (JsonElement merchant : all) {
            JsonObject item = merchant.getAsJsonObject().deepCopy();
            item.addProperty("logo", Backend.absolute(r.origin(), item.get("logo").getAsString()));
            item.addProperty("url", Backend.absolute(r.origin(), item.get("url").getAsString()));
            list.add(item);
        }
        int size = seed.get("merchant_page_size").getAsInt();
        return page(list, number(r.get("offset")) * size, size);
    }

    private JsonObject agreement() {
        JsonObject answer = Backend.ok("");
        JsonObject agreement = seed.getAsJsonObject("live_service_agreement");
        answer.addProperty("title", agreement.get("title").getAsString());
        answer.addProperty("content", agreement.get("content").getAsString());
        return answer;
    }

    private JsonObject articles(Backend.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement article : seed.getAsJsonArray("strategies")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", article.getAsJsonObject().get("id").getAsString());
            item.addProperty("title", article.getAsJsonObject().get("title").getAsString());
            list.add(item);
        }
        int size = r.get("size").isEmpty() ? list.size() : number(r.get("size"));
        return page(list, number(r.get("offset")) * size, size);
    }

    /** One article; its HTML goes in data as the JSON text {"content": ...}. */
    private JsonObject article(Backend.Request r) throws Backend.Failure {
        for (JsonElement element : seed.getAsJsonArray("strategies")) {
            JsonObject article = element.getAsJsonObject();
            if (article.get("id").getAsString().equals(r.get("strategy_id"))) {
                JsonObject data = new JsonObject();
                data.addProperty("content", article.get("content").getAsString());
                JsonObject answer = Backend.ok("");
                answer.addProperty("title", article.get("title").getAsString());
                answer.addProperty("data", data.toString());
                return answer;
            }
        }
        throw new Backend.Failure(UNKNOWN_ARTICLE, "文章不存在");
    }

    /**
     * Real-name check: result "true" for a name and a well-formed 18-digit ID number (GB 11643
     * check digit) not used by another account; the account is then is_auth on its next logins.
     */
    private JsonObject certify(Backend.Request r) {
        String idCard = r.get("id_card").trim().toUpperCase();
        boolean valid = !r.get("name").trim().isEmpty() && idCard.matches("\\d{17}[\\dX]");
        if (valid) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * weights[i];
            }
            valid = "10X98765432".charAt(sum % 11) == idCard.charAt(17)
                    && certified.getOrDefault(idCard, r.session.userId).equals(r.session.userId);
        }
        if (valid) {
            certified.put(idCard, r.session.userId);
            backend.user(r.session.userId).addProperty("is_auth", true);
        }
        JsonObject answer = Backend.ok(valid ? "认证成功" : "认证失败");
        answer.addProperty("result", String.valueOf(valid));
        return answer;
    }

    /** size items from index from, as ListModel: list, offset (page number), total, hasMore. */
    private static JsonObject page(JsonArray all, int from, int size) {
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", size == 0 ? 1 : from / size + 1);
        answer.addProperty("total", all.size());
        answer.addProperty("hasMore", from + size < all.size());
        return answer;
    }

    private JsonObject platformSeed(String platformId) {
        return seed.getAsJsonObject("platforms").getAsJsonObject(platformId);
    }

    private static int number(String value) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
