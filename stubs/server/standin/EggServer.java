/*
 * Stand-in for the egg game's server (a game's server: plain): one JSON request a connection,
 * {cmd, sign, pid, num}, as util/TcpUtil sends it. It charges the hammer's price to the account
 * that the sign names, draws a prize, and answers {success, getamount, upoint} before closing.
 */
package standin;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

public class EggServer extends Thread {

    private final ServerSocket server;
    private final Store store = Store.get();
    private final Random random = new Random();

    public EggServer(int port) throws Exception {
        super("egg-standin");
        setDaemon(true);
        server = new ServerSocket(port, 50, InetAddress.getByName(Store.HOST));
    }

    /** The hammer a command names: 1003 gold, 1002 silver, 1001 wood. */
    static long price(int cmd) {
        return cmd == 1003 ? 5000 : cmd == 1002 ? 2000 : cmd == 1001 ? 1000 : -1;
    }

    JSONObject smash(JSONObject request) throws Exception {
        Store.Account a = store.bySign(request.optString("sign"));
        long price = price(request.optInt("cmd"));
        if (a == null || price < 0) {
            return new JSONObject().put("success", 0).put("message", "参数错误");
        }
        synchronized (store) {
            if (!store.charge(a, price)) {
                return new JSONObject().put("success", 0).put("message", "余额不足").put("upoint", a.amount);
            }
            // Up to twice the price back, nothing a third of the time.
            long prize = random.nextInt(3) == 0 ? 0 : (1 + random.nextInt(20)) * price / 10;
            store.credit(a, prize);
            return new JSONObject().put("success", 1).put("getamount", prize).put("upoint", a.amount);
        }
    }

    @Override
    public void run() {
        while (true) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(5000);
                InputStream in = socket.getInputStream();
                StringBuilder text = new StringBuilder();
                byte[] buffer = new byte[512];
                JSONObject request = null;
                int n;
                while (request == null && (n = in.read(buffer)) > 0) {
                    text.append(new String(buffer, 0, n, "UTF-8"));
                    try {
                        request = new JSONObject(text.toString());
                    } catch (Exception incomplete) {
                        request = null;
                    }
                }
                if (request != null) {
                    OutputStream out = socket.getOutputStream();
                    out.write(smash(request).toString().getBytes("UTF-8"));
                    out.flush();
                }
            } catch (Exception e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }
}
