// Stand-in for the app's backend server: an HTTP server on loopback that prints the SMS codes it "sends",
// logs in by password or code, keeps sessions under their cookie and serves stubs/backend/data.json.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {

    private static class Data {
        List<Map<String, String>> accounts;
        List<Map<String, String>> enterprises;
        Map<String, String> pages;
    }

    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Map<String, String>> accounts = new HashMap<>();
    public static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    public static final Map<String, String> pushIds = new HashMap<>();
    private static Data data;
    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8), Data.class);
        for (Map<String, String> user : data.accounts) {
            accounts.put(user.get("user_account"), user);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        byte[] body = gson.toJson(answer(exchange.getRequestURI().getPath().substring(1), form, cookie))
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> answer(String path, Map<String, String> form, String cookie) {
        switch (path) {
            case "sendSms": {
                String phone = form.get("phone");
                if (!phone.matches("\\d{11}")) {
                    return result(400, "手机号格式不正确", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return result(200, "验证码已发送", null);
            }
            case "login": {
                String account = form.get("account");
                Map<String, String> user = accounts.get(account);
                if ("1".equals(form.get("flag"))) {
                    if (!form.get("pwd").equals(codes.get(account))) {
                        return result(400, "验证码错误", null);
                    }
                    codes.remove(account);
                    if (user == null) {
                        user = new HashMap<>();
                        user.put("user_id", String.valueOf(accounts.size() + 1));
                        user.put("user_account", account);
                        user.put("phone", account);
                        user.put("user_nickname", account);
                        accounts.put(account, user);
                    }
                } else if (user == null || !form.get("pwd").equals(user.get("password"))) {
                    return result(400, "账号或密码错误", null);
                }
                sessions.put(cookie, account);
                Map<String, String> userData = new HashMap<>(user);
                userData.remove("password");
                return result(200, "登录成功", userData);
            }
            case "saveJpushID": {
                String account = sessions.get(cookie);
                if (account == null) {
                    return result(401, "请先登录", null);
                }
                pushIds.put(account, form.get("rid"));
                return result(200, "保存成功", null);
            }
            case "enterpriseList":
                return result(200, "", data.enterprises);
            case "page": {
                String page = data.pages.get(form.get("type"));
                return page == null ? result(404, "页面不存在", null) : result(200, "", page);
            }
            default:
                return result(404, "接口不存在", null);
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
