/*
 * Stand-in for the operator's support API (part of the stand-in backend, see Backend.java):
 * complaint query types, complaint registration and tracking, bills, payment history, the channel
 * refresh sent to a TV, and the account's 6-digit PIN (set, reset with the old PIN).
 *
 * Data: data/support.json, per account no (the app asks by user id), with dates held relative to
 * today ("daysago", "monthsago"). Complaints, payments and PINs are kept in memory and put back on
 * reset; accounts whose PIN the data holds are marked isMPIN "true" in the account data.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.Backend.*;

public final class SupportApi {
    /** Every channel refresh sent to a TV, as {accountno, deviceid}. */
    public static final List<String[]> REFRESHES = Collections.synchronizedList(new ArrayList<>());

    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter PAID = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final DateTimeFormatter BILL_MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
    private static final Map<String, JsonArray> COMPLAINTS = new HashMap<>();
    private static final Map<String, JsonArray> PAYMENTS = new HashMap<>();
    private static final Map<String, String> PINS = new HashMap<>();
    private static JsonObject data;
    private static int nextNumber;

    private SupportApi() {
    }

    public static void install() {
        Backend.onReset(SupportApi::load);
        Backend.route("GetComplaintQueryTypes", r -> queryTypes());
        Backend.route("RegisterUserComplaint", SupportApi::register);
        Backend.route("TrackUserComplaint", SupportApi::track);
        Backend.route("HathwayViewBills", SupportApi::bills);
        Backend.route("GetPaymentHistory", SupportApi::history);
        Backend.route("RefreshChannels", SupportApi::refresh);
        Backend.route("setMPin", SupportApi::setPin);
        Backend.route("resetMPin", SupportApi::resetPin);
        Backend.route("ViewBill", SupportApi::bill);
        Backend.route("ViewReceipt", SupportApi::receipt);
    }

    static synchronized void load() {
        data = Backend.data("support.json").getAsJsonObject();
        LocalDateTime now = LocalDateTime.now();
        COMPLAINTS.clear();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("complaints").entrySet()) {
            JsonArray tickets = new JsonArray();
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                JsonObject ticket = t.getAsJsonObject().deepCopy();
                ticket.addProperty("created", now.minusDays(ticket.remove("daysago").getAsInt()).format(CREATED));
                tickets.add(ticket);
            }
            COMPLAINTS.put(e.getKey(), tickets);
        }
        PAYMENTS.clear();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("payments").entrySet())
            for (JsonElement p : e.getValue().getAsJsonArray()) {
                JsonObject payment = p.getAsJsonObject().deepCopy();
                recordPayment(e.getKey(), payment, now.minusDays(payment.remove("daysago").getAsInt()));
            }
        PINS.clear();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("mpins").entrySet()) {
            PINS.put(e.getKey(), e.getValue().getAsString());
            JsonObject account = AccountApi.account(e.getKey());
            if (account != null)
                account.getAsJsonObject("basicdetail").addProperty("isMPIN", "true");
        }
        REFRESHES.clear();
        nextNumber = 2001;
    }

    /**
     * Adds a payment (woitransactionid, amount, transactionstatus, paymentmode, bankname) made at
     * the given time to the account's history, its receipt on this server.
     */
    public static synchronized void recordPayment(String accountNo, JsonObject payment, LocalDateTime at) {
        payment.addProperty("transactiondate", at.format(PAID));
        if (!payment.has("receipturl"))
            payment.addProperty("receipturl", "ViewReceipt/" + str(payment, "woitransactionid"));
        PAYMENTS.computeIfAbsent(accountNo, k -> new JsonArray()).add(payment);
    }

    /** The PIN the account has set, or null. */
    public static synchronized String pin(String accountNo) {
        return PINS.get(accountNo);
    }

    // ---- routes ----

    static Object queryTypes() {
        return wrap("querytypedetails", wrap("querytype", data.get("querytypes").deepCopy()));
    }

    /** Files a ticket for the user's first TV; the answer carries its work order number. */
    static synchronized Object register(Backend.Request req) {
        JsonObject account = AccountApi.byId(req.q("userid"), "userid"), type = null, nature = null;
        for (JsonElement t : data.getAsJsonArray("querytypes"))
            if (str(t.getAsJsonObject(), "queryid").equals(req.q("queryid")))
                type = t.getAsJsonObject();
        if (type != null)
            for (JsonElement n : type.getAsJsonObject("querynaturedetails").getAsJsonArray("querynaturedetail"))
                if (str(n.getAsJsonObject(), "typeid").equals(req.q("typeid")))
                    nature = n.getAsJsonObject();
        String remarks = req.q("remarks") == null ? "" : req.q("remarks").trim();
        JsonObject ticket = new JsonObject();
        if (account == null || nature == null || remarks.isEmpty()) {
            ticket.addProperty("status", "failure");
        } else {
            String accountNo = str(account.getAsJsonObject("basicdetail"), "accountno");
            List<JsonObject> services = AccountApi.services(account);
            JsonObject complaint = new JsonObject();
            complaint.addProperty("work_id", "WO" + nextNumber++);
            complaint.addProperty("ticket_status", "inprogress");
            complaint.addProperty("created", LocalDateTime.now().format(CREATED));
            complaint.addProperty("device_id", services.isEmpty() ? "" : str(services.get(0).getAsJsonObject("devicedetail"), "deviceid"));
            complaint.addProperty("call_type", str(type, "queryname"));
            complaint.addProperty("call_area", str(nature, "querynaturename"));
            complaint.addProperty("remarks", remarks);
            JsonArray tickets = COMPLAINTS.computeIfAbsent(accountNo, k -> new JsonArray());
            JsonArray newestFirst = new JsonArray();
            newestFirst.add(complaint);
            newestFirst.addAll(tickets);
            COMPLAINTS.put(accountNo, newestFirst);
            ticket.addProperty("status", "success");
            ticket.addProperty("workorder_id", str(complaint, "work_id"));
            ticket.addProperty("account_id", accountNo);
        }
        JsonArray list = new JsonArray();
        list.add(ticket);
        return wrap("ticketdetails", wrap("ticket", list));
    }

    static synchronized Object track(Backend.Request req) {
        JsonObject account = AccountApi.byId(req.q("userid"), "userid");
        JsonArray tickets = account == null ? null : COMPLAINTS.get(str(account.getAsJsonObject("basicdetail"), "accountno"));
        return wrap("ticketstatusdetails", wrap("ticketstatus", tickets == null ? new JsonArray() : tickets.deepCopy()));
    }

    /** The account's bills, newest first, if billing is enabled for it. */
    static synchronized Object bills(Backend.Request req) {
        JsonObject account = AccountApi.byId(req.q("userid"), "userid");
        JsonArray list = new JsonArray();
        if (account != null && "1".equals(str(account.getAsJsonObject("basicdetail"), "enablebill"))) {
            String accountNo = str(account.getAsJsonObject("basicdetail"), "accountno");
            JsonElement bills = data.getAsJsonObject("bills").get(accountNo);
            if (bills != null)
                for (JsonElement b : bills.getAsJsonArray()) {
                    JsonObject bill = new JsonObject();
                    bill.addProperty("billdate", month(b));
                    bill.addProperty("billurl", req.url("ViewBill/" + accountNo + "/" + str(b, "billno")));
                    list.add(bill);
                }
        }
        JsonObject details = new JsonObject();
        details.addProperty("hasbill", list.size() > 0 ? "1" : "0");
        details.add("billlist", list);
        return wrap("billdetails", details);
    }

    /** The account's payments between startdate and enddate (yyyyMMddHHmm), newest first. */
    static synchronized Object history(Backend.Request req) {
        JsonObject account = AccountApi.byId(req.q("userid"), "userid");
        JsonObject history = new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        if (account != null) {
            JsonObject basic = account.getAsJsonObject("basicdetail");
            JsonObject user = new JsonObject();
            for (String k : new String[]{"accountno", "firstname", "lastname", "emailid", "mobilenumber", "address", "cityid"})
                user.addProperty(k.equals("emailid") ? "email" : k.equals("mobilenumber") ? "mobileno" : k, str(basic, k));
            history.add("userdetails", user);
            LocalDateTime from = time(req.q("startdate"), RANGE, LocalDateTime.MIN), to = time(req.q("enddate"), RANGE, LocalDateTime.MAX);
            JsonArray payments = PAYMENTS.get(str(basic, "accountno"));
            if (payments != null)
                for (JsonElement p : payments) {
                    LocalDateTime at = time(str(p.getAsJsonObject(), "transactiondate"), PAID, null);
                    if (at != null && !at.isBefore(from) && !at.isAfter(to)) {
                        JsonObject details = p.getAsJsonObject().deepCopy();
                        if (!str(details, "receipturl").contains("://"))
                            details.addProperty("receipturl", req.url(str(details, "receipturl")));
                        JsonObject row = new JsonObject();
                        row.add("paymentdetails", details);
                        rows.add(row);
                    }
                }
        }
        rows.sort((a, b) -> time(str(b.getAsJsonObject("paymentdetails"), "transactiondate"), PAID, null)
                .compareTo(time(str(a.getAsJsonObject("paymentdetails"), "transactiondate"), PAID, null)));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        history.add("transaction", list);
        return wrap("transactionhistory", history);
    }

    /** Sends a refresh to the TV whose device id is given, if it is the account's (when named). */
    static synchronized Object refresh(Backend.Request req) {
        String deviceId = req.q("deviceid") == null ? "" : req.q("deviceid"), id = req.q("accountid") == null ? "" : req.q("accountid");
        JsonObject item = new JsonObject();
        for (JsonObject account : id.isEmpty() ? AccountApi.accounts() : Collections.singletonList(AccountApi.byId(id, AccountApi.IDS)))
            if (!deviceId.isEmpty() && AccountApi.service(account, deviceId) != null) {
                REFRESHES.add(new String[]{str(account.getAsJsonObject("basicdetail"), "accountno"), deviceId});
                item.addProperty("errorcode", "0");
                item.addProperty("orderid", "RT" + nextNumber++);
                item.addProperty("message", "Refresh request sent for " + deviceId + ". Your channels will be refreshed in a few minutes.");
            }
        if (!item.has("errorcode")) {
            item.addProperty("errorcode", "1");
            item.addProperty("orderid", "");
            item.addProperty("message", "Device " + deviceId + " is not registered with your account.");
        }
        JsonArray list = new JsonArray();
        list.add(item);
        return wrap("retrackservicedetails", wrap("retrackservice", list));
    }

    /** The page of a bill, ViewBill/<account no>/<bill no>, from the account's bills. */
    static Object bill(Backend.Request req) {
        String[] p = req.path.split("/");
        JsonElement bills = p.length < 4 ? null : data.getAsJsonObject("bills").get(p[2]);
        for (JsonElement b : bills == null ? new JsonArray() : bills.getAsJsonArray())
            if (p[3].equals(str(b, "billno")))
                return page("Bill " + p[3], "Account No: " + p[2] + "<br>Month: " + month(b) + "<br>Amount: " + str(b, "amount"));
        return page("Bill", "No such bill.");
    }

    /** The page of a receipt, ViewReceipt/<transaction id>/..., from the payment history. */
    static synchronized Object receipt(Backend.Request req) {
        String[] p = req.path.split("/");
        for (JsonArray payments : PAYMENTS.values())
            for (JsonElement t : payments)
                if (p.length > 2 && p[2].equals(str(t, "woitransactionid")))
                    return page("Receipt " + p[2], "Amount: " + str(t, "amount") + "<br>Date: " + str(t, "transactiondate") + "<br>Status: " + str(t, "transactionstatus"));
        return page("Receipt", "No such receipt.");
    }

    static synchronized Object setPin(Backend.Request req) {
        JsonObject account = AccountApi.account(req.q("accountno"), req.q("mobileno"));
        String pin = req.q("pin") == null ? "" : req.q("pin");
        if (account == null)
            return wrap("message", "Invalid account details.");
        if (!pin.matches("[0-9]{6}"))
            return wrap("message", "PIN must be 6 digits.");
        if (PINS.containsKey(req.q("accountno")))
            return wrap("message", "Your PIN is already set. Please reset it instead.");
        PINS.put(req.q("accountno"), pin);
        account.getAsJsonObject("basicdetail").addProperty("isMPIN", "true");
        return wrap("message", "Your PIN has been set successfully.");
    }

    static synchronized Object resetPin(Backend.Request req) {
        JsonObject account = AccountApi.account(req.q("accountno"), req.q("mobileno"));
        String current = PINS.get(req.q("accountno")), pin = req.q("newpin") == null ? "" : req.q("newpin");
        if (account == null)
            return wrap("message", "Invalid account details.");
        if (current == null)
            return wrap("message", "Your PIN is not set yet. Please set it first.");
        if (!current.equals(req.q("oldpin")))
            return wrap("message", "Old PIN is incorrect.");
        if (!pin.matches("[0-9]{6}"))
            return wrap("message", "PIN must be 6 digits.");
        PINS.put(req.q("accountno"), pin);
        return wrap("message", "Your PIN has been changed successfully.");
    }

    // ---- helpers ----

    private static String month(JsonElement bill) {
        return LocalDateTime.now().minusMonths(bill.getAsJsonObject().get("monthsago").getAsInt()).format(BILL_MONTH);
    }

    private static LocalDateTime time(String s, DateTimeFormatter format, LocalDateTime otherwise) {
        try {
            return s == null || s.isEmpty() ? otherwise : LocalDateTime.parse(s, format);
        } catch (DateTimeParseException e) {
            return otherwise;
        }
    }
}
