/*
 * Stand-in for the push-notification API (part of the stand-in backend, see Backend.java): it
 * registers an account's device token and keeps each account's notifications
 * (data/notifications.json, times held as "hoursago", links as paths on this server) with their
 * read state.
 *
 * Every call is a form post. account_no, password (the app's millis), registered_mobile_no and
 * device_id arrive Base64-encoded (CryptoUtils.encode); hash is the SHA-256 hex of account no +
 * device token + mobile no + millis, or of the account no alone for deleteNotification. A wrong
 * hash, an unknown account or a mobile number that is not the account's gets status "failure".
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.Backend.*;

public final class NotificationApi {
    /** The device tokens registered for each account no. */
    public static final Map<String, Set<String>> TOKENS = new HashMap<>();
    private static final Map<String, JsonArray> NOTIFICATIONS = new HashMap<>();

    private NotificationApi() {
    }

    public static void install() {
        Backend.onReset(NotificationApi::load);
        Backend.route("saveNotification", NotificationApi::save);
        Backend.route("getNotification", NotificationApi::list);
        Backend.route("updateNotification", NotificationApi::markRead);
        Backend.route("deleteNotification", NotificationApi::delete);
    }

    static synchronized void load() {
        TOKENS.clear();
        NOTIFICATIONS.clear();
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, JsonElement> e : Backend.data("notifications.json").getAsJsonObject().entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement n : e.getValue().getAsJsonArray()) {
                JsonObject item = n.getAsJsonObject().deepCopy();
                item.addProperty("updated_on", now - 3600L * item.remove("hoursago").getAsInt());
                item.addProperty("account_no", Long.parseLong(e.getKey()));
                list.add(item);
            }
            NOTIFICATIONS.put(e.getKey(), list);
        }
    }

    /** A copy of the account's notifications (tests read is_read). */
    public static synchronized JsonArray notifications(String accountNo) {
        JsonArray list = NOTIFICATIONS.get(accountNo);
        return list == null ? new JsonArray() : list.deepCopy();
    }

    static synchronized Object save(Backend.Request req) {
        String accountNo = signedAccount(req);
        if (accountNo == null)
            return status("failure");
        TOKENS.computeIfAbsent(accountNo, k -> new LinkedHashSet<>()).add(decode(req.f("device_id")));
        return status("success");
    }

    /** The account's notifications, newest first; none is a "failure" the app shows as empty. */
    static synchronized Object list(Backend.Request req) {
        String accountNo = signedAccount(req);
        JsonArray list = accountNo == null ? null : NOTIFICATIONS.get(accountNo);
        if (list == null || list.size() == 0)
            return status("failure");
        List<JsonElement> items = new ArrayList<>();
        list.forEach(items::add);
        items.sort((a, b) -> Long.compare(b.getAsJsonObject().get("updated_on").getAsLong(), a.getAsJsonObject().get("updated_on").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonElement e : items) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (!str(n, "url").isEmpty())
                n.addProperty("url", req.url(str(n, "url")));
            data.add(n);
        }
        JsonObject root = status("success");
        root.add("data", data);
        return root;
    }

    static synchronized Object markRead(Backend.Request req) {
        String accountNo = signedAccount(req);
        if (accountNo == null)
            return status("failure");
        for (JsonElement n : NOTIFICATIONS.getOrDefault(accountNo, new JsonArray()))
            n.getAsJsonObject().addProperty("is_read", 1);
        return status("success");
    }

    static synchronized Object delete(Backend.Request req) {
        String accountNo = decode(req.f("account_no"));
        if (AccountApi.account(accountNo) == null || !sha256(accountNo).equals(req.f("hash")))
            return status("failure");
        NOTIFICATIONS.remove(accountNo);
        return status("success");
    }

    /** The account no of a request whose hash and mobile number check out, else null. */
    private static String signedAccount(Backend.Request req) {
        String accountNo = decode(req.f("account_no")), mobile = decode(req.f("registered_mobile_no"));
        String hash = sha256(accountNo + decode(req.f("device_id")) + mobile + decode(req.f("password")));
        return hash.equals(req.f("hash")) && AccountApi.account(accountNo, mobile) != null ? accountNo : null;
    }

    private static JsonObject status(String status) {
        JsonObject root = new JsonObject();
        root.addProperty("status", status);
        if (!"success".equals(status))
            root.addProperty("responseMessage", "No notifications found");
        return root;
    }

    static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
