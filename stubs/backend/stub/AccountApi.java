/*
 * Stand-in for the operator's account API (part of the stand-in backend, see Backend.java):
 * service status, auth token, login details, accounts by registered mobile number, the login OTP,
 * the contact list, location reports, and the web pages the app's drawer opens (privacy policy,
 * online plan request, GSTN details).
 *
 * The accounts are data/accounts.json: one accountdetail object each (basicdetail, services with
 * their devicedetail and subscribed plans, the shared ncfslabs), kept in memory and changed by the
 * other areas through recordPlan / creditWallet. A plan's expiry is held as "daysleft" from today;
 * each login answer works out from it the dates, expiry flags, expired plans, the plans to renew
 * (planexpirydetails, prices encoded as the app decodes them), the totals and the nearest expiry,
 * and beside the accountdetail a userdetails element with each TV's flat discount (discountamount).
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stub.Backend.*;

public final class AccountApi {
    /** Tests set this to make the service check report the operator's service as down. */
    public static volatile boolean serviceDown;
    /** Every location report received, as {accountno, longitude, latitude}. */
    public static final List<String[]> LOCATIONS = Collections.synchronizedList(new ArrayList<>());
    /** Every online plan request form received (its formrequestdetails field). */
    public static final List<String> PLAN_REQUESTS = Collections.synchronizedList(new ArrayList<>());

    /** The ids a request may name an account by. */
    static final String[] IDS = {"accountno", "userid", "accountobj"};
    static final int OTP_SECONDS = 300, OTP_RESENDS = 3;
    private static final String[][] GROUPS = {{"ncfdetails", "ncftotal"}, {"hathwaybouquetdetails", "hathwaybouquettotal"},
            {"broadcasterbouquetdetails", "broadcasterbouquettotal"}, {"alacartedetails", "alacartetotal"}};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, JsonObject> ACCOUNTS = new LinkedHashMap<>();
    /** Auth tokens handed out. */
    private static final Set<String> TOKENS = new HashSet<>();
    /** The live OTP of each account: {otp, issued millis, resends, mobile no it was sent to}. */
    private static final Map<String, Object[]> OTPS = new HashMap<>();
    private static volatile String lastOtp;

    private AccountApi() {
    }

    public static void install() {
        Backend.onReset(AccountApi::load);
        Backend.route("OBRMServicesCheck", r -> serviceCheck());
        Backend.route("PostAuthToken", AccountApi::authToken);
        Backend.route("PostLoginDetails", AccountApi::loginDetails);
        Backend.route("GetMultipleAcByRMN", AccountApi::accountsByMobile);
        Backend.route("HathwayOTPforRMN", AccountApi::sendOtp);
        Backend.route("HathwayCompareOTP", AccountApi::compareOtp);
        Backend.route("UserHathwayContact", r -> Backend.data("account_contacts.json"));
        Backend.route("sendLatLong", AccountApi::location);
        Backend.route("Home", r -> page("Privacy Policy", "Your details are used only to run your cable TV service."));
        Backend.route("Digital", AccountApi::planRequest);
        Backend.route("GstnDetails", AccountApi::gstn);
    }

    static synchronized void load() {
        JsonObject data = Backend.data("accounts.json").getAsJsonObject();
        ACCOUNTS.clear();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            account.add("ncfslabs", data.getAsJsonArray("ncfslabs").deepCopy());
            ACCOUNTS.put(str(account.getAsJsonObject("basicdetail"), "accountno"), account);
        }
        TOKENS.clear();
        OTPS.clear();
        LOCATIONS.clear();
        PLAN_REQUESTS.clear();
        lastOtp = null;
        serviceDown = false;
    }

    // ---- accessors for the other areas and the tests ----

    /** The live accountdetail of an account number, or null. */
    public static synchronized JsonObject account(String accountNo) {
        return accountNo == null ? null : ACCOUNTS.get(accountNo.trim());
    }

    /** The account, if the mobile number is its registered or contact number. */
    public static synchronized JsonObject account(String accountNo, String mobile) {
        JsonObject account = account(accountNo);
        JsonObject basic = account == null ? null : account.getAsJsonObject("basicdetail");
        return mobile != null && !mobile.isEmpty() && (mobile.equals(str(basic, "rmn")) || mobile.equals(str(basic, "mobilenumber"))) ? account : null;
    }

    /** The account whose basicdetail holds the id under one of the keys, or null. */
    public static synchronized JsonObject byId(String id, String... keys) {
        for (JsonObject account : ACCOUNTS.values())
            for (String k : keys)
                if (id != null && !id.isEmpty() && id.equals(str(account.getAsJsonObject("basicdetail"), k)))
                    return account;
        return null;
    }

    public static synchronized Collection<JsonObject> accounts() {
        return new ArrayList<>(ACCOUNTS.values());
    }

    /** The account's TV services (each with devicedetail and its four plan groups). */
    public static List<JsonObject> services(JsonObject account) {
        List<JsonObject> list = new ArrayList<>();
        if (account != null && account.has("services"))
            for (JsonElement s : account.getAsJsonArray("services"))
                list.add(s.getAsJsonObject());
        return list;
    }

    /** The account's TV with that device id, or null. */
    public static JsonObject service(JsonObject account, String deviceId) {
        for (JsonObject s : services(account))
            if (str(s.getAsJsonObject("devicedetail"), "deviceid").equalsIgnoreCase(deviceId))
                return s;
        return null;
    }

    /** The OTP sent last (tests type it into the OTP dialog). */
    public static String lastOtp() {
        return lastOtp;
    }

    /**
     * Records a paid plan (a planexpirydetail of the cart) on the account's TV: renews it for its
     * months, adds it to its group if new, or drops it for plancalltype "remove"; plans it
     * excludes are dropped. Returns false if the account or TV is unknown.
     */
    public static synchronized boolean recordPlan(String accountNo, String deviceId, JsonObject detail) {
        JsonObject service = service(account(accountNo), deviceId);
        if (service == null)
            return false;
        String type = str(detail, "plantype").toLowerCase(Locale.ROOT), poid = str(detail, "planpoid");
        String group = type.equals("ncf") ? "ncfdetails" : type.equals("alacarte") ? "alacartedetails"
                : str(detail, "bouquettype").toLowerCase(Locale.ROOT).startsWith("hathway") ? "hathwaybouquetdetails" : "broadcasterbouquetdetails";
        JsonArray plans = plans(service, group);
        for (String excluded : (str(detail, "excludebouquetplanpoids") + "," + ("remove".equalsIgnoreCase(str(detail, "plancalltype")) ? poid : "")).split(","))
            for (String g : new String[]{group, "hathwaybouquetdetails", "broadcasterbouquetdetails"})
                plans(service, g).remove(find(plans(service, g), excluded));
        if ("remove".equalsIgnoreCase(str(detail, "plancalltype")))
            return true;
        int days = 30 * Integer.parseInt(str(detail, "periodinmonths").isEmpty() ? "1" : str(detail, "periodinmonths"));
        JsonObject plan = find(plans, poid);
        if (plan == null) {
            plan = new JsonObject();
            String price = str(detail, "price");
            for (String k : new String[]{"planpoid", "planname", "periodinmonths", "channelidncfcount", "isfta", "ncfincludedslabno", "excludebouquetplanpoids", "packageid", "etamount", "discount"})
                if (!str(detail, k).isEmpty())
                    plan.addProperty(k, str(detail, k));
            plan.addProperty("price", price.matches("-?[0-9.]+") ? price : Backend.decode(price));
            plan.addProperty("isbst", type.equals("bst") ? "1" : "0");
            plan.addProperty("daysleft", 0);
            plans.add(plan);
        }
        plan.addProperty("daysleft", Math.max(0, plan.get("daysleft").getAsInt()) + days);
        return true;
    }

    /**
     * Credits the wallet. The balance is kept as the operator's ledger does, a credit being
     * negative; returns the new balance, or null if the account is unknown.
     */
    public static synchronized String creditWallet(String accountNo, double amount) {
        JsonObject account = account(accountNo);
        if (account == null)
            return null;
        JsonObject basic = account.getAsJsonObject("basicdetail");
        String balance = money(Double.parseDouble(str(basic, "currentbalance")) - amount);
        basic.addProperty("currentbalance", balance);
        return balance;
    }

    // ---- routes ----

    static Object serviceCheck() {
        JsonObject detail = new JsonObject();
        detail.addProperty("servicemsg", serviceDown ? "Our services are under maintenance. Please try again later." : "");
        detail.addProperty("isservicedown", serviceDown ? "1" : "0");
        return wrap("operatorservicemsgdetails", wrap("operatorservicemsgdetail", detail));
    }

    /** A new auth token (for the search id and type asked); the raw body is the token. */
    static synchronized Object authToken(Backend.Request req) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.add(token);
        return token;
    }

    /** The login answer for the searched account, the whole body encoded. */
    static synchronized Object loginDetails(Backend.Request req) {
        JsonObject account = TOKENS.contains(req.h("authtoken")) ? find(req.h("searchtype"), decode(req.h("searchid"))) : null;
        JsonObject detail = account == null ? new JsonObject() : answer(account, req);
        if (account == null) {
            detail.addProperty("issuccess", "0");
            if (!TOKENS.contains(req.h("authtoken")))
                detail.addProperty("msg", "Your session has expired. Please try again.");
        }
        JsonObject root = wrap("accountdetail", detail);
        if (account != null)
            root.add("userdetails", userDetails(account));
        return Backend.encode(root.toString());
    }

    static synchronized Object accountsByMobile(Backend.Request req) {
        String mobile = decode(req.q("mobileno"));
        JsonArray list = new JsonArray();
        for (JsonObject account : ACCOUNTS.values()) {
            JsonObject basic = account.getAsJsonObject("basicdetail");
            if (!mobile.isEmpty() && mobile.equals(str(basic, "rmn"))) {
                JsonObject b = new JsonObject();
                b.addProperty("accountno", Backend.encode(str(basic, "accountno")));
                b.addProperty("address", Backend.encode(str(basic, "address") + ", " + str(basic, "city")));
                b.addProperty("mobileno", Backend.encode(mobile));
                b.addProperty("email", Backend.encode(str(basic, "emailid")));
                list.add(b);
            }
        }
        return wrap("basicdetails", wrap("basicdetail", list));
    }

    /**
     * Makes an OTP for the account and keeps it; a resend counts against the limit. It goes to the
     * mobile number asked for, which need not be the registered one: the user may be registering it.
     */
    public static synchronized Object sendOtp(Backend.Request req) {
        String accountNo = decode(req.q("accountno")), mobile = decode(req.q("mobileno"));
        Object[] live = OTPS.get(accountNo);
        String status = "true", message;
        if (account(accountNo) == null || mobile.isEmpty() || !TOKENS.contains(req.q("authtoken"))) {
            status = "false";
            message = "Unable to send OTP. Please try again.";
        } else if ("1".equals(req.q("resendflag")) && live != null && (int) live[2] >= OTP_RESENDS) {
            status = "false";
            message = "You have reached the OTP resend limit. Please use the last OTP sent.";
        } else {
            String otp = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            OTPS.put(accountNo, new Object[]{otp, System.currentTimeMillis(), live == null ? 0 : (int) live[2] + ("1".equals(req.q("resendflag")) ? 1 : 0), mobile});
            lastOtp = otp;
            message = "OTP sent to XXXXXX" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
        JsonObject details = new JsonObject();
        details.addProperty("Status", status);
        details.addProperty("Message", message);
        return wrap("OTPDetails", details);
    }

    /**
     * isValidOTP = encoded "<password>|True" for the account's live OTP (used once), else "|False".
     * A valid OTP sent to a number that is not the account's makes it the registered mobile number.
     */
    static synchronized Object compareOtp(Backend.Request req) {
        String accountNo = decode(req.h("accountNo")), otp = decode(req.h("otpvalue"));
        Object[] live = OTPS.get(accountNo);
        boolean valid = live != null && live[0].equals(otp) && System.currentTimeMillis() - (long) live[1] < OTP_SECONDS * 1000L;
        if (valid && account(accountNo, (String) live[3]) == null)
            account(accountNo).getAsJsonObject("basicdetail").addProperty("rmn", (String) live[3]);
        if (valid)
            OTPS.remove(accountNo);
        return wrap("isValidOTP", Backend.encode(decode(req.h("password")) + "|" + (valid ? "True" : "False")));
    }

    /** Records the location of the account (by account no, user id or account object). */
    static synchronized Object location(Backend.Request req) {
        JsonObject account = byId(req.q("accountid"), IDS);
        if (account == null)
            return "failure";
        LOCATIONS.add(new String[]{str(account.getAsJsonObject("basicdetail"), "accountno"), req.q("longitude"), req.q("latitude")});
        return "success";
    }

    static Object planRequest(Backend.Request req) {
        String details = req.f("formrequestdetails");
        if (details == null || details.split("\\|").length < 6)
            return page("Online Plan Request Form", "The request could not be read.");
        PLAN_REQUESTS.add(details);
        return page("Online Plan Request Form", "Thank you " + details.split("\\|")[2].trim() + ", we will call you on " + details.split("\\|")[4] + ".");
    }

    static synchronized Object gstn(Backend.Request req) {
        JsonObject account = account(req.f("accountNumber"));
        if (account == null || !"getCustomerinfo".equals(req.f("action")))
            return page("Update GSTN Details", "Account not found.");
        JsonObject basic = account.getAsJsonObject("basicdetail");
        return page("Update GSTN Details", "Account No: " + str(basic, "accountno") + "<br>Name: " + str(basic, "displayname")
                + "<br>State: " + str(basic, "state") + "<br>GSTN: not registered");
    }

    // ---- the login answer ----

    /** The account as the app receives it: dates, flags, expired plans, plans to renew, totals. */
    private static JsonObject answer(JsonObject account, Backend.Request req) {
        JsonObject a = account.deepCopy();
        a.addProperty("issuccess", "1");
        JsonObject basic = a.getAsJsonObject("basicdetail");
        if (!str(basic, "gstnurl").isEmpty() && !str(basic, "gstnurl").contains("://"))
            basic.addProperty("gstnurl", req.url(str(basic, "gstnurl")));
        LocalDate today = LocalDate.now(), nearest = null, lastExpired = null;
        double renew = 0;
        for (JsonObject s : services(a)) {
            JsonObject device = s.getAsJsonObject("devicedetail");
            JsonArray toRenew = new JsonArray();
            JsonObject expired = new JsonObject();
            double subtotal = 0;
            for (String[] g : GROUPS) {
                if (s.has(g[0]) && s.get(g[0]).isJsonNull())
                    continue; // a group a test set to null is sent as null
                JsonArray current = new JsonArray(), gone = new JsonArray();
                double total = 0;
                for (JsonElement e : plans(s, g[0])) {
                    JsonObject p = e.getAsJsonObject();
                    int days = p.remove("daysleft").getAsInt();
                    LocalDate to = today.plusDays(days);
                    for (String k : new String[]{"isfta", "isbst", "etamount", "discount", "ncfincludedslabno", "excludebouquetplanpoids", "channelidncfcount", "childconnectiontext"})
                        if (!p.has(k))
                            p.addProperty(k, k.equals("isfta") || k.equals("isbst") || k.equals("etamount") || k.equals("discount") ? "0" : "");
                    p.addProperty("plantodate", to.format(DATE));
                    p.addProperty("isplanexpired", days < 0 ? "1" : "0");
                    p.addProperty("isplanexpiry", days <= 30 ? "1" : "0");
                    p.addProperty("planexpirytext", (days < 0 ? "Expired on " : "Expires on ") + to.format(DATE));
                    p.addProperty("channelcount", String.valueOf(str(p, "channelidncfcount").isEmpty() ? 0 : str(p, "channelidncfcount").split(",").length));
                    if (days >= 0)
                        nearest = nearest == null || to.isBefore(nearest) ? to : nearest;
                    else
                        lastExpired = lastExpired == null || to.isAfter(lastExpired) ? to : lastExpired;
                    if (days <= 30) {
                        toRenew.add(renewal(p, g[0], device));
                        renew += num(str(p, "price")) + Math.max(0, num(str(p, "etamount"))) + num(str(p, "discount"));
                    }
                    if (days < 0 && !g[0].equals("ncfdetails")) {
                        gone.add(p);
                    } else {
                        current.add(p);
                        total += num(str(p, "price"));
                    }
                }
                JsonObject group = new JsonObject();
                group.addProperty(g[1], money(total));
                group.add("plan", current);
                s.add(g[0], group);
                subtotal += total;
                if (gone.size() > 0) {
                    JsonObject eg = new JsonObject();
                    eg.add("plan", gone);
                    expired.add(g[0], eg);
                }
            }
            s.add("expiredplans", expired);
            s.add("planexpirydetails", toRenew);
            s.addProperty("subtotal", money(subtotal));
        }
        a.addProperty("totalrenewamount", money(renew));
        a.addProperty("total", money(renew));
        // The next plan to expire, or when all have expired the last one that did
        if (nearest != null || lastExpired != null)
            a.addProperty("nearestplanexpirydate", (nearest != null ? nearest : lastExpired).format(DATE));
        return a;
    }

    /** userdetails.services.service[TV].devicedetails.devicedetail[0].discountamount: each TV's flat discount, "" for none. */
    private static JsonObject userDetails(JsonObject account) {
        JsonArray list = new JsonArray();
        for (JsonObject s : services(account)) {
            JsonArray device = new JsonArray();
            device.add(wrap("discountamount", str(s.getAsJsonObject("devicedetail"), "discountamount")));
            list.add(wrap("devicedetails", wrap("devicedetail", device)));
        }
        return wrap("services", wrap("service", list));
    }

    /** A subscribed plan as a planexpirydetail to renew, price encoded. */
    private static JsonObject renewal(JsonObject p, String group, JsonObject device) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"planpoid", "planname", "packageid", "plantodate", "periodinmonths", "etamount", "discount", "channelidncfcount", "excludebouquetplanpoids", "ncfincludedslabno", "isfta"})
            d.addProperty(k, str(p, k));
        for (String k : new String[]{"deviceid", "serviceaccountobj", "servicepoid", "ismainconnection"})
            d.addProperty(k, str(device, k));
        d.addProperty("price", Backend.encode(str(p, "price")));
        d.addProperty("plantype", group.equals("ncfdetails") ? "ncf" : group.equals("alacartedetails") ? "alacarte" : "1".equals(str(p, "isbst")) ? "bst" : "bouquet");
        d.addProperty("bouquettype", group.equals("hathwaybouquetdetails") ? "hathway bouquet" : group.equals("broadcasterbouquetdetails") ? "broadcaster bouquet" : "");
        d.addProperty("ncfchannelcount", str(p, "channelcount"));
        d.addProperty("plancalltype", "renew");
        return d;
    }

    // ---- helpers ----

    /** The account whose account no, VC no or MAC id (a device id) or VSC is the search id. */
    private static JsonObject find(String type, String id) {
        for (JsonObject account : ACCOUNTS.values()) {
            if ("acctno".equals(type) && id.equals(str(account.getAsJsonObject("basicdetail"), "accountno")))
                return account;
            for (JsonObject s : services(account)) {
                JsonObject device = s.getAsJsonObject("devicedetail");
                String deviceId = str(device, "deviceid");
                if ((("vc".equals(type) && !deviceId.contains(":")) || ("mac".equals(type) && deviceId.contains(":"))) && deviceId.equalsIgnoreCase(id)
                        || "vsc".equals(type) && str(device, "vsc").equalsIgnoreCase(id))
                    return account;
            }
        }
        return null;
    }

    private static JsonArray plans(JsonObject service, String group) {
        if (!service.has(group))
            service.add(group, new JsonObject());
        if (!service.getAsJsonObject(group).has("plan"))
            service.getAsJsonObject(group).add("plan", new JsonArray());
        return service.getAsJsonObject(group).getAsJsonArray("plan");
    }

    private static JsonObject find(JsonArray plans, String poid) {
        for (JsonElement p : plans)
            if (!poid.isEmpty() && poid.equals(str(p.getAsJsonObject(), "planpoid")))
                return p.getAsJsonObject();
        return null;
    }

    private static double num(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
