/*
 * Stand-in: the in-memory data of the app's API replacement (accounts, stations, rooms, cars,
 * gifts, follows and what was spent), seeded from stubs/server/seed.json. The API, egg and room
 * stand-ins all work on this one store.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static final String HOST = "127.0.0.1";
    private static final long DAY = 24L * 3600 * 1000;

    /** One account on one platform (station). */
    public static class Account {
        public int id;
        public int partnerId;
        public String username;
        public String password = "";
        public String nick;
        public int sex;
        public int flag;
        public long amount;
        public long spent;
        public long received;
        public String token = "";
        public String sign = "";
        public String address = "";
        public String avatar = "";
        public int autoregist;
        /** For an auto-registered partner account: the platform-30 account it was made for. */
        public int owner30;
        public String snsName;
        public int currentCar;
        public int boxes;
        public final Map<Integer, OwnedCar> cars = new LinkedHashMap<Integer, OwnedCar>();
        /** Partner accounts bound to this platform-30 account, by their user id. */
        public final List<Integer> binds = new ArrayList<Integer>();
    }

    public static class OwnedCar {
        public int itemId;
        public JSONObject car;
        public long endTime;
    }

    /** A gift that was sent in a room: the rank lists are computed from these. */
    public static class GiftRecord {
        public int fromId, toId, roomId, stageId, count;
        public long value, time;
    }

    private static Store instance;

    public final JSONObject seed;
    public final int eggPort;
    public final int roomPort;
    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    private final List<int[]> follows = new ArrayList<int[]>();
    private final List<GiftRecord> gifts = new ArrayList<GiftRecord>();
    private final Map<Integer, Set<Integer>> present = new HashMap<Integer, Set<Integer>>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 30001;
    private int nextItemId = 1;

    private Store(JSONObject seed) throws Exception {
        this.seed = seed;
        eggPort = seed.getInt("eggPort");
        roomPort = seed.getInt("roomPort");
        JSONArray list = seed.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            Account account = new Account();
            account.id = a.getInt("userId");
            account.partnerId = a.getInt("partnerId");
            account.username = a.getString("username");
            account.password = a.getString("password");
            account.nick = a.getString("nick");
            account.sex = a.getInt("sex");
            account.flag = a.optInt("flag");
            account.amount = a.getLong("amount");
            accounts.put(account.id, account);
        }
    }

    public static synchronized Store get() {
        if (instance == null) {
            try {
                String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
                instance = new Store(new JSONObject(text));
            } catch (Exception e) {
                throw new IllegalStateException("stubs/server/seed.json: " + e, e);
            }
        }
        return instance;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    public synchronized Account account(int id) {
        return accounts.get(id);
    }

    public synchronized Account bySign(String sign) {
        for (Account a : accounts.values()) {
            if (!a.sign.isEmpty() && a.sign.equals(sign)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (!a.token.isEmpty() && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    /** The account of that name, or of that numeric id, on the platform. */
    public synchronized Account find(String name, int partnerId) {
        for (Account a : accounts.values()) {
            if (a.partnerId == partnerId && (a.username.equals(name) || String.valueOf(a.id).equals(name))) {
                return a;
            }
        }
        return null;
    }

    /**
     * Gives the account its token (64 hex characters, as the room login carries) and sign, made at
     * its first login and kept, so that every client of the account stays known.
     */
    public synchronized Account login(Account a) {
        if (a.token.isEmpty()) {
            a.token = hex(32);
            a.sign = hex(16);
        }
        return a;
    }

    public synchronized Account register(String username, String password, int partnerId) {
        Account a = new Account();
        a.id = nextUserId++;
        a.partnerId = partnerId;
        a.username = username;
        a.password = password;
        a.nick = username;
        accounts.put(a.id, a);
        return a;
    }

    /** The account that the platform keeps for a platform-30 account, made on first use. */
    public synchronized Account partnerAccount(Account owner, int partnerId, String nick) {
        for (Account a : accounts.values()) {
            if (a.partnerId == partnerId && a.owner30 == owner.id) {
                return a;
            }
        }
        Account a = register("aile" + owner.id, "", partnerId);
        a.nick = nick == null || nick.isEmpty() ? owner.nick : nick;
        a.owner30 = owner.id;
        a.autoregist = 1;
        return a;
    }

    public synchronized Account snsAccount(String snsType, String snsName, String nick) {
        String key = snsType + ":" + snsName;
        for (Account a : accounts.values()) {
            if (key.equals(a.snsName)) {
                return a;
            }
        }
        Account a = register(snsType + snsName, "", 30);
        a.nick = nick;
        a.snsName = key;
        return a;
    }

    /** Takes price from the account; false, and nothing taken, when the balance is too small. */
    public synchronized boolean charge(Account a, long price) {
        if (price < 0 || a.amount < price) {
            return false;
        }
        a.amount -= price;
        a.spent += price;
        return true;
    }

    public synchronized void credit(Account a, long value) {
        a.amount += value;
    }

    // Stations and rooms

    public JSONArray stations() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray list = seed.getJSONArray("stations");
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = new JSONObject(list.getJSONObject(i).toString());
            s.put("imgurl", "http://api.sample.example/img/station" + s.getInt("platFormId") + ".png");
            s.put("breakEggIp", HOST);
            s.put("breakEggPort", eggPort);
            out.put(s);
        }
        return out;
    }

    /** The rooms listed under a station (0 for all): a room's own platform unless the seed names its station. */
    public synchronized List<JSONObject> rooms(int platformId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray list = seed.getJSONArray("rooms");
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            if (platformId == 0 || r.optInt("station", r.getInt("parterid")) == platformId) {
                out.add(room(r));
            }
        }
        return out;
    }

    public synchronized JSONObject room(int roomId) throws Exception {
        for (JSONObject r : rooms(0)) {
            if (r.getInt("roomid") == roomId) {
                return r;
            }
        }
        return null;
    }

    private JSONObject room(JSONObject r) throws Exception {
        Account host = accounts.get(r.getInt("mngerid"));
        Set<Integer> here = present.get(r.getInt("roomid"));
        int online = here == null ? 0 : here.size();
        JSONObject out = new JSONObject(r.toString());
        out.put("usercount", String.valueOf(online));
        out.put("onlineuser", online);
        out.put("isonline", 1);
        out.put("roomexp", host.received);
        out.put("mngeridname", host.nick);
        out.put("sex", host.sex);
        out.put("LastModifyTime", 0);
        out.put("miketime", 0);
        out.put("regtime", r.getInt("roomid"));
        out.put("password", "");
        out.put("image", "http://api.sample.example/img/room" + r.getInt("roomid") + ".jpg");
        out.put("childpid", r.getInt("parterid"));
        out.put("srvip", HOST);
        out.put("port", roomPort);
        out.put("roomipaddr_ctc", HOST);
        out.put("port_ctc", roomPort);
        out.put("roomipaddr_cnc", HOST);
        out.put("port_cnc", roomPort);
        out.put("roomflag", r.optInt("roomflag", 6));
        return out;
    }

    /** Who is in a room, as the room stand-in reports it. */
    public synchronized void enterRoom(int roomId, int userId) {
        if (!present.containsKey(roomId)) {
            present.put(roomId, new HashSet<Integer>());
        }
        present.get(roomId).add(userId);
    }

    public synchronized void leaveRoom(int roomId, int userId) {
        if (present.containsKey(roomId)) {
            present.get(roomId).remove(userId);
        }
    }

    // Follows

    public synchronized boolean follows(int userId, int roomId) {
        for (int[] f : follows) {
            if (f[0] == userId && f[1] == roomId) {
                return true;
            }
        }
        return false;
    }

    public synchronized void follow(int userId, int roomId) {
        if (!follows(userId, roomId)) {
            follows.add(new int[] {userId, roomId});
        }
    }

    public synchronized void unfollow(int userId, int roomId) {
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i)[0] == userId && follows.get(i)[1] == roomId) {
                follows.remove(i);
            }
        }
    }

    public synchronized List<Integer> followedRooms(int userId) {
        List<Integer> out = new ArrayList<Integer>();
        for (int[] f : follows) {
            if (f[0] == userId) {
                out.add(f[1]);
            }
        }
        return out;
    }

    /** How many follow a room that the user hosts. */
    public synchronized int fans(int userId) throws Exception {
        int n = 0;
        for (int[] f : follows) {
            JSONObject room = room(f[1]);
            if (room != null && room.getInt("mngerid") == userId) {
                n++;
            }
        }
        return n;
    }

    // Cars

    public JSONObject car(int carId) throws Exception {
        JSONArray list = seed.getJSONArray("cars");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("CarID") == carId) {
                return catalogueCar(list.getJSONObject(i));
            }
        }
        return null;
    }

    public JSONArray cars() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray list = seed.getJSONArray("cars");
        for (int i = 0; i < list.length(); i++) {
            out.put(catalogueCar(list.getJSONObject(i)));
        }
        return out;
    }

    private static JSONObject catalogueCar(JSONObject c) throws Exception {
        JSONObject out = new JSONObject(c.toString());
        out.put("CarImage", "http://api.sample.example/img/car" + c.getInt("CarID") + ".gif");
        out.put("carPngImage1", "http://api.sample.example/img/car" + c.getInt("CarID") + ".png");
        out.put("CarState", 0);
        return out;
    }

    /** Buys a car for 30 days and makes it the current one; false when the balance is too small. */
    public synchronized boolean buyCar(Account a, JSONObject car) throws Exception {
        if (!charge(a, car.getLong("CarPrice"))) {
            return false;
        }
        OwnedCar owned = a.cars.get(car.getInt("CarID"));
        if (owned == null) {
            owned = new OwnedCar();
            owned.itemId = nextItemId++;
            owned.car = car;
            owned.endTime = System.currentTimeMillis();
            a.cars.put(car.getInt("CarID"), owned);
        }
        owned.endTime = Math.max(owned.endTime, System.currentTimeMillis()) + 30 * DAY;
        a.currentCar = car.getInt("CarID");
        return true;
    }

    /** Keeps an owned car for monthNum more months at its price a month. */
    public synchronized boolean careCar(Account a, int carId, int monthNum) throws Exception {
        OwnedCar owned = a.cars.get(carId);
        if (owned == null || !charge(a, owned.car.getLong("CarPrice") * monthNum)) {
            return false;
        }
        owned.endTime = Math.max(owned.endTime, System.currentTimeMillis()) + monthNum * 30 * DAY;
        return true;
    }

    // Treasure boxes, earned with lucky gifts

    public synchronized void addBoxes(Account a, int count) {
        a.boxes += Math.max(0, count);
    }

    public synchronized int boxes(Account a) {
        return a.boxes;
    }

    /** Opens one of the account's boxes and credits its prize; -1 when it has none. */
    public synchronized long openBox(Account a) {
        if (a.boxes <= 0) {
            return -1;
        }
        a.boxes--;
        long prize = 100L * (1 + random.nextInt(20));
        a.amount += prize;
        return prize;
    }

    // Gifts sent and the ranks made from them

    /** Charges the sender for count gifts and credits what they are worth to the receiver. */
    public synchronized boolean sendGift(Account from, Account to, int roomId, int stageId, int count, long unitPrice) {
        long value = unitPrice * count;
        if (!charge(from, value)) {
            return false;
        }
        if (to != null) {
            to.received += value;
        }
        GiftRecord r = new GiftRecord();
        r.fromId = from.id;
        r.toId = to == null ? 0 : to.id;
        r.roomId = roomId;
        r.stageId = stageId;
        r.count = count;
        r.value = value;
        r.time = System.currentTimeMillis();
        gifts.add(r);
        return true;
    }

    /** The gifts sent from daysBack days ago up to daysTo days ago. */
    public synchronized List<GiftRecord> giftsBetween(int daysBack, int daysTo) {
        long now = System.currentTimeMillis();
        List<GiftRecord> out = new ArrayList<GiftRecord>();
        for (GiftRecord r : gifts) {
            if (r.time > now - daysBack * DAY && r.time <= now - daysTo * DAY) {
                out.add(r);
            }
        }
        return out;
    }

    public JSONObject gift(int stageId) throws Exception {
        JSONArray list = seed.getJSONArray("gifts");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("stageid") == stageId) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
