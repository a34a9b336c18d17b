/*
 * Stand-in launcher: starts, once per JVM, every server that the app reaches on this machine (the
 * API and pay pages on port 80, the card recharge over HTTPS on 443, the egg and room servers), all on
 * 127.0.0.1. The JVM settings of the surefire argLine point the app's host names here.
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {

    private static final String STARTED = "standin.started";
    private static RoomServer roomServer;

    private StandIns() {
    }

    public static void start() {
        synchronized (System.getProperties()) {
            String loader = String.valueOf(System.identityHashCode(StandIns.class.getClassLoader()));
            if (System.getProperty(STARTED) != null) {
                // The store lives in the class loader that started the servers; another Robolectric
                // sandbox would see a store of its own that the servers never touch.
                if (!loader.equals(System.getProperty(STARTED))) {
                    throw new IllegalStateException("stand-ins already run in another Robolectric sandbox");
                }
                return;
            }
            try {
                Store store = Store.get();
                InetAddress local = InetAddress.getByName(Store.HOST);
                ApiServer api = new ApiServer();

                HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
                http.createContext("/", api);
                http.setExecutor(Executors.newCachedThreadPool());
                http.start();

                HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", api);
                https.setExecutor(Executors.newCachedThreadPool());
                https.start();

                new EggServer(store.eggPort).start();
                roomServer = new RoomServer(store.roomPort);
                roomServer.start();
                System.setProperty(STARTED, loader);
            } catch (Exception e) {
                throw new IllegalStateException("stand-ins: " + e, e);
            }
        }
    }

    /** The room server, for what the site itself does in rooms (system horns, moving a show). */
    public static RoomServer room() {
        start();
        return roomServer;
    }

    /** The self-signed certificate of recharge.example that the build made (target/standin.jks). */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(path)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
