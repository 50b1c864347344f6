// Stand-in for the merchant server (ApiUrls.BASE_URL). The real server can't be reached from here,
// so this small server does its work in memory, seeded from stubs/merchants.json.
package merchantserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the merchant server: one endpoint per ApiUrls constant under
 * http://localhost:8089/merchant/. Every endpoint but "terms" (GET, HTML) takes a JSON POST and
 * answers HTTP 200 with JSON: "code" S00 on success, F03 for an unknown session, F00 with a
 * "message" for a refused request, F04 for a missing or wrong "hash" header. OTPs are "sent" by
 * printing them to System.out; tests read them with {@link #lastOtp(String)}.
 */
public class MerchantServer {

    public static final int PORT = 8089;
    static final String SEED_FILE = "stubs/merchants.json";
    /** Rows per page of the transaction statement (the app pages on until a page is short). */
    static final int STATEMENT_PAGE_SIZE = 10;
    /** The JSON endpoints (POST), as ApiUrls names them; "terms" is the one GET. */
    static final List<String> ENDPOINTS = List.of("versionCheck", "login", "forgotPassword/otp",
            "forgotPassword/reset", "resendOtp", "verifyOtp", "register", "userDetails", "changePassword",
            "logout", "receipts", "transactions", "bankList", "offlinePayment", "offlinePayment/verify", "withdraw");

    private static MerchantServer running;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    // State, reloaded from the seed by reset(); guarded by this.
    private JSONObject seed;
    private final Map<String, Merchant> merchants = new LinkedHashMap<>(); // by mobile number
    private final Map<String, String> sessions = new HashMap<>();          // session id -> mobile
    private final Map<String, String> otps = new HashMap<>();              // mobile -> last OTP sent
    private final Map<String, JSONObject> registrations = new HashMap<>(); // mobile -> pending sign-up
    private final Map<String, Payment> payments = new HashMap<>();         // customer -> pending payment
    private long nextRef;

    static final class Merchant {
        String mobile, passwordHash, name, email, merchantId;
        double balance;
        /** Newest first; each row as the receipts reply carries it. */
        final List<JSONObject> ledger = new ArrayList<>();
    }

    /** An offline payment waiting for the customer's OTP. */
    static final class Payment {
        final String merchant;
        final double amount;

        Payment(String merchant, double amount) {
            this.merchant = merchant;
            this.amount = amount;
        }
    }

    private MerchantServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/merchant/", this::handle);
        http.start();
        System.out.println("[merchant-server] listening on http://localhost:" + PORT + "/merchant/");
    }

    /** Starts the server in-process on port 8089 unless it already runs (in this class loader). */
    public static synchronized MerchantServer start() {
        if (running == null) {
            try {
                running = new MerchantServer();
            } catch (IOException e) {
                throw new IllegalStateException("merchant server could not start on port " + PORT, e);
            }
        }
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        synchronized (MerchantServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The last OTP "sent" to this mobile number (with or without +91), or null. */
    public static String lastOtp(String mobileNumber) {
        MerchantServer server;
        synchronized (MerchantServer.class) {
            server = running;
        }
        if (server == null) {
            return null;
        }
        synchronized (server) {
            return server.otps.get(mobile(mobileNumber));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Reloads the seed file: fresh merchants and ledgers, no sessions, OTPs or pending requests. */
    public synchronized void reset() {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8));
            merchants.clear();
            sessions.clear();
            otps.clear();
            registrations.clear();
            payments.clear();
            nextRef = 10000001;
            JSONArray list = seed.getJSONArray("merchants");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Merchant m = new Merchant();
                m.mobile = o.getString("mobile");
                m.passwordHash = o.getString("passwordHash");
                m.name = o.getString("name");
                m.email = o.getString("email");
                m.merchantId = o.getString("merchantId");
                seedLedger(m, o.getDouble("balance"), o.getJSONObject("ledger"));
                merchants.put(m.mobile, m);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + SEED_FILE, e);
        }
    }

    /** Each payment is a received row (ref D…) followed by its commission row (ref CC…). */
    private void seedLedger(Merchant m, double balance, JSONObject spec) throws JSONException {
        int count = spec.getInt("payments");
        double base = spec.getDouble("baseAmount"), percent = spec.getDouble("commissionPercent");
        long date = spec.getLong("firstDate"), step = spec.getLong("hoursApart") * 3600_000L;
        double[] amounts = new double[count], commissions = new double[count];
        double net = 0;
        for (int i = 0; i < count; i++) {
            amounts[i] = round(base + (i * 37 % 11) * 25);
            commissions[i] = round(amounts[i] * percent / 100);
            net += amounts[i] - commissions[i];
        }
        m.balance = round(balance - net);
        for (int i = 0; i < count; i++, date += step) {
            String customer = String.format("9%09d", (i + 1) * 104729L % 1_000_000_000L);
            String ref = "D" + nextRef++;
            addRow(m, ref, amounts[i], false, "Payment received", customer, "customer" + (i + 1) + "@example.com", date);
            addRow(m, "CC" + nextRef++, commissions[i], true, "Commission on payment " + ref.substring(1),
                    m.mobile, "commission@ewire.example", date + 60_000L);
        }
    }

    /** Applies the amount to the balance and puts the row on top of the ledger. */
    private void addRow(Merchant m, String ref, double amount, boolean debit, String description,
                        String contactNo, String email, long date) throws JSONException {
        m.balance = round(debit ? m.balance - amount : m.balance + amount);
        m.ledger.add(0, new JSONObject()
                .put("currentBalance", m.balance).put("amount", amount).put("date", date)
                .put("status", "Success").put("transactionRefNo", ref).put("description", description)
                .put("debit", debit).put("contactNo", contactNo).put("email", email));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/merchant/".length());
            String method = ex.getRequestMethod();
            if (path.equals("terms")) {
                String html;
                synchronized (this) {
                    html = seed.getString("termsHtml");
                }
                send(ex, method.equals("GET") ? 200 : 405, "text/html; charset=utf-8", html);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply;
            synchronized (this) {
                reply = method.equals("POST") ? answer(path, ex.getRequestHeaders().getFirst("hash"), body) : null;
            }
            System.out.println("[merchant-server] " + method + " /merchant/" + path + " -> "
                    + (reply == null ? "404" : reply.optString("code")));
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Server error");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON reply for one endpoint, or null when there is no such endpoint. */
    private JSONObject answer(String path, String hash, String body) throws JSONException {
        if (!ENDPOINTS.contains(path)) {
            return null;
        }
        JSONObject in;
        try {
            in = new JSONObject(body);
        } catch (JSONException e) {
            return reply("F00", "The request is not valid JSON");
        }
        switch (path) {
            case "versionCheck": return versionCheck(in);
            case "login": return login(in);
            case "forgotPassword/otp": return forgotPasswordOtp(in);
            case "forgotPassword/reset": return forgotPasswordReset(in);
            case "resendOtp": return resendOtp(in);
            case "verifyOtp": return verifyOtp(in);
            // The register request signs its body, as the receipts requests do below.
            case "register": return sha256(body).equals(hash) ? register(in) : reply("F04", "The request could not be verified");
            default: break;
        }
        // The receipts requests sign their body; the offline payment requests sign the session id.
        if (path.equals("receipts") && !sha256(body).equals(hash)
                || path.startsWith("offlinePayment") && !sha256(in.optString("sessionId")).equals(hash)) {
            return reply("F04", "The request could not be verified");
        }
        Merchant m = merchants.get(sessions.get(in.optString("sessionId")));
        if (m == null) {
            return sessionExpired(path);
        }
        switch (path) {
            case "userDetails": return ok("User details").put("details", new JSONObject()
                    .put("merchantId", m.merchantId).put("name", m.name).put("contactNo", m.mobile)
                    .put("email", m.email).put("balance", String.format(Locale.US, "%.2f", m.balance)));
            case "changePassword": return changePassword(m, in);
            case "logout":
                sessions.remove(in.optString("sessionId"));
                return ok("Logged out successfully");
            case "receipts": return receipts(m, in);
            case "transactions": return transactions(m, in);
            case "bankList": return bankList();
            case "offlinePayment": return offlinePayment(m, in);
            case "offlinePayment/verify": return verifyOfflinePayment(m, in);
            case "withdraw": return withdraw(m, in);
            default: throw new IllegalStateException(path);
        }
    }

    // ---- endpoints ----

    private JSONObject versionCheck(JSONObject in) throws JSONException {
        int[] version = version(in.optString("version"));
        if (version == null) {
            return reply("F00", "The app's version is missing or not valid");
        }
        if (compare(version, version(seed.getString("currentVersion"))) >= 0) {
            return reply("V00", "The app is up to date");
        }
        if (compare(version, version(seed.getString("lowestVersion"))) >= 0) {
            return reply("V02", "A new version of the app is available");
        }
        return reply("V01", "This version of the app is no longer supported. Please install the latest version.");
    }

    private JSONObject login(JSONObject in) throws JSONException {
        Merchant m = merchants.get(mobile(in.optString("username")));
        if (m == null || !m.passwordHash.equals(in.optString("password"))) {
            return reply("F00", "Invalid mobile number or password");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, m.mobile);
        return ok("Login successful").put("details", new JSONObject().put("sessionId", sessionId));
    }

    private JSONObject forgotPasswordOtp(JSONObject in) throws JSONException {
        Merchant m = merchants.get(mobile(in.optString("username")));
        if (m == null) {
            return reply("F00", "No merchant is registered with this mobile number");
        }
        sendOtp(m.mobile, "password reset");
        return ok("An OTP has been sent to your registered mobile number");
    }

    private JSONObject forgotPasswordReset(JSONObject in) throws JSONException {
        Merchant m = merchants.get(mobile(in.optString("username")));
        if (m == null) {
            return reply("F00", "No merchant is registered with this mobile number");
        }
        if (!isOtp(m.mobile, in.optString("key"))) {
            return reply("F00", "Invalid OTP");
        }
        String password = in.optString("password");
        if (password.isEmpty() || !password.equals(in.optString("confirmPassword"))) {
            return reply("F00", "The passwords do not match");
        }
        otps.remove(m.mobile);
        m.passwordHash = password;
        return ok("Your password has been reset. Please log in.");
    }

    /** {username}: a merchant (forgot or change password); {mobileNumber}: a pending OTP (sign-up). */
    private JSONObject resendOtp(JSONObject in) throws JSONException {
        String mobile = in.has("username") ? mobile(in.optString("username")) : mobile(in.optString("mobileNumber"));
        if (in.has("username") ? !merchants.containsKey(mobile) : !otps.containsKey(mobile)) {
            String message = "There is no OTP to resend to this mobile number";
            return reply("F00", message).put("details", message);
        }
        sendOtp(mobile, "resend");
        return ok("OTP sent again").put("details", "A new OTP has been sent to " + mobile);
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String mobile = mobile(in.optString("mobileNo"));
        if (!mobile.matches("\\d{10}")) {
            return reply("F00", "Enter a valid 10-digit mobile number");
        }
        for (String key : new String[]{"firstName", "password", "emailAddress"}) {
            if (in.optString(key).trim().isEmpty()) {
                return reply("F00", "Missing " + key);
            }
        }
        if (merchants.containsKey(mobile)) {
            return reply("F00", "This mobile number is already registered");
        }
        registrations.put(mobile, in);
        sendOtp(mobile, "registration");
        return ok("An OTP has been sent to " + mobile);
    }

    private JSONObject verifyOtp(JSONObject in) throws JSONException {
        String mobile = mobile(in.optString("mobileNumber"));
        JSONObject form = registrations.get(mobile);
        if (form == null || !isOtp(mobile, in.optString("key"))) {
            return reply("F00", "Invalid OTP").put("status", "Failed");
        }
        registrations.remove(mobile);
        otps.remove(mobile);
        Merchant m = new Merchant();
        m.mobile = mobile;
        // Registration sends the password as typed; login sends its SHA-256 (CryptoUtils.encodePassword).
        m.passwordHash = sha256(form.optString("password"));
        m.name = (form.optString("firstName") + " " + form.optString("lastName")).trim();
        m.email = form.optString("emailAddress");
        int number = 1001 + merchants.size();
        while (merchantIdTaken("MER" + number)) {
            number++;
        }
        m.merchantId = "MER" + number;
        merchants.put(mobile, m);
        return ok("Registration successful").put("status", "Success").put("response",
                new JSONObject().put("details", "Your merchant account is verified. Please log in.").toString());
    }

    private JSONObject changePassword(Merchant m, JSONObject in) throws JSONException {
        if (!m.passwordHash.equals(in.optString("password"))) {
            return reply("F00", "The current password is not correct");
        }
        String password = in.optString("newPassword");
        if (password.isEmpty() || !password.equals(in.optString("confirmPassword"))) {
            return reply("F00", "The new passwords do not match");
        }
        m.passwordHash = password;
        return ok("Your password has been changed");
    }

    /** {page (from 0), size} → "response": the text of {details: {totalElements, totalPages, content}}. */
    private JSONObject receipts(Merchant m, JSONObject in) throws JSONException {
        int page = in.optInt("page", 0), size = in.optInt("size", 20);
        if (page < 0 || size <= 0) {
            return reply("F00", "Invalid page");
        }
        int total = m.ledger.size();
        JSONArray content = new JSONArray();
        for (long i = (long) page * size; i < Math.min(total, (long) (page + 1) * size); i++) {
            content.put(m.ledger.get((int) i));
        }
        JSONObject details = new JSONObject().put("totalElements", total)
                .put("totalPages", (total + size - 1) / size).put("content", content);
        return ok("Receipts").put("response", new JSONObject().put("details", details).toString());
    }

    /** {page (from 0)} → "details": that page of the ledger, STATEMENT_PAGE_SIZE rows. */
    private JSONObject transactions(Merchant m, JSONObject in) throws JSONException {
        int page = in.optInt("page", 0);
        if (page < 0) {
            return reply("F00", "Invalid page");
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        JSONArray details = new JSONArray();
        for (long i = (long) page * STATEMENT_PAGE_SIZE; i < Math.min(m.ledger.size(), (long) (page + 1) * STATEMENT_PAGE_SIZE); i++) {
            JSONObject row = m.ledger.get((int) i);
            details.put(new JSONObject().put("amount", row.getDouble("amount"))
                    .put("transactionRefNo", row.getString("transactionRefNo")).put("status", row.getString("status"))
                    .put("description", row.getString("description"))
                    .put("created", format.format(new Date(row.getLong("date")))));
        }
        return ok("Transactions").put("details", details);
    }

    private JSONObject bankList() throws JSONException {
        JSONArray banks = seed.getJSONArray("banks"), details = new JSONArray();
        for (int i = 0; i < banks.length(); i++) {
            details.put(new JSONObject().put("bankName", banks.getString(i)));
        }
        return ok("Bank list").put("status", "Success").put("details", details);
    }

    private JSONObject offlinePayment(Merchant m, JSONObject in) throws JSONException {
        String customer = mobile(in.optString("mobileNumber"));
        double amount = amount(in);
        if (!customer.matches("\\d{10}")) {
            return reply("F00", "Enter a valid 10-digit mobile number");
        }
        if (amount <= 0) {
            return reply("F00", "Enter a valid amount");
        }
        payments.put(customer, new Payment(m.mobile, amount));
        sendOtp(customer, "offline payment of " + amount + " to " + m.merchantId);
        return ok("An OTP has been sent to the customer's mobile number");
    }

    private JSONObject verifyOfflinePayment(Merchant m, JSONObject in) throws JSONException {
        String customer = mobile(in.optString("mobileNumber"));
        Payment payment = payments.get(customer);
        if (payment == null || !payment.merchant.equals(m.mobile) || payment.amount != amount(in)) {
            return reply("F00", "There is no pending payment for this number and amount");
        }
        if (!isOtp(customer, in.optString("key"))) {
            return reply("F00", "Invalid OTP");
        }
        payments.remove(customer);
        otps.remove(customer);
        addRow(m, "D" + nextRef++, payment.amount, false, "Offline payment received", customer, "",
                System.currentTimeMillis());
        return ok("Payment of " + money(payment.amount) + " received");
    }

    private JSONObject withdraw(Merchant m, JSONObject in) throws JSONException {
        double amount = amount(in);
        if (amount <= 0) {
            return reply("F00", "Enter a valid amount");
        }
        for (String key : new String[]{"accountNumber", "ifscCode", "accountHolderName", "bankName"}) {
            if (in.optString(key).trim().isEmpty()) {
                return reply("F00", "Missing " + key);
            }
        }
        if (amount > m.balance) {
            return reply("F00", "Insufficient balance");
        }
        String account = in.optString("accountNumber").trim();
        addRow(m, "W" + nextRef++, amount, true, "Withdrawal to " + in.optString("bankName") + " a/c XX"
                + account.substring(Math.max(0, account.length() - 4)), m.mobile, m.email, System.currentTimeMillis());
        return ok("Your withdrawal request of " + money(amount) + " has been accepted");
    }

    // ---- helpers ----

    private JSONObject sessionExpired(String path) throws JSONException {
        JSONObject reply = reply("F03", "Your session has expired. Please log in again.");
        return path.equals("bankList") ? reply.put("status", "Failed") : reply;
    }

    private static JSONObject ok(String message) throws JSONException {
        return reply("S00", message);
    }

    private static JSONObject reply(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private void sendOtp(String mobile, String purpose) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(mobile, otp);
        System.out.println("[merchant-server] OTP for " + mobile + " (" + purpose + "): " + otp);
    }

    private boolean isOtp(String mobile, String key) {
        return otps.containsKey(mobile) && otps.get(mobile).equals(key.trim());
    }

    private boolean merchantIdTaken(String id) {
        return merchants.values().stream().anyMatch(m -> m.merchantId.equals(id));
    }

    /** The login name form of a number: the registration screen prefixes "+91". */
    private static String mobile(String number) {
        String s = number == null ? "" : number.trim();
        return s.startsWith("+91") && s.length() == 13 ? s.substring(3) : s;
    }

    /** The request's "amount" (number or text), rounded to paise; -1 when it is not a number. */
    private static double amount(JSONObject in) {
        try {
            double amount = Double.parseDouble(in.optString("amount").trim());
            return Double.isFinite(amount) ? round(amount) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "Rs %.2f", amount);
    }

    private static int[] version(String text) {
        if (!text.matches("\\d{1,9}(\\.\\d{1,9})*")) {
            return null;
        }
        String[] parts = text.split("\\.");
        int[] version = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            version[i] = Integer.parseInt(parts[i]);
        }
        return version;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** Lowercase hex SHA-256 of the text's UTF-8 bytes, as the app's CryptoUtils and HashUtils make it. */
    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
