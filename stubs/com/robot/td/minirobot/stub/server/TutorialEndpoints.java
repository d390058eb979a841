// Stand-in for the maker's shop server: the purchase endpoints of CHOkHttpHelper on the stand-in server. It takes no
// payment: a WeChat order is recorded unpaid and refused, and every exchange code is refused unless a test has
// registered it with registerCoupon.
package com.robot.td.minirobot.stub.server;

import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/** Orders and codes are maps of JDK strings kept in the server's state, so every Robolectric sandbox sees the same. */
public final class TutorialEndpoints {

    private TutorialEndpoints() {
    }

    /** Adds the purchase endpoints through route; the videos and their prices are the catalogue's "TeachingVideos". */
    static void routes(final Map<String, Object> state, final JSONObject catalogue, BiConsumer<String, StubServer.Endpoint> server) {
        state.put("orders", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        state.put("coupons", new ConcurrentHashMap<String, Map<String, String>>());
        BiConsumer<String, StubServer.Endpoint> route = (url, endpoint) -> server.accept(url, (path, params) ->
                CHOkHttpHelper.ACCESS_TOKEN.equals(params.get("accesstoken")) ? endpoint.reply(path, params) : StubServer.fail("invalid access token"));
        route.accept(CHOkHttpHelper.DEFAULT_BUNDLE_TARIFF_URL, (path, params) -> {
            JSONArray videos = catalogue.getJSONObject("TeachingVideos").optJSONArray(String.valueOf(params.get("tariffid")));
            for (int i = 0; videos != null && i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                if (video.getString("InvCode").equals(params.get("invcode"))) {
                    return StubServer.ok(new JSONObject().put("MaterialBundleCode", video.getString("InvCode"))
                            .put("Price", Integer.parseInt(video.getString("nprice0"))).put("MaterialName", video.getString("InvName")));
                }
            }
            return StubServer.fail("No such video: " + params.get("invcode"));
        });
        route.accept(CHOkHttpHelper.UNIFIED_ORDER_URL, (path, params) -> {
            if (params.get("AccountId") == null || params.get("AccountId").isEmpty()) return StubServer.fail("Please log in first");
            Map<String, String> order = new ConcurrentHashMap<>(params);
            order.put("TradeNo", UUID.randomUUID().toString());
            order.put("State", "unpaid");
            orders().add(order);
            return StubServer.fail("Not paid: this server takes no payment");
        });
        route.accept(CHOkHttpHelper.REDEEM_COUPON_URL, (path, params) -> {
            Map<String, String> coupon = coupons().get(String.valueOf(params.get("CouponCode")));
            if (coupon == null || !coupon.get("Password").equals(params.get("CouponPassword"))) {
                return StubServer.fail("This exchange code is not valid");
            }
            String accountId = params.get("AccountId");
            if (accountId == null || accountId.isEmpty()) return StubServer.fail("Please log in first");
            // A code is spent once.
            if (!coupons().remove(params.get("CouponCode"), coupon)) return StubServer.fail("This exchange code is not valid");
            StubServer.purchases().computeIfAbsent(accountId, k -> ConcurrentHashMap.newKeySet()).add(coupon.get("InvCode"));
            return StubServer.ok(null);
        });
    }

    /** Makes one exchange code (card number and password) that unlocks the video InvCode for whoever redeems it first. */
    public static void registerCoupon(String code, String password, String invCode) {
        Map<String, String> coupon = new ConcurrentHashMap<>();
        coupon.put("Password", password);
        coupon.put("InvCode", invCode);
        coupons().put(code, coupon);
    }

    /** The WeChat orders asked for, in order: the form sent to UNIFIED_ORDER_URL plus TradeNo and State ("unpaid"). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> orders() {
        return (List<Map<String, String>>) state().get("orders");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> coupons() {
        return (Map<String, Map<String, String>>) state().get("coupons");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        return (Map<String, Object>) System.getProperties().get("minirobot.stub.server.state");
    }
}
