/* Stand-in for the uSDK server's token verification, on loopback: not the real server. */
package com.zenvoza.usdk.server;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Verifies a channel login: a uSDK token for any non-empty token, else a failure message. */
public class TokenVerifyServer {
    /** The uSDK unique key bound to a channel uid, if any. */
    public final Map<String, String> uniqueKeys = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts it at the verifyUrl that assets/usdk_config.json names. */
    public TokenVerifyServer(Context context) throws Exception {
        URL url = new URL(new JSONObject(read(context.getAssets().open("usdk_config.json")))
                .getString("verifyUrl"));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            try {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                String token = request.optString("token");
                JSONObject answer = new JSONObject().put("success", !token.isEmpty());
                if (token.isEmpty()) {
                    answer.put("msg", "token is empty");
                } else {
                    answer.put("uSdkToken", "usdk-" + UUID.randomUUID())
                            .put("uSdkUniqueKey", uniqueKeys.get(request.optString("uid")));
                }
                byte[] body = answer.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) {
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
