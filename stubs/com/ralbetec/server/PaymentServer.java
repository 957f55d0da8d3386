/*
 * Stand-in for the payment server (https://api.ralbetec.com/) and for the URL shortener the library
 * calls (www.googleapis.com/urlshortener, which no longer exists); neither can be had here. It listens
 * on this machine (the loopback address), prints every request and answer, and answers unpaid:
 * - payment/inapp_sms and payment/inapp_bank open a transaction and offer its SMS options or the
 *   pages of the two bank gateways (which it serves too, under bank/);
 * - payment/inapp_card and payment/confirm (Google Play) are refused with a message;
 * - payment/inapp (status poll) answers "pending" (error_code 9) once for a transaction, then refused;
 * - client/check_version answers "no update"; paypal/* find no PayPal transaction;
 * - urlshortener/v1/url keeps a long URL under a short id, and s/<id> redirects to it.
 * Error codes: 1 no api_key, 2 refused, 3 unknown transaction, 4 bad request, 9 pending. Messages
 * follow the request's lang (en or vi). Each answer comes from a protected method, so that a test
 * may answer otherwise.
 */
package com.ralbetec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServer {

    public static final int PENDING = 9;
    private static final int[] SMS_AMOUNTS = { 500, 1000, 2000, 3000, 4000, 5000, 10000, 15000 };

    private final HttpServer mServer;
    private final PrintStream mOut;
    private final AtomicInteger mLastId = new AtomicInteger(1000);
    /** Status polls so far of each transaction this server opened. */
    private final Map<String, Integer> mPolls = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> mShortUrls = new ConcurrentHashMap<String, String>();

    /**
     * Starts listening on the loopback address at port (0: any free port).
     */
    public PaymentServer(int port, PrintStream out) throws IOException {
        mOut = out;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /** The base address, for the meta-data RALBETEC_SERVER_URL. */
    public String getUrl() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** The shortener's address, for the meta-data RALBETEC_SHORTENER_URL. */
    public String getShortenerUrl() {
        return getUrl() + "urlshortener/v1/url";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = read(exchange.getRequestBody());
        mOut.println("<- " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        try {
            if (path.startsWith("s/") && mShortUrls.containsKey(path.substring(2))) {
                mOut.println("-> 301 " + mShortUrls.get(path.substring(2)));
                exchange.getResponseHeaders().set("Location", mShortUrls.get(path.substring(2)));
                exchange.sendResponseHeaders(301, -1);
            } else if (path.startsWith("bank/")) {
                String[] parts = path.split("/");
                send(exchange, 200, "text/html", "<html><body><h1>" + parts[1] + "</h1><p>Transaction "
                        + parts[parts.length - 1] + ": this stand-in takes no payment.</p></body></html>");
            } else if (path.equals("urlshortener/v1/url")) {
                answer(exchange, shorten(new JSONObject(body).getString("longUrl")));
            } else {
                Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
                Map<String, String> form = decode(body);
                String lang = query.get("lang");
                if (query.get("api_key") == null || query.get("api_key").isEmpty()) {
                    answer(exchange, refused(1, text(lang, "Missing api_key", "Thiếu api_key")));
                } else if (path.equals("payment/inapp_sms")) {
                    answer(exchange, sms(form, lang));
                } else if (path.equals("payment/inapp_bank")) {
                    answer(exchange, bank(form, lang));
                } else if (path.equals("payment/inapp_card")) {
                    answer(exchange, card(form, lang));
                } else if (path.equals("payment/confirm")) {
                    answer(exchange, confirm(form, lang));
                } else if (path.equals("payment/inapp")) {
                    answer(exchange, status(form, lang));
                } else if (path.equals("client/check_version")) {
                    answer(exchange, version(form, lang));
                } else if (path.equals("paypal/resend_mail") || path.equals("paypal/refund")) {
                    answer(exchange, refused(3, text(lang, "No such PayPal transaction", "Không có giao dịch PayPal này")));
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                }
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage());
        }
        exchange.close();
    }

    /** Opens a transaction and offers one SMS per standard amount. */
    protected JSONObject sms(Map<String, String> form, String lang) throws JSONException {
        String id = open();
        JSONArray options = new JSONArray();
        for (int i = 0; i < SMS_AMOUNTS.length; i++) {
            options.put(new JSONObject().put("amount", SMS_AMOUNTS[i]).put("send", "8" + i + "76").put("sms", "RB " + id));
        }
        return ok(new JSONObject().put("inapp_id", id).put("options", options));
    }

    /** Opens a transaction and offers the two gateways' pages for the amount. */
    protected JSONObject bank(Map<String, String> form, String lang) throws JSONException {
        long amount = form.containsKey("amount") ? Long.parseLong(form.get("amount")) : 0;
        if (amount <= 0) {
            return refused(4, text(lang, "Invalid amount", "Số tiền không hợp lệ"));
        }
        String id = open();
        JSONArray options = new JSONArray();
        for (String gateway : new String[] { "smartlink", "onepay" }) {
            options.put(new JSONObject().put("amount", amount).put("bank", gateway)
                    .put("url", getUrl() + "bank/" + gateway + "/" + id).put("currency", "VND"));
        }
        return ok(new JSONObject().put("inapp_id", id).put("options", options));
    }

    protected JSONObject card(Map<String, String> form, String lang) throws JSONException {
        return refused(2, text(lang, "The card was refused", "Thẻ bị từ chối"));
    }

    protected JSONObject confirm(Map<String, String> form, String lang) throws JSONException {
        return refused(2, text(lang, "The purchase could not be verified", "Không xác minh được giao dịch"));
    }

    /** Pending at the first poll of a transaction, refused after. */
    protected JSONObject status(Map<String, String> form, String lang) throws JSONException {
        String id = form.get("inapp_id");
        if (id == null || !mPolls.containsKey(id)) {
            return refused(3, text(lang, "Unknown transaction", "Không có giao dịch này"));
        }
        if (mPolls.merge(id, 1, Integer::sum) == 1) {
            return refused(PENDING, text(lang, "Waiting for the payment", "Đang chờ thanh toán"));
        }
        return refused(2, text(lang, "No payment was received", "Chưa nhận được thanh toán"));
    }

    protected JSONObject version(Map<String, String> form, String lang) throws JSONException {
        return ok(new JSONObject().put("status", false));
    }

    protected String open() {
        String id = String.valueOf(mLastId.incrementAndGet());
        mPolls.put(id, 0);
        return id;
    }

    protected static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", true).put("error_code", 0).put("message", "").put("data", data);
    }

    protected static JSONObject refused(int code, String message) throws JSONException {
        return new JSONObject().put("status", false).put("error_code", code).put("message", message);
    }

    private JSONObject shorten(String longUrl) throws JSONException {
        String id = Integer.toString(mShortUrls.size() + 1, 36);
        mShortUrls.put(id, longUrl);
        return new JSONObject().put("kind", "urlshortener#url").put("id", getUrl() + "s/" + id).put("longUrl", longUrl);
    }

    private static String text(String lang, String english, String vietnamese) {
        return "vi".equals(lang) ? vietnamese : english;
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private void answer(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        mOut.println("-> " + code + " " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Runs the stand-in alone: PaymentServer [port]. */
    public static void main(String[] args) throws IOException {
        PaymentServer server = new PaymentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, System.out);
        System.out.println("payment server stand-in at " + server.getUrl() + ", shortener at " + server.getShortenerUrl());
    }
}
