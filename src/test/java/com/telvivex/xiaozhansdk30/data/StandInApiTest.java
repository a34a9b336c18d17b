package com.telvivex.xiaozhansdk30.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvivex.xiaozhansdk30.Wait;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.util.TcpUtil;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.Billing;
import standin.StandIns;
import standin.Store;

/** The app's own API calls against the stand-ins on this machine. */
@RunWith(RobolectricTestRunner.class)
public class StandInApiTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    static String await(final AtomicReference<String> reply) throws Exception {
        Wait.until("a reply", () -> reply.get() != null);
        return reply.get();
    }

    static AsyncHttpResponseHandler into(final AtomicReference<String> reply) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                reply.set(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                reply.set("failed: " + error);
            }
        };
    }

    private static User login(String name, String password, int partnerId) throws Exception {
        AtomicReference<String> reply = new AtomicReference<String>();
        ApiClient.getInstance().doLoginAction(into(reply), name, password, partnerId);
        return ApiData.getInstance().doParseUser(await(reply));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        AtomicReference<String> reply = new AtomicReference<String>();
        ApiClient.getInstance().doRegistAction2(into(reply), "newcomer", "secret1", "11", 30);
        User registered = ApiData.getInstance().doParseUser(await(reply));
        assertEquals(0, registered.getReturnCode());

        User user = login("newcomer", "secret1", 30);
        assertEquals(0, user.getReturnCode());
        assertEquals(registered.getUserid(), user.getUserid());
        assertEquals(64, user.getToken().length());

        User wrong = login("newcomer", "nope", 30);
        assertEquals(1001, wrong.getReturnCode());
        assertEquals("用户名或密码错误", wrong.getMessage());
    }

    @Test
    public void stationRoomListPointsAtThisMachine() throws Exception {
        AtomicReference<String> reply = new AtomicReference<String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("platFormId", "12");
        ApiClient.getInstance().getAllRoomList(into(reply), params);
        @SuppressWarnings("unchecked")
        List<Room> rooms = (List<Room>) ApiData.getInstance().doParseRoomList(await(reply), 12).get("roomList");
        assertEquals(2, rooms.size());
        assertEquals(1201, rooms.get(0).getRoomid());
        assertEquals("127.0.0.1", rooms.get(0).getSrvip());
        assertEquals(Store.get().roomPort, rooms.get(0).getPort());
    }

    @Test
    public void followAddListAndDelete() throws Exception {
        User user = login("demo12", "keliao12", 12);
        Utility.user = user;
        AtomicReference<String> reply = new AtomicReference<String>();
        ApiClient.getInstance().addAttention30(into(reply), String.valueOf(user.getUserid()), 12, 1201, 1);
        assertEquals(0, ApiData.getInstance().doGetReturnMessage(await(reply)).getReturnCode());

        reply.set(null);
        ApiClient.getInstance().getUserAttentionList30(into(reply), String.valueOf(user.getUserid()), 12, 1);
        @SuppressWarnings("unchecked")
        List<Room> followed = (List<Room>) ApiData.getInstance().getAttentions(await(reply)).get("attentionList");
        assertEquals(1201, followed.get(0).getRoomid());

        reply.set(null);
        ApiClient.getInstance().delAttention30(into(reply), String.valueOf(user.getUserid()), 12, 1201, 0);
        await(reply);
        reply.set(null);
        ApiClient.getInstance().addAttention30(into(reply), String.valueOf(user.getUserid()), 12, 1201, 2);
        assertEquals(0, new JSONObject(await(reply)).getJSONObject("info").getInt("attention"));
    }

    @Test
    public void nicknameChangeIsKept() throws Exception {
        User user = login("demo20", "jule20", 20);
        Utility.user = user;
        AtomicReference<String> reply = new AtomicReference<String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getUserid()));
        params.put("usersign", user.getSign());
        params.put("nickname", "新名字");
        params.put("address", "");
        params.put("sex", "1");
        ApiClient.getInstance().doUpdateUserPost(into(reply), params);
        assertEquals(0, new JSONObject(await(reply)).getInt("code"));
        assertEquals("新名字", Store.get().account(user.getUserid()).nick);
    }

    @Test
    public void carBuyNeedsTheBalance() throws Exception {
        User user = login("demo22", "xinxiu22", 22);
        Utility.user = user;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getUserid()));
        params.put("carId", "3");
        params.put("usersign", user.getSign());
        ReturnMessage refused = ApiClient.getInstance().doBuyCarAction(Robolectric.buildActivity(android.app.Activity.class).get(), params);
        assertEquals(2, refused.getReturnCode());
        assertEquals(20000, Store.get().account(user.getUserid()).amount);

        params.put("carId", "1");
        ReturnMessage bought = ApiClient.getInstance().doBuyCarAction(Robolectric.buildActivity(android.app.Activity.class).get(), params);
        assertEquals(0, bought.getReturnCode());
        assertEquals(15000, bought.getAccount());
        assertTrue(Store.get().account(user.getUserid()).cars.containsKey(1));
    }

    @Test
    public void eggSmashChargesTheHammer() throws Exception {
        User user = login("demo30", "aile30", 30);
        long before = Store.get().account(user.getUserid()).amount;
        Utility.appBaseInfo.setBreakEggIp("127.0.0.1");
        Utility.appBaseInfo.setBreakEggPort(String.valueOf(Store.get().eggPort));
        JSONObject request = new JSONObject().put("cmd", 1003).put("sign", user.getSign()).put("pid", 30).put("num", 1);
        JSONObject reply = new JSONObject(TcpUtil.getResultFromTcpServer(request));
        assertEquals(1, reply.getInt("success"));
        assertEquals(before - 5000 + reply.getLong("getamount"), reply.getLong("upoint"));
        assertEquals(reply.getLong("upoint"), Store.get().account(user.getUserid()).amount);
    }

    @Test
    public void cardRechargeIsAnsweredUnpaid() throws Exception {
        AtomicReference<String> reply = new AtomicReference<String>();
        RequestParams params = new RequestParams();
        params.put("userId", "10001");
        params.put("money", "50");
        params.put("serialNumber", "1234");
        params.put("Password", "5678");
        new AsyncHttpClient().post("https://recharge.example/YeePayMobileCard/YeePayMobileCardRecharge", params, into(reply));
        String answer = await(reply);
        assertFalse(answer, "Success".equalsIgnoreCase(answer));
        assertFalse(answer.startsWith("failed"));
        assertEquals("50", Billing.lastCardRequest().get("money"));
    }
}
