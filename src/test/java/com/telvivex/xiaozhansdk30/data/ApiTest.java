/*
 * Checks, under Robolectric, how ApiData turns fixed JSON replies into User objects and a
 * room-list map, and that ApiClient signs request parameters. Each test hands a literal reply
 * string to the instance from getInstance() and reads the result back. The room-list test also
 * reads static fields on Utility that the parse fills as a side effect, so it depends on their
 * state right after that call.
 */
package com.telvivex.xiaozhansdk30.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * One room in the shape the room list carries. usercount is a string, and both it and
     * onlineuser are 12, so the count check passes whichever of them the parser reads. It has no
     * child-platform field, which the room-list test relies on.
     */
    private static final String ROOM = "{\"roomid\":301,\"roomname\":\"星光\",\"usercount\":\"12\",\"roomexp\":5,"
            + "\"isonline\":1,\"tuijian\":0,\"onlineuser\":12,\"mngerid\":1001,\"level\":3,\"mngeridname\":\"主播\","
            + "\"sex\":0,\"LastModifyTime\":0,\"miketime\":0,\"regtime\":301,\"password\":\"\","
            + "\"srvip\":\"127.0.0.1\",\"port\":7001,\"roomipaddr_ctc\":\"127.0.0.1\",\"port_ctc\":7001,"
            + "\"roomipaddr_cnc\":\"127.0.0.1\",\"port_cnc\":7001}";

    @Test
    public void loginReplyFillsTheUser() {
        // A success reply: code 0, the user object under info, and a car object nested inside it.
        User user = ApiData.getInstance().doParseUser("{\"code\":0,\"info\":{\"UserId\":1001,\"UserName\":\"demo30\","
                + "\"Nick\":\"小明\",\"sex\":1,\"flag\":0,\"token\":\"t0k\",\"exp\":12,\"Account\":50000,"
                + "\"sign\":\"s1\",\"car\":{\"CarID\":7,\"CarName\":\"跑车\",\"CarImage\":\"c.gif\",\"carimageid\":3}}}");
        assertEquals(0, user.getReturnCode());
        assertEquals(1001, user.getUserid());
        assertEquals("小明", user.getNickname());
        assertEquals(50000, user.getAmount());
        assertEquals("s1", user.getSign());
        // The nested car is read into its own object, reached through the user.
        assertEquals(7, user.getCarInfo().getCarID());
    }

    @Test
    public void loginFailureKeepsTheServersMessage() {
        // A failure reply carries a plain string under info instead of an object, and the parser
        // keeps that text as the user's message.
        User user = ApiData.getInstance().doParseUser("{\"code\":1001,\"info\":\"用户名或密码错误\"}");
        assertEquals(1001, user.getReturnCode());
        assertEquals("用户名或密码错误", user.getMessage());
        // Text that is not JSON at all gives return code 1 rather than an exception.
        assertEquals(1, ApiData.getInstance().doParseUser("not json").getReturnCode());
    }

    @Test
    public void roomListReadsRoomsAndTheEggAddress() {
        // totalSize arrives as the string "1" and is kept as a string in the map, unlike the
        // failure case, where it becomes the integer 0.
        Map<String, Object> map = ApiData.getInstance().doParseRoomList("{\"code\":0,\"info\":{\"totalSize\":\"1\","
                + "\"breakEggIp\":\"127.0.0.1\",\"breakEggPort\":9908,\"roomList\":[" + ROOM + "]}}", 12);
        assertEquals("1", map.get("totalSize"));
        @SuppressWarnings("unchecked")
        List<Room> rooms = (List<Room>) map.get("roomList");
        assertEquals(1, rooms.size());
        Room room = rooms.get(0);
        assertEquals(301, room.getRoomid());
        assertEquals(12, room.getUsercount());
        assertEquals("127.0.0.1", room.getSrvip());
        assertEquals(7001, room.getPort());
        // A room that names no child platform gets the one asked for.
        assertEquals(12, room.getChildpid());
        // The egg host and port from the reply go into Utility's static fields, not into the
        // returned map.
        assertEquals("127.0.0.1", Utility.breakEggIp);
        assertEquals(9908, Utility.breakEggPort);
    }

    @Test
    public void roomListFailureCodeGivesNoRooms() {
        // On a non-zero code the map holds totalSize as the Integer 0 and has no roomList key at
        // all, so a caller must check for the key before casting.
        Map<String, Object> map = ApiData.getInstance().doParseRoomList("{\"code\":2,\"info\":\"err\"}", 30);
        assertEquals(0, map.get("totalSize"));
        assertFalse(map.containsKey("roomList"));
    }

    @Test
    public void requestSignIsTheMd5OfTheSortedNonEmptyParameters() {
        // The expected digest is fixed for exactly these five entries, including the empty
        // usersign. Changing any key or value here needs a new expected string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", "甲");
        params.put("password", "pw");
        params.put("platFormId", "30");
        params.put("clientKind", "980");
        params.put("usersign", "");
        // Utility.KEY is empty here: the signing secret is not in the code.
        assertEquals("e6965ad4fd90bd59885fe03f22b0f450", ApiClient.getInstance().getSignParam(params));
    }
}
