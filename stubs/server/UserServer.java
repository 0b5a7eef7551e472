/*
 * Stand-in for the app's own user server (not available here): a small HTTP server on 127.0.0.1
 * that a test or a run starts and points ApiConfig.userServer at (url()). It keeps one record
 * per user, in memory, from what setUserInfo.php received:
 *  - POST mybaby/setUserInfo.php, form userId=&isSmartMode=(1|0): stores the record and replies
 *    {"status":"ok"}; without a userId {"status":"fail"}.
 *  - POST mybaby/getUserInfo.php, form userId=: replies {"status":"ok","result":{"userId",
 *    "isSmartMode"}} for a stored user, {"status":"ok","result":null} for one never stored, and
 *    {"status":"fail"} without a userId.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserServer {

    private final HttpServer server;
    private final Map<String, String> smartModes = new ConcurrentHashMap<String, String>();

    public UserServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mybaby/", this::handle);
        server.start();
    }

    /** base address for ApiConfig.userServer */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mybaby/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = FaceApiServer.parseQuery(
                new String(FaceApiServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String userId = form.get("userId");
        String path = exchange.getRequestURI().getPath();
        String fail = "{\"status\":\"fail\"}";
        try {
            if (userId == null || userId.isEmpty()) {
                FaceApiServer.reply(exchange, 200, fail);
            } else if (path.endsWith("/setUserInfo.php")) {
                smartModes.put(userId, "1".equals(form.get("isSmartMode")) ? "1" : "0");
                FaceApiServer.reply(exchange, 200, new JSONObject().put("status", "ok").toString());
            } else if (path.endsWith("/getUserInfo.php")) {
                String smartMode = smartModes.get(userId);
                JSONObject reply = new JSONObject().put("status", "ok").put("result", smartMode == null
                        ? JSONObject.NULL
                        : new JSONObject().put("userId", userId).put("isSmartMode", smartMode));
                FaceApiServer.reply(exchange, 200, reply.toString());
            } else {
                FaceApiServer.reply(exchange, 404, fail);
            }
        } catch (JSONException e) {
            FaceApiServer.reply(exchange, 500, fail);
        }
    }
}
