// Stand-in for the app's userapi server, which can't be had here: an HTTPS server on
// 127.0.0.1:443 that answers the modes the app posts, from stubs/seed.json, keeping what the app
// adds in memory. The JVM settings of the pom (stubs/hosts, stubs/userapi.p12) point the app's
// host names at it.
package userapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UserApiServer {

    /** The seed data plus what the app has added: users, routes, customers, products, orders... */
    public static JsonObject data;
    /** The OTP last sent to each member id, as logged. */
    public static final Map<String, String> otps = new HashMap<>();
    /** The attendance photo last uploaded by each user id. */
    public static final Map<String, byte[]> selfies = new HashMap<>();

    private static HttpsServer server;
    private static final SecureRandom random = new SecureRandom();

    /** Loads the seed data afresh and starts the server, once per JVM. */
    public static synchronized void start() throws Exception {
        data = JsonParser.parseReader(new FileReader("stubs/seed.json")).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            u.addProperty("pass", sha512(u.get("password").getAsString()));
        }
        otps.clear();
        selfies.clear();
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/salesforce/webservice/userapi", UserApiServer::handle);
        server.createContext("/webservice/userapi", UserApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject answer;
        synchronized (UserApiServer.class) {
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
                JsonObject req = JsonParser.parseString(new String(parts.get("obj"), StandardCharsets.UTF_8)).getAsJsonObject();
                answer = uploadSelfie(req, parts.get("imgfile"));
            } else {
                answer = answer(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject answer(JsonObject req) {
        switch (text(req, "mode")) {
            case "getLoginStatus": {
                JsonObject user = find("users", "memid", text(req, "txtusername"));
                if (user == null || !text(user, "pass").equals(text(req, "txtpassword"))) {
                    return status(0, "Invalid Id or Password");
                }
                JsonObject bean = new JsonObject();
                bean.add("id", user.get("id"));
                bean.add("name", user.get("name"));
                JsonArray response = new JsonArray();
                response.add(bean);
                return list(response);
            }
            case "ForgetPassword": {
                JsonObject user = find("users", "memid", text(req, "memid"));
                if (user == null || !text(user, "mobile").equals(text(req, "mobile"))) {
                    return status(0, "Id and Mobile Number do not match");
                }
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(text(user, "memid"), otp);
                Logger.getLogger("userapi").info("OTP for " + text(user, "memid") + ": " + otp);
                return status(1, "OTP sent to your mobile number");
            }
            case "ResetPassword": {
                String otp = otps.get(text(req, "memid"));
                if (otp == null || !otp.equals(text(req, "otp"))) {
                    return status(0, "Invalid OTP");
                }
                otps.remove(text(req, "memid"));
                find("users", "memid", text(req, "memid")).addProperty("pass", sha512(text(req, "newpass")));
                return status(1, "Password reset successfully");
            }
            case "changepassword": {
                JsonObject user = find("users", "id", text(req, "id"));
                if (user == null || !text(user, "pass").equals(text(req, "opass"))) {
                    return status(0, "Old Password is wrong");
                }
                user.addProperty("pass", text(req, "npass"));
                return status(1, "Password changed successfully");
            }
            case "getallroute":
                return list(filter("routes", "userid", text(req, "userid")));
            case "getroutecustomer":
                return list(filter("customers", "route", text(req, "route")));
            case "addcustomer":
                req.addProperty("id", String.valueOf(101 + data.getAsJsonArray("customers").size()));
                return store("customers", req, "Customer added successfully");
            case "getallproduct":
                return list(data.getAsJsonArray("products"));
            case "addorder": {
                if (find("customers", "id", text(req, "custid")) == null) {
                    return status(0, "Unknown customer");
                }
                for (JsonElement line : req.getAsJsonArray("subdata")) {
                    if (find("products", "id", text(line.getAsJsonObject(), "proid")) == null) {
                        return status(0, "Unknown product");
                    }
                }
                return store("orders", req, "Order placed successfully");
            }
            case "expensetype":
                return list(data.getAsJsonArray("expensetypes"));
            case "addexpense":
                return store("expenses", req, "Expense added successfully");
            case "adddailylog":
                return store("dailylogs", req, "Daily log saved successfully");
            case "getDashbaord":
                return list(dashboard(text(req, "userid")));
            default:
                return status(0, "Unknown mode");
        }
    }

    /** The user's expense amounts summed, and their orders' quantity times price summed. */
    private static JsonArray dashboard(String userId) {
        BigDecimal expense = BigDecimal.ZERO;
        for (JsonElement e : filter("expenses", "userid", userId)) {
            expense = expense.add(new BigDecimal(text(e.getAsJsonObject(), "amount")));
        }
        BigDecimal business = BigDecimal.ZERO;
        for (JsonElement order : filter("orders", "userid", userId)) {
            for (JsonElement line : order.getAsJsonObject().getAsJsonArray("subdata")) {
                JsonObject product = find("products", "id", text(line.getAsJsonObject(), "proid"));
                business = business.add(new BigDecimal(text(line.getAsJsonObject(), "qty")).multiply(new BigDecimal(text(product, "price"))));
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("expense", expense.toPlainString());
        totals.addProperty("busiess", business.toPlainString());
        JsonArray response = new JsonArray();
        response.add(totals);
        return response;
    }

    private static JsonObject uploadSelfie(JsonObject req, byte[] image) {
        if (!"uploadselfi".equals(text(req, "mode")) || image == null) {
            return status(0, "Image required");
        }
        selfies.put(text(req, "userid"), image);
        return status(1, "Attendance marked successfully");
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static JsonObject store(String table, JsonObject row, String message) {
        data.getAsJsonArray(table).add(row);
        return status(1, message);
    }

    private static JsonObject find(String table, String key, String value) {
        JsonArray rows = filter(table, key, value);
        return rows.isEmpty() ? null : rows.get(0).getAsJsonObject();
    }

    private static JsonArray filter(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (text(row.getAsJsonObject(), key).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject list(JsonArray response) {
        JsonObject answer = status(response.isEmpty() ? 0 : 1, response.isEmpty() ? "No Data Found" : "Success");
        answer.add("response", response);
        return answer;
    }

    private static JsonObject status(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
