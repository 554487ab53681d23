// Stand-in for the app's backend server: an HTTP server on loopback that prints the SMS codes it "sends",
// logs in by password or code, keeps sessions under their cookie and serves stubs/backend/data.json.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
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
    public static final Map<String, String> codes = new HashMap<>();
    public static final Map<String, String> pushIds = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static Data data;

    public static synchronized void start(int port) throws IOException {
        if (data == null) {
            data = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8"), Data.class);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", BackendStub::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], URLDecoder.decode(nameValue[nameValue.length - 1], "UTF-8"));
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        byte[] body = gson.toJson(answer(exchange.getRequestURI().getPath(), form, cookie)).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, Object> answer(String path, Map<String, String> form, String cookie) {
        String account = form.get("account");
        Map<String, String> user = null;
        for (Map<String, String> each : data.accounts) {
            if (each.get("user_account").equals(account)) {
                user = each;
            }
        }
        switch (path) {
            case "/sendSms":
                String phone = form.get("phone");
                if (!phone.matches("\\d{11}")) {
                    return result(400, "手机号格式不正确", null);
                }
                codes.put(phone, String.format("%06d", new SecureRandom().nextInt(1000000)));
                System.out.println("SMS to " + phone + ": " + codes.get(phone));
                return result(200, "验证码已发送", null);
            case "/login":
                boolean byCode = "1".equals(form.get("flag"));
                if (byCode ? !form.get("pwd").equals(codes.get(account))
                        : user == null || !form.get("pwd").equals(user.get("password"))) {
                    return result(400, byCode ? "验证码错误" : "账号或密码错误", null);
                }
                if (user == null) {
                    user = new HashMap<>();
                    user.put("user_id", String.valueOf(data.accounts.size() + 1));
                    user.put("user_account", account);
                    user.put("phone", account);
                    user.put("user_nickname", account);
                    data.accounts.add(user);
                }
                codes.remove(account);
                sessions.put(cookie, account);
                Map<String, String> userData = new HashMap<>(user);
                userData.remove("password");
                return result(200, "登录成功", userData);
            case "/saveJpushID":
                if (!sessions.containsKey(cookie)) {
                    return result(401, "请先登录", null);
                }
                pushIds.put(sessions.get(cookie), form.get("rid"));
                return result(200, "保存成功", null);
            case "/enterpriseList":
                return result(200, "", data.enterprises);
            case "/page":
                String page = data.pages.get(form.get("type"));
                return result(page == null ? 404 : 200, page == null ? "页面不存在" : "", page);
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
