// Stand-in for the app's backend server, which is not in this repository: a small HTTP server
// (JDK com.sun.net.httpserver, fastjson) holding its data in memory, seeded from a data file. It
// answers every method of NetWorkService.ApiList at the declared paths with the app's envelope:
// 200 {code:0, message:"ok", data}, or another status with {code, message}. It checks the request
// signature (header token = md5(timestamp + "&" + accessToken)) and the access token, and serves
// the pages, images and files its answers link to.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FansServer {

    /** The seed file used when none is given, relative to the working directory. */
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    private interface Handler {
        Object handle(Req r);
    }

    private enum Auth { NONE, OPTIONAL, REQUIRED }

    private static final class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public FansServer() {
        this(DEFAULT_SEED);
    }

    /** Loads the seed file; start makes each group's IM conversation in the hub. */
    public FansServer(String seedPath) {
        store = new Store(seedPath);
        Store s = store;
        post("user/refreshAccessToken", Auth.NONE, s::refreshToken);
        post("user/sendCode", Auth.NONE, s::sendCode);
        post("user/regist", Auth.NONE, s::regist);
        post("user/login", Auth.NONE, s::login);
        post("user/thirdLogin", Auth.NONE, s::thirdLogin);
        post("user/resetPassword", Auth.NONE, s::resetPassword);
        post("user/bindPhone", Auth.REQUIRED, s::bindPhone);
        get("user/mine", Auth.REQUIRED, s::mineInfo);
        post("user/background", Auth.REQUIRED, s::updateBackground);
        post("user/update", Auth.REQUIRED, s::updateProfile);
        get("user/info", Auth.OPTIONAL, s::userInfo);
        get("user/search", Auth.REQUIRED, s::searchUser);
        post("friend/request", Auth.REQUIRED, s::requestFriend);
        post("friend/delete", Auth.REQUIRED, s::deleteFriend);
        get("friend/list", Auth.REQUIRED, s::friendList);
        get("friend/requests", Auth.REQUIRED, s::friendRequests);
        post("friend/accept", Auth.REQUIRED, s::acceptFriend);
        post("friend/ignore", Auth.REQUIRED, s::ignoreFriend);
        get("star/list", Auth.OPTIONAL, s::starList);
        get("star/groups", Auth.OPTIONAL, s::starGroups);
        get("group/articles", Auth.OPTIONAL, s::groupArticles);
        get("group/detail", Auth.OPTIONAL, s::groupDetail);
        get("group/members", Auth.OPTIONAL, s::groupMembers);
        post("group/join", Auth.REQUIRED, s::joinGroup);
        post("group/quit", Auth.REQUIRED, s::quitGroup);
        post("group/report", Auth.REQUIRED, s::reportGroup);
        post("group/invite", Auth.REQUIRED, s::inviteToGroup);
        get("group/mine", Auth.REQUIRED, s::myGroups);
        get("group/invites", Auth.REQUIRED, s::groupInvites);
        post("message/stick", Auth.REQUIRED, s::stick);
        get("message/sticky", Auth.REQUIRED, s::sticky);
        post("message/collect", Auth.REQUIRED, s::collect);
        post("message/uncollect", Auth.REQUIRED, s::uncollect);
        get("message/collected", Auth.REQUIRED, s::collected);
        get("message/collected/search", Auth.REQUIRED, s::searchCollected);
        get("file/group", Auth.REQUIRED, s::groupFiles);
        get("file/mine", Auth.REQUIRED, s::mineFiles);
        post("image/upload", Auth.REQUIRED, s::uploadImage);
        post("post/preview", Auth.REQUIRED, s::previewPost);
        get("post/mine", Auth.REQUIRED, s::myPosts);
        post("feedback", Auth.REQUIRED, s::feedback);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) and returns "http://127.0.0.1:PORT/". */
    public synchronized String start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "FansServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        String base = "http://127.0.0.1:" + this.port + "/";
        store.start(base);
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code made for the mobile (the stand-in logs codes instead of sending them). */
    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    /** Makes every access token of the user expired at once; its refresh tokens stay valid. */
    public void expireAccessToken(long uid) {
        store.expire(uid);
    }

    /** How long a new access token lasts (2 hours by default). */
    public void setAccessTokenLifetime(long millis) {
        store.accessTokenLifetime = millis;
    }

    /** Runs the server on its own: [port (8080)] [seed file (stubs/backend/seed.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        FansServer server = new FansServer(args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("[FansServer] listening on " + server.start(port));
    }

    private void get(String path, Auth auth, Handler handler) {
        routes.put("GET " + path, new Route(auth, handler));
    }

    private void post(String path, Auth auth, Handler handler) {
        routes.put("POST " + path, new Route(auth, handler));
    }

    private void handle(HttpExchange exchange) {
        try {
            Req r = new Req(exchange, port);
            Route route = routes.get(r.method + " " + r.path);
            if (route == null) {
                if (routes.containsKey("GET " + r.path) || routes.containsKey("POST " + r.path)) {
                    throw new Req.Fail(405, "请求方法错误");
                }
                Pages.Content content = "GET".equals(r.method) ? store.content(r) : null;
                if (content == null) {
                    throw new Req.Fail(404, "接口不存在");
                }
                send(exchange, content.status, content.type, content.data);
                return;
            }
            String accessToken = r.header("accessToken");
            String timestamp = r.header("timestamp");
            String token = r.header("token");
            String expected = Store.md5(timestamp + "&" + (accessToken == null ? "" : accessToken));
            if (timestamp == null || !expected.equals(token)) {
                throw new Req.Fail(403, "签名校验失败");
            }
            if (route.auth != Auth.NONE) {
                if (accessToken != null && !accessToken.isEmpty()) {
                    r.uid = store.session(accessToken);
                    if (r.uid == null) {
                        throw new Req.Fail(401, "登录已过期，请重新登录");
                    }
                } else if (route.auth == Auth.REQUIRED) {
                    throw new Req.Fail(401, "请先登录");
                }
            }
            JSONObject body = new JSONObject(true);
            body.put("code", 0);
            body.put("message", "ok");
            body.put("data", route.handler.handle(r));
            sendJson(exchange, 200, body);
        } catch (Req.Fail fail) {
            JSONObject body = new JSONObject(true);
            body.put("code", fail.status);
            body.put("message", fail.getMessage());
            sendJson(exchange, fail.status, body);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject body = new JSONObject(true);
            body.put("code", 500);
            body.put("message", "服务器内部错误");
            sendJson(exchange, 500, body);
        } finally {
            exchange.close();
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) {
        byte[] data = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json;charset=utf-8", data);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) {
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        } catch (IOException e) {
            // The client went away; nothing is left to tell it.
        }
    }
}
