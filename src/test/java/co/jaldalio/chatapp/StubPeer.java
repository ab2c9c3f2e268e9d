/*
 * A test double for a second chat user that drives the stub server over HTTP forms and socket.io
 * the way the app does. The constructor signs the user up in a fixed order: SMS code, login,
 * password, nickname. The session token and user id it stores are then sent on every later REST
 * call. Outgoing message bodies are AES-encrypted with a fresh per-message key, and that key is
 * RSA-encrypted to the server's public key. Incoming messages carry their key RSA-encrypted to
 * this peer's own public key, which connect() hands over in a header; the socket handler decrypts
 * them and queues them for receive().
 */
package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.StubServer;

/**
 * The other user: a second client of the stub server that speaks its REST and socket.io as the app does
 * (bodies AES-encrypted with a fresh key, the key RSA-encrypted to the server's public key).
 */
final class StubPeer {

    /**
     * One client is shared by every peer in the test JVM, so peers differ only in the headers each
     * request carries.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    final StubServer server;
    final String countryCode = "44";
    final String phone;
    /**
     * Stays null until login succeeds; post() decides from token whether to add session headers.
     */
    String userId;
    String token;
    /**
     * A 2048-bit RSA pair per peer: connect() sends the public half to the server and rsaDecrypt()
     * uses the private half to unwrap incoming message keys.
     */
    private final KeyPair keys;
    private Socket socket;
    /** Decrypted messages that reached this user's socket: the wire fields with body in clear. */
    final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

    /** Registers by SMS code, sets a password and a nickname, as the app's sign-up does. */
    StubPeer(StubServer server, String phone, String nickName) throws Exception {
        this.server = server;
        this.phone = phone;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        // sendSms and login are sent before token is set, so they go without session headers.
        ok(post("/api/sendSms", "countryCode", countryCode, "cellphone", phone, "type", "login"));
        JSONObject data = ok(post("/api/login/login", "countryCode", countryCode, "cellphone", phone,
                "authCode", server.smsCode(countryCode, phone))).getJSONObject("data");
        userId = data.getString("userId");
        token = data.getString("token");
        // The password is RSA-encrypted to the server's public key before posting; the nickname
        // below is posted as is.
        ok(post("/api/login/setPassword", "password", rsa("peer-pass-1", StubServer.PUBLIC_PEM)));
        ok(post("/api/personalInformation/modifyNickName", "nickName", nickName));
    }

    /** A REST call with this user's session; the server's JSON answer. */
    JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Reads form as name/value pairs; a trailing name with no value is ignored. For example
        // ("a","1","b",null,"c","x y") encodes to a=1&c=x+y.
        for (int i = 0; i + 1 < form.length; i += 2) {
            // Dropping null values lets callers pass an optional field, such as a request id that
            // pendingRequestFrom() did not find.
            if (form[i + 1] == null) {
                continue;
            }
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(form[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        // The token and userId headers are only added once the constructor's login has set them.
        if (token != null) {
            request.header("token", token).header("userId", userId);
        }
        // The answer must be a JSON object; any other body makes the JSONObject constructor throw.
        return new JSONObject(HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
    }

    static JSONObject ok(JSONObject answer) throws Exception {
        // The whole answer becomes the assertion message, so a failure shows the server's code and
        // text.
        assertEquals(answer.toString(), 200, answer.getInt("code"));
        return answer;
    }

    /** The open friend request this user received from the given user; null when there is none. */
    String pendingRequestFrom(String fromUserId) throws Exception {
        // Only the first 50 records of page 0 are searched, so an older request beyond them is not
        // found.
        JSONArray list = ok(post("/api/friend/getFriendRequestList", "page", "0", "limit", "50"))
                .getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject record = list.getJSONObject(i);
            // A record counts as open only when it comes from the given user and has status 2.
            if (fromUserId.equals(record.getString("userId")) && record.getInt("status") == 2) {
                return record.getString("requestId");
            }
        }
        return null;
    }

    /** This user asks the other to be friends and the other accepts, both through REST. */
    void befriend(StubPeer other) throws Exception {
        ok(post("/api/friend/addFriendRequestHandle", "friendId", other.userId, "reqInfo", "Hello"));
        // other.pendingRequestFrom runs after this peer's request has been answered with 200; if
        // it finds nothing, requestId is left out of the form.
        ok(other.post("/api/friend/addFriendResponseHandle", "requestId", other.pendingRequestFrom(userId), "isAccept", "1"));
    }

    /** Connects this user's socket; messages for it land in {@link #inbox}. */
    void connect() throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives each peer its own connection; with reconnection off, a dropped socket
        // stays down.
        options.forceNew = true;
        options.path = "/message/";
        options.transports = new String[]{"websocket"};
        options.reconnection = false;
        // The public key is wrapped in PEM with 64-character lines, and the whole PEM text is then
        // Base64-encoded again into the pk header.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        options.extraHeaders = Map.of("uid", List.of(userId), "token", List.of(token),
                "pk", List.of(Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.UTF_8))));
        socket = IO.socket(server.socketUrl(), options);
        CompletableFuture<Void> connected = new CompletableFuture<>();
        // The listeners are registered before connect() so the connect event and the first
        // messages cannot be missed.
        socket.on(Socket.EVENT_CONNECT, args -> connected.complete(null));
        socket.on("realtime_msg", args -> {
            try {
                JSONObject message = (JSONObject) args[0];
                // p holds this message's AES key, RSA-encrypted to this peer's public key; the
                // decrypted bytes are read as the UTF-8 key text.
                String key = new String(rsaDecrypt(message.getString("p")), StandardCharsets.UTF_8);
                message.put("body", aes(Cipher.DECRYPT_MODE, message.getString("body"), key));
                inbox.add(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The server's ack callback, when it is present, is the last argument.
            if (args[args.length - 1] instanceof Ack) {
                ((Ack) args[args.length - 1]).call();
            }
        });
        socket.connect();
        // Blocks until the connect event; after 10 s get() throws a TimeoutException.
        connected.get(10, TimeUnit.SECONDS);
    }

    void disconnect() {
        if (socket != null) {
            socket.disconnect();
            socket.close();
        }
    }

    /** Emits an event and waits for the server's ack (its first argument). */
    Object emit(String event, Object data) throws Exception {
        CompletableFuture<Object> ack = new CompletableFuture<>();
        // The ack yields its first argument, or null when the server acks with no arguments.
        socket.emit(event, data, (Ack) args -> ack.complete(args.length > 0 ? args[0] : null));
        return ack.get(10, TimeUnit.SECONDS);
    }

    /** Sends a 1:1 message of the given type and body to a user, encrypted as the app does; returns the server's ack. */
    JSONObject send(String toUserId, int mType, JSONObject body) throws Exception {
        // A UUID without dashes is 32 hex characters, and so 32 UTF-8 bytes: an AES-256 key.
        String key = UUID.randomUUID().toString().replace("-", "");
        // For a 1:1 chat the conversation id is the recipient's user id; c_type and v are fixed at
        // 100 and 1.
        JSONObject message = new JSONObject().put("s_uid", userId).put("r_uid", toUserId).put("con_id", toUserId)
                .put("c_msgId", UUID.randomUUID().toString()).put("c_type", 100).put("m_type", mType).put("v", 1)
                .put("body", aes(Cipher.ENCRYPT_MODE, body.toString(), key)).put("p", rsa(key, StubServer.PUBLIC_PEM));
        // The cast assumes the server acks send_msg with a JSON object.
        return (JSONObject) emit("send_msg", message);
    }

    JSONObject sendText(String toUserId, String text) throws Exception {
        // Type 200 is a text message whose body is {"content": text}.
        return send(toUserId, 200, new JSONObject().put("content", text));
    }

    /** The next message of this type that reaches the socket, within 20 s. */
    JSONObject receive(int mType) throws Exception {
        // The 20 s deadline is checked between polls, so the wait can overrun it by up to one 50
        // ms poll.
        long end = System.currentTimeMillis() + 20_000;
        List<JSONObject> other = new ArrayList<>();
        try {
            while (System.currentTimeMillis() < end) {
                JSONObject message = inbox.poll(50, TimeUnit.MILLISECONDS);
                if (message != null && message.getInt("m_type") == mType) {
                    return message;
                }
                if (message != null) {
                    other.add(message);
                }
            }
        } finally {
            // Messages of other types are put back at the tail, so later receive calls still find
            // them, though possibly behind messages that arrived meanwhile.
            inbox.addAll(other);
        }
        // fail() throws an AssertionError; the return only satisfies the compiler.
        fail("no message of type " + mType + " reached " + userId + " (got " + other + ")");
        return null;
    }

    private static String rsa(String text, String pem) throws Exception {
        // Strips the BEGIN/END lines and all whitespace, leaving the Base64 DER body.
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(body)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private byte[] rsaDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The MIME decoder tolerates line breaks in the Base64 text.
        return cipher.doFinal(Base64.getMimeDecoder().decode(base64));
    }

    private static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key string's UTF-8 bytes are the AES key, so it must be 16, 24 or 32 bytes long;
        // send() supplies 32.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        // Encryption returns Base64 text; decryption takes Base64 text and returns the UTF-8
        // plaintext.
        return mode == Cipher.ENCRYPT_MODE
                ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
