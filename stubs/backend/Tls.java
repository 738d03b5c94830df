// Part of the backend stand-in (see BackendStandIn): the https side. At start it makes a certificate authority of its
// own with the JDK's keytool (in a temporary folder; no key is committed) and makes this JVM trust it through
// javax.net.ssl.trustStore; for each host that the app opens a tunnel to, it makes a certificate of that name signed by
// that authority, and the tunnel is answered with it.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class Tls {
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private final Path dir;
    private final Path keys;
    private final Map<String, SSLContext> contexts = new HashMap<>();

    /** The authority is made once a JVM (kept in a system property), so each Robolectric sandbox's copy trusts it. */
    Tls() throws IOException {
        String made = System.getProperty("backend.stand-in.dir");
        dir = made != null ? Path.of(made) : Files.createTempDirectory("backend-stand-in");
        keys = dir.resolve("keys.p12");
        if (made == null) {
            for (Path file : new Path[]{dir, keys, dir.resolve("trust.p12")}) {
                file.toFile().deleteOnExit();
            }
            keytool("-genkeypair", "-alias", "ca", "-dname", "CN=backend stand-in", "-ext", "bc:c");
            System.setProperty("backend.stand-in.dir", dir.toString());
        }
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("ca", load().getCertificate("ca"));
            Path trustFile = dir.resolve("trust.p12");
            try (OutputStream out = Files.newOutputStream(trustFile)) {
                trust.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.toString());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        } catch (Exception e) {
            throw new IOException("trust store not written", e);
        }
    }

    /** Answers the client's TLS on the tunnel's socket with a certificate for the host it asked for. */
    SSLSocket serverSide(Socket tunnel, String host) throws IOException {
        SSLSocket socket = (SSLSocket) contextFor(host).getSocketFactory()
                .createSocket(tunnel, host, tunnel.getPort(), true);
        socket.setUseClientMode(false);
        return socket;
    }

    private synchronized SSLContext contextFor(String host) throws IOException {
        String alias = host.toLowerCase();
        SSLContext context = contexts.get(alias);
        if (context == null) {
            if (!has(alias)) {
                boolean ip = alias.matches("[0-9.]+|.*:.*");
                keytool("-genkeypair", "-alias", alias, "-dname", "CN=" + alias, "-ext", "san=" + (ip ? "ip:" : "dns:") + alias,
                        "-signer", "ca", "-signerkeypass", new String(PASSWORD));
            }
            try {
                KeyStore all = load();
                KeyStore one = KeyStore.getInstance("PKCS12");
                one.load(null, null);
                one.setKeyEntry(alias, all.getKey(alias, PASSWORD), PASSWORD, all.getCertificateChain(alias));
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(one, PASSWORD);
                context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), null, null);
            } catch (Exception e) {
                throw new IOException("no certificate for " + host, e);
            }
            contexts.put(alias, context);
        }
        return context;
    }

    private boolean has(String alias) throws IOException {
        try {
            return load().containsAlias(alias);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private KeyStore load() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    private void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        command.addAll(Arrays.asList("-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
