// Stand-in for the game platform's server, on a loopback port that HSP_SERVER_URL names. /login
// gives each Baidu uid one member number; /payment/prepare knows a few products and asks a member
// to open the agreement page (returnUrl) once before it prepares a new tx id; /payment/addItem
// gives the item once per prepared tx id.
package platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONObject;

public class PlatformServer implements HttpHandler {
    // product id: name, price in yuan
    private static final Map<String, String[]> PRODUCTS = new HashMap<String, String[]>();

    static {
        PRODUCTS.put("gem_60", new String[] {"60 Gems", "6.00"});
        PRODUCTS.put("gem_300", new String[] {"300 Gems", "30.00"});
    }

    private final HttpServer http;
    private final Map<String, Long> members = new HashMap<String, Long>();
    private final Set<Long> agreed = new HashSet<Long>();
    private final Map<Long, String> prepared = new HashMap<Long, String>();
    private long lastTxId = 7000;

    /**
     * Starts on the port of the given URL, on loopback only.
     */
    public PlatformServer(String url) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            if (path.equals("/payment/agreement")) {
                // the page that a member opens to agree to the payment terms
                agreed.add(Long.parseLong(exchange.getRequestURI().getQuery().replace("memberNo=", "")));
                answer = "<html><body>Payment terms agreed.</body></html>";
            } else {
                JSONObject in = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                if (path.equals("/login")) {
                    answer = login(in).toString();
                } else if (path.equals("/payment/prepare")) {
                    answer = prepare(in, host).toString();
                } else if (path.equals("/payment/addItem")) {
                    answer = addItem(in).toString();
                } else {
                    status = 404;
                    answer = "not found";
                }
            }
        } catch (Exception e) {
            status = 400;
            answer = "bad request: " + e;
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject login(JSONObject in) throws Exception {
        String uid = in.optString("idpUid");
        if (uid.isEmpty() || in.optString("accessToken").isEmpty()) {
            return result(16386, "invalid idp account");
        }
        if (!members.containsKey(uid)) {
            members.put(uid, 100001L + members.size());
        }
        return result(0, "login success").put("memberNo", members.get(uid));
    }

    private JSONObject prepare(JSONObject in, String host) throws Exception {
        long memberNo = in.getLong("memberNo");
        String[] product = PRODUCTS.get(in.getString("productId"));
        if (memberNo <= 0) {
            return result(655617, "not logged in");
        }
        if (product == null) {
            return result(655361, "unknown product");
        }
        if (!agreed.contains(memberNo)) {
            return result(655618, "payment agreement needed")
                    .put("returnUrl", host + "/payment/agreement?memberNo=" + memberNo);
        }
        long txId = ++lastTxId;
        prepared.put(txId, memberNo + "/" + in.getString("productId"));
        return result(0, "prepared").put("txId", txId).put("billingPaymentSequence", "BP" + txId)
                .put("price", product[1]).put("productName", product[0]).put("paymentStatus", "PREPARED");
    }

    private JSONObject addItem(JSONObject in) throws Exception {
        long txId = in.getLong("txId");
        String owner = in.getLong("memberNo") + "/" + in.getString("productId");
        if (!owner.equals(prepared.get(txId))) {
            return result(655620, "unknown or used tx id").put("paymentStatus", "FAILED");
        }
        prepared.remove(txId);
        return result(0, "item added").put("txId", txId).put("paymentStatus", "COMPLETE");
    }

    private static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
