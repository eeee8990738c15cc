/*
 * Part of the backend stand-in: the Socket.IO server at socket.example:80, namespace /android. A
 * client connects with the socket token from /android/socket/accessToken, which names its live, its
 * loginid and its role (host, audience or visitor); it joins the live's room, and the room's events
 * are relayed as the app's SocketHelper expects. The host leaving ends the live.
 */
package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class SocketServer {
    private final Backend backend;
    private final SocketIONamespace ns;
    /** session -> liveid, loginid, role */
    private final Map<UUID, String[]> members = new ConcurrentHashMap<UUID, String[]>();

    SocketServer(Backend backend, String host, int port) {
        this.backend = backend;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer server = new SocketIOServer(config);
        ns = server.addNamespace("/android");
        ns.addConnectListener(new ConnectListener() {
            public void onConnect(SocketIOClient client) {
                connect(client);
            }
        });
        ns.addDisconnectListener(new DisconnectListener() {
            public void onDisconnect(SocketIOClient client) {
                leave(client);
            }
        });
        on("enter", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                enter(client, m);
            }
        });
        on("bullet_curtain", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                Map<String, Object> out = map("content", data.get("content"), "bullet_curtain_style",
                        data.get("bullet_curtain_style"), "loginname", name(m[1]), "loginid", m[1]);
                JsonObject stored = new JsonObject();
                for (Map.Entry<String, Object> e : out.entrySet()) stored.addProperty(e.getKey(), String.valueOf(e.getValue()));
                backend.lives.get(m[0]).danmaku.add(stored);
                send(m[0], client, "bullet_curtain", out);
            }
        });
        on("red_envelope", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                send(m[0], null, "red_envelope", map("pay_amount", data.get("pay_amount"),
                        "loginname", name(m[1]), "body", data.get("body")));
            }
        });
        on("dm_gift", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                send(m[0], client, "dm_gift", map("loginid", m[1], "loginname", name(m[1])));
            }
        });
        on("facetime", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                SocketIOClient host = find(m[0], null, "host");
                if (host == null || "1".equals(backend.lives.get(m[0]).facestatus)) {
                    client.sendEvent("wait", map("loginid", m[1]));
                } else {
                    host.sendEvent("facetime", map("loginid", m[1], "loginname", name(m[1]), "avatar", avatar(m[1])));
                }
            }
        });
        on("takein", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                String to = String.valueOf(data.get("loginid"));
                SocketIOClient viewer = find(m[0], to, null);
                if (viewer == null) {
                    client.sendEvent("takein_failure", map("loginid", to));
                    return;
                }
                backend.lives.get(m[0]).facestatus = "1";
                // The deputy pushes its camera to a stream of its own beside the live's.
                String stream = "streamhub.example/live/" + m[0] + "-" + to;
                client.sendEvent("takein", map("loginid", to, "loginname", name(to), "avatar", avatar(to),
                        "nopvr_pull_url", "rtmp://pull." + stream));
                send(m[0], client, "takein", map("loginid", to, "host_loginname", name(m[1]), "host_avatar", avatar(m[1]),
                        "audi_loginname", name(to), "audi_avatar", avatar(to),
                        "nopvr_pull_url", "rtmp://pull." + stream, "nopvr_push_url", "rtmp://push." + stream));
                send(m[0], null, "facestatus", map("loginid", to, "facestatus", "1"));
            }
        });
        on("reject", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                SocketIOClient viewer = find(m[0], String.valueOf(data.get("loginid")), null);
                if (viewer != null) viewer.sendEvent("reject", map("loginid", data.get("loginid")));
            }
        });
        on("getout", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                send(m[0], null, "getout", map("loginid", data.get("loginid")));
                faceOff(m[0], String.valueOf(data.get("loginid")));
            }
        });
        on("byebye", new Handler() {
            void handle(SocketIOClient client, String[] m, Map<String, Object> data) {
                send(m[0], null, "byebye", map("loginid", m[1]));
                faceOff(m[0], m[1]);
            }
        });
        server.start();
    }

    abstract static class Handler {
        abstract void handle(SocketIOClient client, String[] member, Map<String, Object> data);
    }

    @SuppressWarnings("unchecked")
    private void on(String event, final Handler handler) {
        ns.addEventListener(event, Object.class, new DataListener<Object>() {
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                String[] m = members.get(client.getSessionId());
                if (m != null) {
                    handler.handle(client, m, data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<String, Object>());
                }
            }
        });
    }

    private void connect(SocketIOClient client) {
        String token = client.getHandshakeData().getSingleUrlParam("token");
        String[] m = token == null ? null : backend.socketTokens.get(token);
        Backend.Live live = m == null ? null : backend.lives.get(m[0]);
        if (live == null || !live.status.equals("1")) {
            client.sendEvent("failure", map("msg", "invalid token"));
            client.disconnect();
            return;
        }
        members.put(client.getSessionId(), m);
        client.joinRoom(m[0]);
        client.sendEvent("success", map("liveid", m[0], "role", m[2]));
    }

    private void enter(SocketIOClient client, String[] m) {
        Backend.Live live = backend.lives.get(m[0]);
        if (!m[2].equals("host")) {
            live.num_audience++;
            live.hot_score++;
        }
        List<Map<String, Object>> current = new ArrayList<Map<String, Object>>();
        for (String[] other : members.values()) {
            if (other[0].equals(m[0]) && !other[2].equals("host") && other != m) {
                current.add(map("loginid", other[1], "avatar", avatar(other[1])));
            }
        }
        client.sendEvent("current", map("current", current, "num_audience", String.valueOf(live.num_audience)));
        if (m[2].equals("visitor")) {
            send(m[0], null, "visitor", map("num_audience", String.valueOf(live.num_audience)));
        } else if (m[2].equals("audience")) {
            send(m[0], null, "audience", map("loginid", m[1], "action", "enter",
                    "avatar", avatar(m[1]), "num_audience", String.valueOf(live.num_audience)));
        }
    }

    private void leave(SocketIOClient client) {
        String[] m = members.remove(client.getSessionId());
        if (m == null) {
            return;
        }
        Backend.Live live = backend.lives.get(m[0]);
        if (m[2].equals("host")) {
            live.status = "0";
            live.stop_at = Backend.now();
            send(m[0], client, "hostisgone", map("liveid", m[0]));
            return;
        }
        live.num_audience = Math.max(0, live.num_audience - 1);
        faceOff(m[0], m[1]);
        if (m[2].equals("audience")) {
            send(m[0], client, "audience", map("loginid", m[1], "action", "leave",
                    "avatar", avatar(m[1]), "num_audience", String.valueOf(live.num_audience)));
        } else {
            send(m[0], client, "visitor", map("num_audience", String.valueOf(live.num_audience)));
        }
    }

    private void faceOff(String liveid, String loginid) {
        Backend.Live live = backend.lives.get(liveid);
        if ("1".equals(live.facestatus)) {
            live.facestatus = "0";
            send(liveid, null, "facestatus", map("loginid", loginid, "facestatus", "0"));
        }
    }

    /** Sends to everyone in the live's room but the one given. */
    private void send(String liveid, SocketIOClient except, String event, Object data) {
        for (SocketIOClient c : ns.getRoomOperations(liveid).getClients()) {
            if (except == null || !c.getSessionId().equals(except.getSessionId())) {
                c.sendEvent(event, data);
            }
        }
    }

    private SocketIOClient find(String liveid, String loginid, String role) {
        for (SocketIOClient c : ns.getRoomOperations(liveid).getClients()) {
            String[] m = members.get(c.getSessionId());
            if (m != null && (loginid == null || m[1].equals(loginid)) && (role == null || m[2].equals(role))) {
                return c;
            }
        }
        return null;
    }

    private String name(String loginid) {
        Backend.User u = backend.users.get(loginid);
        return u == null ? "游客" : u.loginname;
    }

    private String avatar(String loginid) {
        Backend.User u = backend.users.get(loginid);
        return u == null ? "" : u.avatar;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
