// Stands in for the app's file storage: init/v2/s3, AWS Cognito Identity's GetCredentialsForIdentity and S3's object calls (TLS on loopback), objects served back at the base host.
package stubserver;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.randomHex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * One storage per server: its bucket, the Cognito identities it handed out, the credentials it made for them and the
 * objects put into its bucket. The TLS endpoint that the AWS SDK talks to is one per JVM (the SDK reads its region
 * table once per JVM), made at the first start with a certificate for 127.0.0.1 from the JDK's keytool; it finds each
 * request's storage by the bucket in the path or by the identity / access key the request names.
 */
final class Storage {

    /** The region init/v2/s3 answers; the region file names loopback endpoints for it. */
    static final String REGION = "us-east-1";
    static final String REGION_FILE_PROPERTY = "com.amazonaws.regions.RegionUtils.fileOverride";
    private static final String PASSWORD = "stubstorage";
    private static final String LOGINS_KEY = "cognito-identity.amazonaws.com";

    private static HttpsServer https;
    private static Path regionFile;
    private static Path trustFile;
    private static SSLContext clientContext;
    private static final Map<String, Storage> BY_BUCKET = new ConcurrentHashMap<>();
    private static final Map<String, Storage> BY_IDENTITY = new ConcurrentHashMap<>();
    private static final Map<String, Storage> BY_ACCESS_KEY = new ConcurrentHashMap<>();

    /** A stored object: its bytes and the content type it was put with. */
    static final class Obj {
        final byte[] bytes;
        final String type;

        Obj(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final StubServer s;
    final String bucket = "chatapp-" + randomHex(6);
    private final String pool = REGION + ":" + java.util.UUID.randomUUID();
    /** userId -> {identityId, token}. */
    private final Map<String, String[]> identities = new LinkedHashMap<>();
    /** access key id -> session token. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    final Map<String, Obj> objects = new LinkedHashMap<>();
    /** uploadId -> key and its parts by number. */
    private final Map<String, Object[]> uploads = new LinkedHashMap<>();

    private Storage(StubServer s) {
        this.s = s;
    }

    static Storage register(StubServer s) {
        Storage st = new Storage(s);
        endpoint();
        BY_BUCKET.put(st.bucket, st);
        s.on("/api/init/v2/s3", false, r -> {
            String[] id = st.identities.computeIfAbsent(r.user.id, k -> new String[]{REGION + ":" + java.util.UUID.randomUUID(), randomHex(24)});
            BY_IDENTITY.put(id[0], st);
            return ok(map("region", REGION, "bucketName", st.bucket, "IdentityPoolId", st.pool, "IdentityId", id[0], "Token", id[1]));
        });
        return st;
    }

    void stop() {
        BY_BUCKET.values().removeIf(st -> st == this);
        BY_IDENTITY.values().removeIf(st -> st == this);
        BY_ACCESS_KEY.values().removeIf(st -> st == this);
    }

    /** The object stored under this key, or null. */
    Obj get(String key) {
        synchronized (s.store) {
            return objects.get(key);
        }
    }

    /** The region file naming the storage's endpoints (value of {@link #REGION_FILE_PROPERTY}). */
    static synchronized String regionFile() {
        endpoint();
        return regionFile.toString();
    }

    /** A PKCS12 trust store (password {@value #PASSWORD}) of the JDK's CAs and the storage's certificate. */
    static synchronized String trustFile() {
        endpoint();
        return trustFile.toString();
    }

    static String trustPassword() {
        return PASSWORD;
    }

    /** Makes this JVM's HttpsURLConnection (the AWS SDK's HTTP client) trust the storage's certificate. */
    static synchronized void trustInThisJvm() {
        endpoint();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    /**
     * The JDK's TLS builds its tables of curves once per JVM from the providers present then. A test host may have put
     * a provider first that cannot describe every curve (Robolectric puts Conscrypt first), so they are built here
     * without such a provider, which is put back at its place right after.
     */
    private static void loadTlsTables() throws Exception {
        Provider[] all = Security.getProviders();
        List<Provider> before = new ArrayList<>();
        for (Provider p : all) {
            if (p.getName().startsWith("SUN")) {
                break;
            }
            before.add(p);
        }
        for (Provider p : before) {
            Security.removeProvider(p.getName());
        }
        try {
            SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
            c.init(null, null, null);
            c.createSSLEngine().getSupportedCipherSuites();
        } finally {
            for (int i = 0; i < before.size(); i++) {
                Security.insertProviderAt(before.get(i), i + 1);
            }
        }
    }

    private static synchronized void endpoint() {
        if (https != null) {
            return;
        }
        try {
            loadTlsTables();
            Path dir = Files.createTempDirectory("stub-storage");
            dir.toFile().deleteOnExit();
            Path keyFile = dir.resolve("storage.p12");
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "storage", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-keystore", keyFile.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile.toFile())) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext server = SSLContext.getInstance("TLS", "SunJSSE");
            server.init(kmf.getKeyManagers(), null, null);

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            Path cacerts = Path.of(System.getProperty("java.home"), "lib", "security", "cacerts");
            if (Files.isReadable(cacerts)) {
                KeyStore ca = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(cacerts.toFile())) {
                    ca.load(in, null);
                }
                for (String alias : java.util.Collections.list(ca.aliases())) {
                    Certificate c = ca.getCertificate(alias);
                    if (c != null) {
                        trust.setCertificateEntry(alias, c);
                    }
                }
            }
            trust.setCertificateEntry("stub-storage", keys.getCertificate("storage"));
            trustFile = dir.resolve("trust.p12");
            try (OutputStream o = new FileOutputStream(trustFile.toFile())) {
                trust.store(o, PASSWORD.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(trust);
            clientContext = SSLContext.getInstance("TLS", "SunJSSE");
            clientContext.init(null, tmf.getTrustManagers(), null);

            InetAddress lo = InetAddress.getByName("127.0.0.1");
            HttpsServer h = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
            h.setHttpsConfigurator(new HttpsConfigurator(server));
            h.createContext("/", Storage::handle);
            h.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-storage-https");
                t.setDaemon(true);
                return t;
            }));
            h.start();
            String host = "127.0.0.1:" + h.getAddress().getPort();
            regionFile = dir.resolve("regions.xml");
            StringBuilder xml = new StringBuilder("<XmlFile><Regions><Region><Name>" + REGION + "</Name><Domain>amazonaws.com</Domain>");
            for (String service : new String[]{"s3", "cognito-identity"}) {
                xml.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Http>false</Http><Https>true</Https><Hostname>")
                        .append(host).append("</Hostname></Endpoint>");
            }
            xml.append("</Region></Regions></XmlFile>\n");
            Files.writeString(regionFile, xml);
            https = h;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the storage endpoint", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            if (target != null) {
                cognito(ex, target, body);
            } else {
                s3(ex, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/xml", xmlError("InternalError", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Cognito Identity (JSON 1.1): GetCredentialsForIdentity for an identity this server handed out, with its token. */
    @SuppressWarnings("unchecked")
    private static void cognito(HttpExchange ex, String target, byte[] body) throws IOException {
        String json = "application/x-amz-json-1.1";
        if (!target.endsWith(".GetCredentialsForIdentity")) {
            reply(ex, 400, json, jsonError("UnknownOperationException", target));
            return;
        }
        Map<String, Object> req = StubServer.JSON.readValue(body, Map.class);
        String identity = String.valueOf(req.get("IdentityId"));
        Storage st = BY_IDENTITY.get(identity);
        if (st == null) {
            reply(ex, 400, json, jsonError("ResourceNotFoundException", "Identity '" + identity + "' not found."));
            return;
        }
        Map<String, Object> logins = req.get("Logins") instanceof Map ? (Map<String, Object>) req.get("Logins") : Map.of();
        synchronized (st.s.store) {
            String[] id = null;
            for (String[] x : st.identities.values()) {
                if (x[0].equals(identity)) {
                    id = x;
                }
            }
            if (id == null || !id[1].equals(logins.get(LOGINS_KEY))) {
                reply(ex, 400, json, jsonError("NotAuthorizedException", "Invalid login token."));
                return;
            }
            String accessKey = "ASIA" + randomHex(8).toUpperCase();
            String session = randomHex(32);
            st.sessions.put(accessKey, session);
            BY_ACCESS_KEY.put(accessKey, st);
            long expires = System.currentTimeMillis() / 1000 + 3600;
            // The secret key is random and kept nowhere, so no request made with these credentials
            // is ever checked against it. Real Cognito credentials are different: the services
            // they are used with verify the SigV4 signatures made from them.
            reply(ex, 200, json, StubServer.JSON.writeValueAsBytes(map("IdentityId", identity, "Credentials",
                    map("AccessKeyId", accessKey, "SecretKey", randomHex(20), "SessionToken", session, "Expiration", expires))));
        }
    }

    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");

    /** S3, path style: PUT object, multipart (initiate, part, complete, abort), HEAD and GET, signed with credentials made here. */
    private static void s3(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        Storage st = BY_BUCKET.get(bucket);
        // A known bucket with an empty key also gets NoSuchBucket, where S3 would act on the
        // bucket itself (listing it on a GET, for example). Only path-style addressing is read:
        // the bucket is always taken from the first path segment.
        if (st == null || key.isEmpty()) {
            reply(ex, 404, "application/xml", xmlError("NoSuchBucket", "The specified bucket does not exist"));
            return;
        }
        if ("PUT".equals(ex.getRequestMethod())) {
            st.waitWhileHeld();
        }
        // The signature in the Authorization header is not verified. Only the access key id it
        // names and the x-amz-security-token header must match a session made by cognito, unlike
        // S3, which rejects a request whose SigV4 signature does not match.
        Matcher m = CREDENTIAL.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        String accessKey = m.find() ? m.group(1) : "";
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        synchronized (st.s.store) {
            String session = st.sessions.get(accessKey);
            if (session == null || !session.equals(ex.getRequestHeaders().getFirst("x-amz-security-token"))) {
                reply(ex, 403, "application/xml", xmlError("InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records."));
                return;
            }
            String method = ex.getRequestMethod();
            if ("PUT".equals(method) && q.containsKey("uploadId")) {
                Object[] up = st.uploads.get(q.get("uploadId"));
                if (up == null) {
                    reply(ex, 404, "application/xml", xmlError("NoSuchUpload", "The specified upload does not exist."));
                    return;
                }
                byte[] part = decode(ex, body);
                @SuppressWarnings("unchecked")
                Map<Integer, byte[]> parts = (Map<Integer, byte[]>) up[2];
                // Parts of any size are accepted, unlike S3, which refuses to complete an upload
                // whose parts other than the last are under 5 MiB. A missing or non-numeric
                // partNumber fails parseInt and gives a 500 here rather than an S3 client error.
                parts.put(Integer.parseInt(q.get("partNumber")), part);
                ex.getResponseHeaders().set("ETag", "\"" + md5(part) + "\"");
                reply(ex, 200, null, new byte[0]);
            } else if ("PUT".equals(method)) {
                byte[] bytes = decode(ex, body);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                st.objects.put(key, new Obj(bytes, type == null ? "application/octet-stream" : type));
                ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
                reply(ex, 200, null, new byte[0]);
            } else if ("POST".equals(method) && q.containsKey("uploads")) {
                String id = randomHex(16);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                st.uploads.put(id, new Object[]{key, type, new TreeMap<Integer, byte[]>()});
                reply(ex, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><InitiateMultipartUploadResult><Bucket>"
                        + bucket + "</Bucket><Key>" + key + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && q.containsKey("uploadId")) {
                Object[] up = st.uploads.remove(q.get("uploadId"));
                if (up == null) {
                    reply(ex, 404, "application/xml", xmlError("NoSuchUpload", "The specified upload does not exist."));
                    return;
                }
                @SuppressWarnings("unchecked")
                Map<Integer, byte[]> parts = (Map<Integer, byte[]>) up[2];
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // The CompleteMultipartUpload request body is ignored: every part uploaded is
                // joined in part-number order (the TreeMap's order). S3 instead uses only the
                // parts that body lists and checks their ETags.
                for (byte[] part : parts.values()) {
                    all.write(part);
                }
                String type = up[1] == null || String.valueOf(up[1]).contains("xml") ? "application/octet-stream" : (String) up[1];
                st.objects.put(key, new Obj(all.toByteArray(), type));
                // S3 usually derives a multipart ETag from the MD5 of the parts' MD5s. Here it is
                // the MD5 of the whole joined object plus the part count, so three parts give the
                // object's MD5 followed by "-3".
                String etag = md5(all.toByteArray()) + "-" + parts.size();
                reply(ex, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CompleteMultipartUploadResult><Location>https://"
                        + ex.getRequestHeaders().getFirst("Host") + path + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key
                        + "</Key><ETag>\"" + etag + "\"</ETag></CompleteMultipartUploadResult>").getBytes(StandardCharsets.UTF_8));
            } else if ("DELETE".equals(method) && q.containsKey("uploadId")) {
                // Aborting an upload id that does not exist still answers 204, where S3 answers
                // 404 NoSuchUpload.
                st.uploads.remove(q.get("uploadId"));
                reply(ex, 204, null, new byte[0]);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                // A Range header is ignored: GET always returns the whole object with status 200,
                // where S3 answers a range request with 206 and only the requested bytes.
                Obj o = st.objects.get(key);
                if (o == null) {
                    reply(ex, 404, "application/xml", "HEAD".equals(method) ? new byte[0] : xmlError("NoSuchKey", "The specified key does not exist."));
                    return;
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5(o.bytes) + "\"");
                ex.getResponseHeaders().set("Content-Type", o.type);
                if ("HEAD".equals(method)) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(o.bytes.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    reply(ex, 200, o.type, o.bytes);
                }
            } else if ("DELETE".equals(method)) {
                st.objects.remove(key);
                reply(ex, 204, null, new byte[0]);
            } else {
                reply(ex, 405, "application/xml", xmlError("MethodNotAllowed", method));
            }
        }
    }

    /** The payload of a PUT: the body itself, or the data of its aws-chunked (signed streaming) chunks. */
    private static byte[] decode(HttpExchange ex, byte[] body) {
        String sha = String.valueOf(ex.getRequestHeaders().getFirst("x-amz-content-sha256"));
        String enc = String.valueOf(ex.getRequestHeaders().getFirst("Content-Encoding"));
        if (!sha.startsWith("STREAMING-") && !enc.contains("aws-chunked")) {
            return body;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            String head = new String(body, i, eol - i, StandardCharsets.US_ASCII);
            int semi = head.indexOf(';');
            // The chunk-signature after the semicolon is dropped without being checked, where S3
            // verifies each chunk's signature against the previous one. Parsing stops at the first
            // zero-size chunk, so trailing headers after it are never read.
            int size = Integer.parseInt((semi < 0 ? head : head.substring(0, semi)).trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.getResponseHeaders().set("x-amz-request-id", randomHex(8));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static byte[] xmlError(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] jsonError(String type, String message) throws IOException {
        return StubServer.JSON.writeValueAsBytes(map("__type", type, "message", message));
    }

    /** The keys of the objects stored, in the order they were put. */
    List<String> keys() {
        synchronized (s.store) {
            return new ArrayList<>(objects.keySet());
        }
    }

    /** While set, a PUT waits here before it is stored: the outside world's slow link to the storage. */
    private volatile java.util.concurrent.CountDownLatch held;

    void hold(boolean on) {
        java.util.concurrent.CountDownLatch was = held;
        held = on ? new java.util.concurrent.CountDownLatch(1) : null;
        if (was != null) {
            was.countDown();
        }
    }

    /** How many PUTs wait there now. */
    final java.util.concurrent.atomic.AtomicInteger waiting = new java.util.concurrent.atomic.AtomicInteger();

    private void waitWhileHeld() throws InterruptedException {
        java.util.concurrent.CountDownLatch latch = held;
        if (latch != null) {
            waiting.incrementAndGet();
            try {
                latch.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } finally {
                waiting.decrementAndGet();
            }
        }
    }
}
