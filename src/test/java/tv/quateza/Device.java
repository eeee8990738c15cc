/*
 * Logs in as a second user and talks to the backend over plain HTTP and a socket.io connection.
 * The constructor asks SMSSDK for a code, reads it back with SMSSDK.lastCode and logs in, keeping
 * the access token that call sends as Authorization on later requests. Each instance adds itself
 * to the shared all list so leaveAll can close its socket. join fetches a room token, connects and
 * records events that heard scans; endedLive chains openLive, join and a disconnect.
 */
package tv.quateza;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import cn.smssdk.SMSSDK;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/** Another phone in the tests: it talks to the backend stand-in as its own app would. */
public class Device {
    static final String API = "http://www.livestream.example/api/v2";
    /**
     * Final but still null while the constructor's login call runs, so that one request goes out
     * without an Authorization header.
     */
    final String token;
    final String loginid;
    /**
     * Shared by every Device across the test process until leaveAll clears it.
     */
    static final List<Device> all = Collections.synchronizedList(new ArrayList<Device>());
    /**
     * Synchronized because socket listeners add to it while test code reads it; heard also locks
     * it while iterating.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null until join runs; leaveAll skips devices that never joined.
     */
    Socket socket;

    Device(String phone) throws Exception {
        SMSSDK.getVerificationCode("86", phone);
        JSONObject data = call("/user/login", "phonenum=" + phone + "&code=" + SMSSDK.lastCode(phone)).getJSONObject("data");
        token = data.getString("accessToken");
        loginid = data.getString("loginid");
        all.add(this);
    }

    static void leaveAll() {
        for (Device device : all) {
            if (device.socket != null) device.socket.close();
        }
        all.clear();
    }

    /**
     * A non-null form is written as the request body, which makes HttpURLConnection send a POST; a
     * null form sends a GET. The whole response body is read and parsed as one JSON object, so a
     * non-JSON or error response throws here.
     */
    JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", token);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies one byte at a time until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) != -1; ) out.write(b);
        return new JSONObject(out.toString("UTF-8"));
    }

    String openLive(String name) throws Exception {
        // Only the name is URL-encoded; the snapshot field is sent empty, and the call returns
        // data.liveid.
        return call("/android/livevideo/save", "livename=" + URLEncoder.encode(name, "UTF-8") + "&livesnapshot=")
                .getJSONObject("data").getString("liveid");
    }

    /** A live that has ended: opened, joined as its host, then left. */
    String endedLive(String name, Backend backend) throws Exception {
        String liveid = openLive(name);
        join(liveid, "host");
        // Dropping the host's socket is what ends the live here; the wait polls until the backend
        // reports status "0" for it.
        socket.disconnect();
        AppTest.waitFor(() -> "0".equals(backend.liveStatus(liveid)));
        return liveid;
    }

    /** Joins the live's room and keeps each event it hears as "name:payload". */
    void join(String liveid, String role) throws Exception {
        // The socket token is tied to this live, this user and the role, so a host and a viewer
        // each fetch their own.
        String socketToken = call("/android/socket/accessToken", "liveid=" + liveid + "&loginid=" + loginid + "&role=" + role)
                .getJSONObject("data").getString("token");
        IO.Options opts = new IO.Options();
        // forceNew gives every Device its own connection instead of sharing one manager with other
        // devices in the same test.
        opts.forceNew = true;
        opts.query = "token=" + socketToken;
        opts.transports = new String[]{"websocket"};
        socket = IO.socket("http://socket.example:80/android", opts);
        for (final String event : new String[]{"success", "audience", "visitor", "bullet_curtain", "red_envelope", "hostisgone", "facetime", "takein", "getout", "byebye"}) {
            socket.on(event, new Emitter.Listener() {
                public void call(Object... args) {
                    events.add(event + ":" + (args.length > 0 ? args[0] : ""));
                    // The room is entered only after the server answers success; join waits for
                    // that event, so the enter message has already been sent when it returns.
                    if (event.equals("success")) socket.emit("enter");
                }
            });
        }
        socket.connect();
        AppTest.waitFor(() -> heard("success"));
    }

    /**
     * Matches by prefix, so "success" matches an entry like "success:…" whatever its payload.
     */
    boolean heard(String prefix) {
        synchronized (events) {
            for (String e : events) if (e.startsWith(prefix)) return true;
        }
        return false;
    }
}
