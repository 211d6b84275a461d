/*
 * Stand-in for the payment gateways (billdesk, paytm, tpsl), a billing service that is not
 * rebuilt. The app's hand-off screen posts a transaction here (resource "PaymentGateway") and gets
 * the gateway's raw answer in that gateway's format. Every payment is answered NOT paid; only a
 * test's own call to payNextAs(true) makes the next one paid. The backend asks isPaid() before it
 * finishes a transaction.
 */
package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentGateway {

    private static final Map<String, Boolean> PAID = new ConcurrentHashMap<>();
    private static volatile boolean payNext;

    private PaymentGateway() {
    }

    /** For tests only: the next payment posted to the gateway is answered paid (or not). */
    public static void payNextAs(boolean paid) {
        payNext = paid;
    }

    /** Whether the gateway took the money for this transaction. */
    public static boolean isPaid(String transactionId) {
        return transactionId != null && PAID.getOrDefault(transactionId, false);
    }

    public static void install() {
        Backend.route("PaymentGateway", PaymentGateway::pay);
        Backend.onReset(() -> {
            PAID.clear();
            payNext = false;
        });
    }

    private static Object pay(Backend.Request req) {
        String pg = req.any("pg");
        String txn = req.any("txnid");
        String amount = req.any("amount");
        if (pg == null || txn == null || amount == null) {
            return "error=missing pg, txnid or amount";
        }
        boolean paid = payNext;
        payNext = false;
        PAID.put(txn, paid);
        return answer(pg, txn, amount, paid);
    }

    /** The raw answer in the gateway's own format (success codes 0300 / RESPCODE=01 / 0300). */
    static String answer(String pg, String txn, String amount, boolean paid) {
        String ref = "GW" + Math.abs(txn.hashCode());
        switch (pg.toLowerCase()) {
            case "billdesk":
                // ... | 13 date | 14 auth status | ...
                return String.join("|", "CABLECO", txn, ref, "NA", amount, "NA", "NA", "01", "INR", "NA", "NA", "NA", "NA",
                        "01-01-2024 10:00:00", paid ? "0300" : "0399", "NA", paid ? "Success" : "Transaction failed");
            case "paytm":
                return "Bundle[{STATUS=" + (paid ? "TXN_SUCCESS" : "TXN_FAILURE") + ", BANKNAME=NA, ORDERID=" + txn
                        + ", TXNAMOUNT=" + amount + ", MID=CABLECO, TXNID=" + ref + ", CURRENCY=INR, BANKTXNID=" + ref
                        + ", RESPCODE=" + (paid ? "01" : "227") + ", RESPMSG=" + (paid ? "Txn Success" : "Txn Failed") + "}]";
            case "tpsl":
                return "txn_status=" + (paid ? "0300" : "0399") + "|txn_msg=" + (paid ? "success" : "failure")
                        + "|clnt_txn_ref=" + txn + "|tpsl_txn_id=" + ref + "|txn_amt=" + amount;
            default:
                PAID.put(txn, false);
                return "error=unknown gateway " + pg;
        }
    }
}
