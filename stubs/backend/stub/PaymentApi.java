/*
 * Stand-in for the operator's payment API (part of the stand-in backend, see Backend.java): the
 * duplicate-transaction check, initiating a renewal or wallet top-up transaction, and finishing it
 * (PostFinishTransaction / PostAddMoneyFinish). A transaction is finished as paid only when the
 * payment gateway stand-in (PaymentGateway) says it took the money: then the cart's plans are
 * recorded on the account's TVs (AccountApi.recordPlan) or the wallet is credited
 * (AccountApi.creditWallet). Otherwise it is answered failed and nothing changes. Each finished
 * transaction goes into the payment history (SupportApi.recordPayment).
 *
 * Data: data/payment.json, the gateways offered for renewals (wallet gateways are the account's
 * walletdetails). Transactions are kept in memory and cleared on reset.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import static stub.Backend.*;

public final class PaymentApi {

    /** One transaction: id, accountno, kind ("renew" or "wallet"), pgname, amount, status. */
    private static final Map<String, JsonObject> TRANSACTIONS = new LinkedHashMap<>();
    private static int nextId;

    private PaymentApi() {
    }

    public static void install() {
        PaymentGateway.install();
        Backend.onReset(PaymentApi::clear);
        Backend.route("PostCheckDuplicateTransaction", PaymentApi::checkDuplicate);
        Backend.route("PostInitiateTransaction", r -> initiate(r, "renew", r.h("totalpaymentamount")));
        Backend.route("PostAddMoneyInitiate", r -> initiate(r, "wallet", r.h("amount")));
        Backend.route("PostFinishTransaction", r -> finish(r, "renew", r.h("totalpaymentamount")));
        Backend.route("PostAddMoneyFinish", r -> finish(r, "wallet", r.h("amount")));
    }

    static synchronized void clear() {
        TRANSACTIONS.clear();
        nextId = 8001;
    }

    /** A transaction by id (a copy), or null; its status is "initiated", "success" or "failed". */
    public static synchronized JsonObject transaction(String id) {
        JsonObject t = TRANSACTIONS.get(id);
        return t == null ? null : t.deepCopy();
    }

    // ---- routes ----

    static synchronized Object checkDuplicate(Backend.Request req) {
        String accountNo = decode(req.h("accountno")), amount = amount(req.h("totalpaymentamount"));
        JsonObject check = new JsonObject();
        String error = error(accountNo, amount);
        check.addProperty("initiatestatusid", error == null ? "1" : "0");
        check.addProperty("initiatestatusmsg", error == null ? "Success" : error);
        check.addProperty("ispgbypass", "0");
        check.add("paymentgateway", wrap("paymentgatewayname", error == null ? gateways(accountNo, "renew") : new JsonArray()));
        String duplicate = "";
        for (JsonObject t : TRANSACTIONS.values())
            if (t.get("accountno").getAsString().equals(accountNo) && t.get("kind").getAsString().equals("renew")
                    && t.get("amount").getAsString().equals(amount) && t.get("status").getAsString().equals("initiated"))
                duplicate = t.get("id").getAsString();
        check.addProperty("duplicatetransactionid", duplicate);
        return wrap("checkduplicatetransaction", check);
    }

    /** Opens a transaction with the gateway asked, if the account may pay through it. */
    static synchronized Object initiate(Backend.Request req, String kind, String encodedAmount) {
        String accountNo = decode(req.h("accountno")), amount = amount(encodedAmount), pg = req.h("pgname");
        String error = error(accountNo, amount);
        if (error == null && !gateways(accountNo, kind).contains(new JsonPrimitive(pg == null ? "" : pg)))
            error = "The payment gateway is not available.";
        JsonObject details = new JsonObject();
        details.addProperty("initiatestatusid", error == null ? "1" : "0");
        details.addProperty("initiatestatusmsg", error == null ? "Success" : error);
        if (error == null) {
            JsonObject t = new JsonObject();
            t.addProperty("id", "TXN" + nextId++);
            t.addProperty("accountno", accountNo);
            t.addProperty("kind", kind);
            t.addProperty("pgname", pg);
            t.addProperty("amount", amount);
            t.addProperty("status", "initiated");
            TRANSACTIONS.put(t.get("id").getAsString(), t);
            details.addProperty("transactionid", t.get("id").getAsString());
        }
        return wrap("transactiondetails", details);
    }

    /**
     * Finishes the account's open transaction: paid (by the gateway's word, for the amount opened)
     * records the cart of the request body or credits the wallet; anything else fails it.
     */
    static synchronized Object finish(Backend.Request req, String kind, String encodedAmount) {
        String id = decode(req.h("woitransactionid")), accountNo = decode(req.h("accountno"));
        JsonObject t = TRANSACTIONS.get(id);
        JsonObject detail = new JsonObject();
        detail.addProperty("woitransactionid", id);
        if (t == null || !t.get("accountno").getAsString().equals(accountNo) || !t.get("kind").getAsString().equals(kind)) {
            detail.addProperty("status", "0");
            detail.addProperty("amount", amount(encodedAmount));
            detail.addProperty("transheader", "Transaction Failed");
            detail.addProperty("msg", "Invalid transaction");
            detail.addProperty("msgdescription", "No such transaction was started from this account.");
            return wrap("paymentdetail", detail);
        }
        if (t.get("status").getAsString().equals("initiated")) {
            boolean paid = PaymentGateway.isPaid(id) && t.get("amount").getAsString().equals(amount(encodedAmount));
            if (paid && kind.equals("renew")) {
                JsonElement cart = req.body.trim().startsWith("{") ? new JsonParser().parse(req.body).getAsJsonObject().get("services") : null;
                for (JsonElement s : cart == null ? new JsonArray() : cart.getAsJsonArray()) {
                    JsonObject service = s.getAsJsonObject();
                    for (JsonElement plan : service.getAsJsonArray("planexpirydetails"))
                        AccountApi.recordPlan(accountNo, service.get("deviceid").getAsString(), plan.getAsJsonObject());
                }
            } else if (paid) {
                AccountApi.creditWallet(accountNo, Double.parseDouble(t.get("amount").getAsString()));
            }
            t.addProperty("status", paid ? "success" : "failed");
            JsonObject payment = new JsonObject();
            payment.addProperty("woitransactionid", id);
            payment.addProperty("amount", t.get("amount").getAsString());
            payment.addProperty("transactionstatus", paid ? "Success" : "Failed");
            payment.addProperty("paymentmode", "Online");
            payment.addProperty("bankname", t.get("pgname").getAsString());
            SupportApi.recordPayment(accountNo, payment, LocalDateTime.now());
        }
        boolean success = t.get("status").getAsString().equals("success");
        detail.addProperty("status", success ? "1" : "0");
        detail.addProperty("amount", t.get("amount").getAsString());
        detail.addProperty("transheader", success ? "Transaction Successful" : "Transaction Failed");
        detail.addProperty("msg", success ? (kind.equals("renew") ? "Your plans are renewed" : "Money added to your wallet") : "Payment not received");
        detail.addProperty("msgdescription", success ? "Thank you for your payment." : "The payment gateway did not confirm this payment.");
        if (success)
            detail.addProperty("receipturl", req.url("ViewReceipt/" + id));
        return wrap("paymentdetail", detail);
    }

    // ---- helpers ----

    /** Why the account may not pay this amount, or null. */
    private static String error(String accountNo, String amount) {
        JsonObject account = AccountApi.account(accountNo);
        if (account == null)
            return "Invalid account";
        if (!"1".equals(str(account.getAsJsonObject("basicdetail"), "enablepayment")))
            return "Online payment is not enabled for this account.";
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0)
            return "Invalid amount";
        return null;
    }

    private static JsonArray gateways(String accountNo, String kind) {
        if (kind.equals("renew"))
            return Backend.data("payment.json").getAsJsonObject().getAsJsonArray("paymentgateways");
        JsonObject basic = AccountApi.account(accountNo).getAsJsonObject("basicdetail");
        return "1".equals(str(basic, "iswalletenable")) && basic.has("walletdetails") ? basic.getAsJsonObject("walletdetails").getAsJsonArray("paymentgatwayname") : new JsonArray();
    }

    /** An encoded amount as "0.00", or "" when it is not a number. */
    private static String amount(String encoded) {
        try {
            return AccountApi.money(Double.parseDouble(decode(encoded)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
