/*
 * Stand-in for the payment hosts (a billing service, not rebuilt): the phone-card recharge answers
 * unpaid, the bank pay hosts answer the address of a page saying the order is unpaid, and the pay
 * pages show that. Nothing is ever credited. Only a test's own call to answerPaid changes the card
 * answer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class Billing {

    private static volatile boolean paid = false;
    private static volatile Map<String, String> lastCardRequest;

    private Billing() {
    }

    /** For a test: whether the card recharge answers "Success". */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /** The parameters of the last phone-card recharge that was posted. */
    public static Map<String, String> lastCardRequest() {
        return lastCardRequest;
    }

    static boolean handle(HttpExchange ex, String path, Map<String, String> params) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/YeePayMobileCard/YeePayMobileCardRecharge")) {
            lastCardRequest = params;
            Http.send(ex, 200, "text/plain; charset=utf-8", paid ? "Success" : "Unpaid");
        } else if (path.equals("/YeePayMobileBank/YeePayMobileBankRecharge")
                || path.equals("/YeepayMobileWeb/MobileYeePayInterface.aspx")) {
            String money = params.containsKey("Money") ? params.get("Money") : "";
            Http.send(ex, 200, "text/plain; charset=utf-8", "http://" + host + "/pay/order?money=" + money);
        } else if (path.equals("/pay/order") || path.startsWith("/AliPayMoblie/") || path.startsWith("/alipayMobile/")) {
            String money = params.containsKey("money") ? params.get("money") : "";
            Http.send(ex, 200, "text/html; charset=utf-8", "<html><head><title>支付</title></head><body><p>订单金额 "
                    + money + " 元:未支付</p></body></html>");
        } else {
            return false;
        }
        return true;
    }
}
