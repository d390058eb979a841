// Stand-in for the maker's account server: the account endpoints of CHOkHttpHelper on the stand-in server, with the
// accounts kept in memory (registration stores a user, login checks the password, updates change what later reads return).
package com.robot.td.minirobot.stub.server;

import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Each account is a map of JDK strings (AccountId, LoginName, LoginPassword, AccountName, MobilePhoneNo, WechatId, Qq,
 * Latitude, Longitude, Region) kept in the server's state, so every Robolectric sandbox sees the same accounts.
 */
public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    /** Adds the account endpoints through register (the server's way of registering an endpoint at a URL's path). */
    static void routes(final Map<String, Object> state, BiConsumer<String, StubServer.Endpoint> register) {
        state.put("accounts", new ConcurrentHashMap<String, Map<String, String>>());
        // Every account call carries the access token.
        BiConsumer<String, StubServer.Endpoint> route = (url, endpoint) -> register.accept(url, (path, params) ->
                CHOkHttpHelper.ACCESS_TOKEN.equals(params.get("accesstoken")) ? endpoint.reply(path, params) : StubServer.fail("invalid access token"));
        route.accept(CHOkHttpHelper.AUTHENTICATE_PASSWORD_URL, (path, params) -> {
            Map<String, String> account = find("LoginName", params.get("LoginName"));
            if (account == null) return StubServer.fail("No account has this phone number");
            if (!account.get("LoginPassword").equals(params.get("LoginPassword"))) return StubServer.fail("Wrong password");
            return StubServer.ok(new JSONObject().put("AccountId", Integer.parseInt(account.get("AccountId"))));
        });
        route.accept(CHOkHttpHelper.REGISTER_URL, (path, params) -> {
            String name = params.get("LoginName");
            if (name == null || name.isEmpty()) return StubServer.fail("The phone number is missing");
            if (find("LoginName", name) != null) return StubServer.fail("This phone number is already registered");
            return StubServer.ok(new JSONObject().put("AccountId",
                    create(name, params.get("LoginPassword"), params.get("AccountName"), params.get("MobilePhoneNo"))));
        });
        route.accept(CHOkHttpHelper.CREATE_BY_THIRD_PARTY_URL, (path, params) -> {
            String key = params.containsKey("WechatId") ? "WechatId" : "Qq";
            String id = params.get(key);
            // This caller tells success by a non-empty entity object.
            if (id == null || id.isEmpty()) return new JSONObject(StubServer.fail("The sign-in id is missing")).put("entity", "{}").toString();
            Map<String, String> account = find(key, id);
            int accountId = account != null ? Integer.parseInt(account.get("AccountId")) : create("", "", params.get("AccountName"), "");
            accounts().get(String.valueOf(accountId)).put(key, id);
            return StubServer.ok(new JSONObject().put("AccountId", accountId));
        });
        route.accept(CHOkHttpHelper.UPDATE_PRIVACY_URL, (path, params) -> update(params, "Latitude", "Longitude", "Region"));
        route.accept(CHOkHttpHelper.UPDATE_PROFILE_URL, (path, params) -> update(params, "MobilePhoneNo"));
        route.accept(CHOkHttpHelper.UPDATE_PASSWORD_URL, (path, params) -> update(params, "LoginPassword"));
        route.accept(CHOkHttpHelper.UPDATE_ACCOUNT_URL, (path, params) -> update(params, "AccountName"));
        route.accept(CHOkHttpHelper.BIND_URL, (path, params) -> update(params, params.containsKey("WechatId") ? "WechatId" : "Qq"));
        route.accept(CHOkHttpHelper.RETRIEVE_ACCOUNT_URL, (path, params) -> {
            Map<String, String> account = accounts().get(String.valueOf(params.get("AccountId")));
            if (account == null) return StubServer.fail("No such account");
            // The client reads each inner object as JSON text.
            return StubServer.ok(new JSONObject()
                    .put("Account", new JSONObject().put("LoginName", account.get("LoginName")).put("AccountName", account.get("AccountName")).toString())
                    .put("AccountThirdParty", new JSONObject().put("WechatId", account.getOrDefault("WechatId", ""))
                            .put("QqBound", account.getOrDefault("Qq", "")).toString())
                    .put("Profile", new JSONObject().put("MobilePhoneNo", account.get("MobilePhoneNo")).toString()));
        });
    }

    /** AccountId -> the account's fields. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, String>> accounts() {
        return (Map<String, Map<String, String>>) ((Map<String, Object>) System.getProperties().get("minirobot.stub.server.state")).get("accounts");
    }

    /** Stores a new account with a phone number as its login name ("" for one made by a sign-in) and returns its id. */
    public static synchronized int create(String loginName, String password, String accountName, String phone) {
        int id = 1001 + accounts().size();
        Map<String, String> account = new ConcurrentHashMap<>();
        account.put("AccountId", String.valueOf(id));
        account.put("LoginName", loginName);
        account.put("LoginPassword", password == null ? "" : password);
        account.put("AccountName", accountName == null ? "" : accountName);
        account.put("MobilePhoneNo", phone == null ? "" : phone);
        accounts().put(String.valueOf(id), account);
        return id;
    }

    private static Map<String, String> find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> account : accounts().values()) {
            if (value.equals(account.get(key))) return account;
        }
        return null;
    }

    /** Copies the named fields from the form into the account given by AccountId. */
    private static String update(Map<String, String> params, String... keys) {
        Map<String, String> account = accounts().get(String.valueOf(params.get("AccountId")));
        if (account == null) return StubServer.fail("No such account");
        for (String key : keys) {
            if (params.get(key) == null) return StubServer.fail(key + " is missing");
        }
        for (String key : keys) account.put(key, params.get(key));
        return StubServer.ok(null);
    }
}
