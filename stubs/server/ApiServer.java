/*
 * Stand-in for the app's API server (AppApi's relative paths), which can't be had here. Plain JDK,
 * users kept in memory for the server's lifetime, answers in the app's BaseResp shape
 * {"code":0,"msg":"…","data":…}: code 0 on success, 1 with a readable msg on every refusal.
 * SMS codes are "sent" by printing them on this console. The guide ad is read from ad.json, and
 * its images are served from ad/ beside it.
 * Run from the project root: java stubs/server/ApiServer.java [port, default 8080] [ad file]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One handler on the loopback address takes every request. A path under /ad/ that names a regular
 * file inside the ad folder beside the ad file is sent back as raw bytes. Any other request body
 * is read by a regex into a flat field map and dispatched by path in the synchronized handle, so
 * the static maps are touched by one request at a time. Register, reset and bind each need a code
 * first issued by /Sms/sendSms for the same phone and type, and useCode consumes it. Account login
 * succeeds only when the MD5 of the stored password plus the sent salt equals the sent password.
 * Unknown paths get a 404 with code 404.
 */
public class ApiServer {
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\w.]+))");
    private static final Map<String, String> passwords = new HashMap<>();  // phone -> md5(password)
    private static final Map<String, String> unionids = new HashMap<>();   // unionid -> phone
    private static final Map<String, String> codes = new HashMap<>();      // phone/type -> code
    private static final SecureRandom random = new SecureRandom();
    private static Path adFile;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        adFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/ad.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                Path image = adFile.resolveSibling(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (exchange.getRequestURI().getPath().startsWith("/ad/") && Files.isRegularFile(image)
                        && image.startsWith(adFile.resolveSibling("ad"))) {
                    exchange.sendResponseHeaders(200, Files.size(image));
                    Files.copy(image, out);
                    return;
                }
                String reply = handle(exchange.getRequestURI().getPath(), parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                byte[] body = (reply == null ? "{\"code\":404,\"msg\":\"接口不存在\"}" : reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
                out.write(body);
            }
        });
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/");
    }

    static synchronized String handle(String path, Map<String, String> p) throws IOException {
        String phone = p.get("phone");
        switch (path) {
            case "/Sms/sendSms": {
                String type = p.get("sms_type");
                if (phone == null || type == null || !type.matches("login|register|reset_pwd")) return fail("请求参数错误");
                if (type.equals("register") && passwords.containsKey(phone)) return fail("该手机号已注册");
                if (type.equals("reset_pwd") && !passwords.containsKey(phone)) return fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "/" + type, code);
                System.out.println("SMS phone=" + phone + " type=" + type + " code=" + code);
                return ok("null");
            }
            case "/Login/bindPhone":
                if (!useCode(phone, "login", p.get("sms_code"))) return fail("验证码错误");
                passwords.putIfAbsent(phone, null);
                return login(phone, p.get("unionid"));
            case "/Login/register":
                if (passwords.containsKey(phone)) return fail("该手机号已注册");
                if (!useCode(phone, "register", p.get("sms_code"))) return fail("验证码错误");
                passwords.put(phone, p.get("password"));
                return login(phone, null);
            case "/Login/resetPassword":
                if (!passwords.containsKey(phone)) return fail("该手机号未注册");
                if (!useCode(phone, "reset_pwd", p.get("sms_code"))) return fail("验证码错误");
                passwords.put(phone, p.get("password"));
                return login(phone, null);
            case "/Login/loginWithAccount": {
                String stored = passwords.get(phone);
                if (stored == null || !md5(stored + p.get("salt")).equals(p.get("password"))) return fail("手机号或密码错误");
                return login(phone, p.get("unionid"));
            }
            case "/Login/wxLogin": {
                String bound = p.get("unionid") == null ? null : unionids.get(p.get("unionid"));
                return bound == null ? ok("{\"is_new\":1}") : ok("{\"auth\":\"" + token() + "\",\"is_new\":0}");
            }
            case "/Advertisment/getAppAd":
                return ok(new String(Files.readAllBytes(adFile), StandardCharsets.UTF_8));
            default:
                return null;
        }
    }

    /** The code must be the last one sent for that phone and type; it is used once. */
    private static boolean useCode(String phone, String type, String code) {
        return code != null && codes.remove(phone + "/" + type, code);
    }

    private static String login(String phone, String unionid) {
        if (unionid != null && !unionid.isEmpty()) unionids.put(unionid, phone);
        return ok("{\"auth\":\"" + token() + "\"}");
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":\"" + msg + "\",\"data\":null}";
    }

    /** Reads the flat JSON object that the app's params classes make. */
    static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        return fields;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && ++i < s.length()) {
                c = s.charAt(i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app's MD5Utils makes it. */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
