/*
 * Stand-in: the app's HTTP API (http://api.sample.example/api2/...), answering each path that the
 * app calls with the JSON that its parsers read, on the Store. It does not check the request sign:
 * the signing key is not in the app's code. It also serves the pay hosts' pages (Billing), the
 * avatars uploaded to it, and one placeholder picture for every other picture (/img/...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer implements HttpHandler {

    interface Route {
        JSONObject handle(Map<String, String> p) throws Exception;
    }

    private final Store store = Store.get();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

    public ApiServer() {
        routes.put("/latestVersion", p -> ok(store.seed.getJSONObject("latestVersion")));
        routes.put("/baseinfo/getAppBaseInfoNew", p -> ok(new JSONObject(store.seed.getJSONObject("baseInfo").toString())
                .put("breakEggIp", Store.HOST).put("breakEggPort", String.valueOf(store.eggPort)).put("stations", store.stations())));
        routes.put("/room/getAllRoomList", this::roomList);
        routes.put("/room/searchRoom", p -> {
            JSONObject room = store.room(num(p, "roomId"));
            return ok(new JSONObject().put("roomList", room == null ? new JSONArray() : new JSONArray().put(room)));
        });
        routes.put("/user/login", this::login);
        routes.put("/user/register", this::register);
        routes.put("/user/userThirdLogin", this::thirdLogin);
        routes.put("/user/thirdUserLogin", p -> userReply(store.login(store.snsAccount(p.get("snsType"), p.get("snsUsername"), p.get("nickname")))));
        routes.put("/user/account", p -> {
            Store.Account a = store.account(num(p, "userId"));
            return a == null ? error(1, "用户不存在") : ok(new JSONObject().put("account", a.amount));
        });
        routes.put("/user/usercardInfo", this::card);
        routes.put("/user/updateInfo", this::updateInfo);
        routes.put("/user/uploadPhoto", this::uploadPhoto);
        routes.put("/user/updatePass", this::updatePass);
        routes.put("/user/addAttention30", p -> follow(num(p, "userid"), num(p, "roomid"), num(p, "opflag")));
        routes.put("/user/delAttention30", p -> follow(num(p, "userid"), num(p, "roomid"), 0));
        routes.put("/user/userAttentionList30", p -> followList(num(p, "userid"), num(p, "roompage"), 10, "attentionList"));
        routes.put("/user/addAttention", p -> follow(num(p, "userId"), num(p, "followId"), 1));
        routes.put("/user/delAttention", p -> follow(num(p, "userId"), num(p, "followId"), 0));
        routes.put("/user/attentions", p -> followList(num(p, "userId"), num(p, "pageNo"), Math.max(1, num(p, "pageSize")), "note"));
        routes.put("/user/xiaozhanUserBind", this::bind);
        routes.put("/user/userClearBind", this::clearBind);
        routes.put("/car/carList", p -> ok(new JSONObject().put("carList", store.cars())));
        routes.put("/car/userCarList", this::userCars);
        routes.put("/car/buy", this::buyCar);
        routes.put("/car/setCar", this::setCar);
        routes.put("/car/care", this::careCar);
        routes.put("/rank/superstarList", this::superstars);
        routes.put("/rank/giftStarList", this::giftStars);
        routes.put("/rank/fansList", this::fans);
        routes.put("/stage/getGiftVersion", p -> {
            String platform = p.containsKey("childpid") ? p.get("childpid") : p.get("roomParterId");
            return ok(new JSONArray().put(new JSONObject().put("buildnum", String.valueOf(store.seed.getInt("giftVersion")))
                    .put("parterid", platform == null ? "30" : platform)));
        });
        routes.put("/stage/getAllStageList", p -> {
            JSONArray gifts = new JSONArray(store.seed.getJSONArray("gifts").toString());
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject g = gifts.getJSONObject(i);
                g.put("imageurl", "http://api.sample.example/img/gift" + g.getInt("stageid") + ".png");
                g.put("version", store.seed.getInt("giftVersion"));
            }
            return ok(gifts);
        });
    }

    // Replies

    static JSONObject ok(Object info) throws Exception {
        return new JSONObject().put("code", 0).put("info", info).put("message", "成功");
    }

    /** A refusal whose text stands in info and message, as most parsers read it. */
    static JSONObject error(int code, String text) throws Exception {
        return new JSONObject().put("code", code).put("info", text).put("message", text);
    }

    /** A refusal whose text stands in info.msg, as the follow, password and profile parsers read it. */
    static JSONObject errorMsg(int code, String text) throws Exception {
        return new JSONObject().put("code", code).put("info", new JSONObject().put("msg", text)).put("message", text);
    }

    static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static int platform(Map<String, String> p) {
        int id = num(p, "platFormId");
        return id != 0 ? id : num(p, "partnerId");
    }

    // Accounts

    private JSONObject userReply(Store.Account a) throws Exception {
        JSONObject info = new JSONObject().put("UserId", a.id).put("UserName", a.username).put("Nick", a.nick)
                .put("sex", a.sex).put("flag", a.flag).put("token", a.token).put("exp", a.spent).put("Account", a.amount)
                .put("sign", a.sign).put("ttk", a.token).put("isact", 1).put("usertype", 11).put("regtime", 0)
                .put("richlevel", richLevel(a)).put("Grade", 0).put("FansNum", store.fans(a.id))
                .put("AttentionNum", store.followedRooms(a.id).size()).put("starlevel", 0).put("PicUrl", a.avatar)
                .put("hdflag", 0).put("platFormId", a.partnerId);
        Store.OwnedCar car = a.cars.get(a.currentCar);
        if (car != null) {
            info.put("car", new JSONObject().put("CarID", a.currentCar).put("CarName", car.car.getString("CarName"))
                    .put("CarImage", car.car.getString("CarImage")).put("carimageid", car.car.getInt("carimageid")));
        }
        return ok(info);
    }

    private static int richLevel(Store.Account a) {
        return (int) Math.min(26, a.spent / 50000);
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        Store.Account a = store.find(p.get("username"), platform(p));
        if (a == null || a.password.isEmpty() || !a.password.equals(p.get("password"))) {
            return error(1001, "用户名或密码错误");
        }
        return userReply(store.login(a));
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        String name = p.get("username");
        String password = p.get("password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            return error(1, "用户名和密码不能为空");
        }
        if (store.find(name, platform(p)) != null) {
            return error(2, "用户名已存在");
        }
        return userReply(store.login(store.register(name.trim(), password, platform(p))));
    }

    private JSONObject thirdLogin(Map<String, String> p) throws Exception {
        Store.Account owner = store.account(num(p, "sid"));
        if (owner == null || owner.partnerId != 30 || platform(p) == 30) {
            return error(1, "用户不存在");
        }
        return userReply(store.login(store.partnerAccount(owner, platform(p), p.get("nick"))));
    }

    private JSONObject card(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        if (a == null) {
            return error(1, "用户不存在");
        }
        long level = richLevel(a);
        return ok(new JSONObject().put("destuserid", a.id).put("username", a.nick).put("sex", a.sex).put("userflag", a.flag)
                .put("attentionnum", store.followedRooms(a.id).size()).put("address", a.address).put("mailinfo", "")
                .put("richpoint", a.spent).put("richlevel", level).put("currentlevelpoint", level * 50000)
                .put("nextlevelpoint", (level + 1) * 50000));
    }

    private JSONObject updateInfo(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        if (a == null) {
            return errorMsg(1, "用户不存在");
        }
        String nick = p.get("nickname");
        if (nick == null || nick.trim().isEmpty()) {
            return errorMsg(1, "昵称不能为空");
        }
        synchronized (store) {
            a.nick = nick.trim();
            if (p.containsKey("sex")) {
                a.sex = num(p, "sex");
            }
            if (p.containsKey("address")) {
                a.address = p.get("address");
            }
        }
        return ok(new JSONObject().put("msg", "修改成功"));
    }

    private JSONObject uploadPhoto(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        byte[] image = uploads.get();
        if (a == null || image == null || image.length == 0) {
            return errorMsg(1, "上传失败");
        }
        String path = "/avatar/" + a.id + ".jpg";
        synchronized (avatars) {
            avatars.put(path, image);
        }
        a.avatar = "http://api.sample.example" + path;
        return ok(new JSONObject().put("msg", "上传成功").put("PicUrl", a.avatar));
    }

    private JSONObject updatePass(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        if (a == null) {
            return errorMsg(1, "用户不存在");
        }
        String newPass = p.get("newPass");
        if (newPass == null || newPass.isEmpty()) {
            return errorMsg(1, "新密码不能为空");
        }
        // An account that has no password yet sets its first one without the old.
        if (!a.password.isEmpty() && !a.password.equals(p.get("oldPass"))) {
            return errorMsg(1, "原密码错误");
        }
        a.password = newPass;
        return ok(new JSONObject().put("msg", "修改成功"));
    }

    // Follows

    /** opflag 1 follows, 0 unfollows, 2 asks whether the user follows the room. */
    private JSONObject follow(int userId, int roomId, int opflag) throws Exception {
        if (store.account(userId) == null || store.room(roomId) == null) {
            return errorMsg(1, "用户或房间不存在");
        }
        if (opflag == 1) {
            store.follow(userId, roomId);
        } else if (opflag == 0) {
            store.unfollow(userId, roomId);
        }
        return ok(new JSONObject().put("msg", "成功").put("attention", store.follows(userId, roomId) ? 1 : 0));
    }

    private JSONObject followList(int userId, int page, int pageSize, String key) throws Exception {
        List<JSONObject> rooms = new ArrayList<JSONObject>();
        for (int roomId : store.followedRooms(userId)) {
            rooms.add(store.room(roomId));
        }
        int maxpage = (rooms.size() + pageSize - 1) / pageSize;
        return ok(new JSONObject().put(key, new JSONArray(page(rooms, Math.max(1, page), pageSize))).put("maxpage", maxpage));
    }

    private static List<JSONObject> page(List<JSONObject> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private JSONObject roomList(Map<String, String> p) throws Exception {
        List<JSONObject> rooms = store.rooms(num(p, "platFormId"));
        int size = Math.max(1, num(p, "pageSize"));
        return ok(new JSONObject().put("totalSize", String.valueOf(rooms.size()))
                .put("roomList", new JSONArray(page(rooms, Math.max(1, num(p, "pageNo")), size)))
                .put("breakEggIp", Store.HOST).put("breakEggPort", store.eggPort));
    }

    // Bound accounts

    private JSONObject bindInfo(Store.Account owner, Store.Account partner) throws Exception {
        return ok(new JSONObject().put("userId30", owner.id).put("userId", partner.id).put("partnerId", partner.partnerId)
                .put("username", partner.username).put("password", partner.password).put("acount", partner.amount)
                .put("nickName", partner.nick));
    }

    private JSONObject bind(Map<String, String> p) throws Exception {
        Store.Account owner = store.account(num(p, "userId30"));
        Store.Account partner = store.account(num(p, "userId"));
        if (owner == null || partner == null || partner.partnerId != num(p, "partnerId")
                || !partner.password.equals(p.get("password"))) {
            return error(1, "绑定失败");
        }
        synchronized (store) {
            if (!owner.binds.contains(partner.id)) {
                owner.binds.add(partner.id);
            }
        }
        return bindInfo(owner, partner);
    }

    private JSONObject clearBind(Map<String, String> p) throws Exception {
        Store.Account owner = store.account(num(p, "userId30"));
        Store.Account partner = store.account(num(p, "userId"));
        if (owner == null || partner == null || !owner.binds.contains(partner.id)) {
            return error(1, "没有绑定");
        }
        synchronized (store) {
            owner.binds.remove(Integer.valueOf(partner.id));
        }
        return bindInfo(owner, partner);
    }

    // Cars

    private JSONObject userCars(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        JSONArray list = new JSONArray();
        if (a != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Store.OwnedCar owned : a.cars.values()) {
                JSONObject c = owned.car;
                list.put(new JSONObject().put("CarID", c.getInt("CarID")).put("CarName", c.getString("CarName"))
                        .put("Price", c.getInt("CarPrice")).put("carPngImage1", c.getString("carPngImage1"))
                        .put("ItemID", owned.itemId).put("CarImage", c.getString("CarImage"))
                        .put("CarState", a.currentCar == c.getInt("CarID") ? 3 : 0).put("carimageid", c.getInt("carimageid"))
                        .put("endTime", format.format(new Date(owned.endTime))));
            }
        }
        return ok(new JSONObject().put("userCarList", list));
    }

    private JSONObject buyCar(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        JSONObject car = store.car(num(p, "carId"));
        if (a == null || car == null) {
            return error(1, "用户或座驾不存在");
        }
        if (!store.buyCar(a, car)) {
            return error(2, "余额不足");
        }
        return ok(new JSONObject().put("account", a.amount));
    }

    private JSONObject setCar(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        if (a == null || !a.cars.containsKey(num(p, "carId"))) {
            return error(1, "没有这辆座驾");
        }
        a.currentCar = num(p, "carId");
        return ok(new JSONObject().put("msg", "设置成功"));
    }

    private JSONObject careCar(Map<String, String> p) throws Exception {
        Store.Account a = store.account(num(p, "userId"));
        if (a == null || !store.careCar(a, num(p, "carId"), Math.max(1, num(p, "monthNum")))) {
            return error(1, "余额不足");
        }
        return ok(new JSONObject().put("account", a.amount));
    }

    // Ranks: computed from the gifts the store recorded

    private static int[] window(int timespan) {
        return timespan == 1 ? new int[] {1, 0} : timespan == 2 ? new int[] {7, 0} : new int[] {30, 0};
    }

    private JSONObject rankRow(int userId) throws Exception {
        Store.Account a = store.account(userId);
        return new JSONObject().put("userid", userId).put("username", a == null ? "" : a.nick)
                .put("avarter", a == null ? "" : a.avatar).put("richrank", a == null ? 0 : richLevel(a));
    }

    /** Sums a value per key and lists the keys by that sum, largest first. */
    private static List<Map.Entry<Integer, Long>> ranked(Map<Integer, Long> sums) {
        List<Map.Entry<Integer, Long>> list = new ArrayList<Map.Entry<Integer, Long>>(sums.entrySet());
        Collections.sort(list, (x, y) -> Long.compare(y.getValue(), x.getValue()));
        return list;
    }

    private static void add(Map<Integer, Long> sums, int key, long value) {
        sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0L) + value);
    }

    /** category 1: the senders by what they spent; otherwise the receivers by what they got. */
    private JSONObject superstars(Map<String, String> p) throws Exception {
        int[] w = window(num(p, "timespan"));
        Map<Integer, Long> sums = new LinkedHashMap<Integer, Long>();
        for (Store.GiftRecord r : store.giftsBetween(w[0], w[1])) {
            add(sums, num(p, "category") == 1 ? r.fromId : r.toId, r.value);
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, Long> e : ranked(sums)) {
            rows.put(rankRow(e.getKey()).put("viprank", 0).put("compererank", e.getValue()));
        }
        return ok(rows);
    }

    /** For each gift, who sent most of it: this week (timespan 1) or the week before. */
    private JSONObject giftStars(Map<String, String> p) throws Exception {
        List<Store.GiftRecord> records = num(p, "timespan") == 2 ? store.giftsBetween(14, 7) : store.giftsBetween(7, 0);
        Map<Integer, Map<Integer, Long>> perGift = new LinkedHashMap<Integer, Map<Integer, Long>>();
        for (Store.GiftRecord r : records) {
            if (!perGift.containsKey(r.stageId)) {
                perGift.put(r.stageId, new LinkedHashMap<Integer, Long>());
            }
            add(perGift.get(r.stageId), r.fromId, r.count);
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, Map<Integer, Long>> e : perGift.entrySet()) {
            Map.Entry<Integer, Long> top = ranked(e.getValue()).get(0);
            JSONObject gift = store.gift(e.getKey());
            rows.put(rankRow(top.getKey()).put("viprank", 0).put("compererank", 0).put("stageid", e.getKey())
                    .put("stagenum", top.getValue()).put("stagename", gift == null ? "" : gift.getString("stagename"))
                    .put("giftPic", "http://api.sample.example/img/gift" + e.getKey() + ".png"));
        }
        return ok(new JSONObject().put("giftList", rows));
    }

    /** The senders in one room by what they spent there. */
    private JSONObject fans(Map<String, String> p) throws Exception {
        int[] w = window(num(p, "timespan"));
        Map<Integer, Long> sums = new LinkedHashMap<Integer, Long>();
        for (Store.GiftRecord r : store.giftsBetween(w[0], w[1])) {
            if (r.roomId == num(p, "roomId")) {
                add(sums, r.fromId, r.value);
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, Long> e : ranked(sums)) {
            rows.put(rankRow(e.getKey()).put("userrank", 0).put("consumption", e.getValue()));
        }
        return ok(rows);
    }

    // HTTP

    private final ThreadLocal<byte[]> uploads = new ThreadLocal<byte[]>();

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = Http.query(ex.getRequestURI().getRawQuery());
            byte[] body = Http.read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = Http.multipart(body, type);
                for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                    params.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                }
                uploads.set(parts.get("image"));
            } else if (body.length > 0) {
                params.putAll(Http.query(new String(body, StandardCharsets.UTF_8)));
            }
            Route route = path.startsWith("/api2/") ? routes.get(path.substring(5)) : null;
            if (route != null) {
                Http.send(ex, 200, "application/json; charset=utf-8", route.handle(params).toString());
                return;
            }
            byte[] avatar;
            synchronized (avatars) {
                avatar = avatars.get(path);
            }
            if (avatar != null) {
                Http.send(ex, 200, "image/jpeg", avatar);
            } else if (path.startsWith("/img/")) {
                Http.send(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs/server/placeholder.png")));
            } else if (!Billing.handle(ex, path, params)) {
                Http.send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Http.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } catch (Exception ignored) {
                ex.close();
            }
        } finally {
            uploads.remove();
        }
    }
}
