package com.telvivex.xiaozhansdk30.sockets;

import android.os.Bundle;
import android.os.Message;

import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.RoomCmd;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The room's connection to its server: it logs in to the room, keeps the lists of users, leavers
 * and mics, sends what the room asks, and posts what the server says to the activity's handler as
 * the codes of util.RoomCmd.
 *
 * Wire form, both ways, all little-endian: a frame is [int32 total length, counting itself]
 * [int16 command][int16 body length][body], where the command is a RoomCmd value and the body is
 * the bytes of a sockets struct:
 * <ul>
 * <li>client to server: 3 LoginInfo (room id, room password, the user's 64-character token);
 * 0 (no body, every 30 s, answered by the server the same way); 10 ChatMsgInfo, type 1 public,
 * 2 whisper, 3 colour strip, UTF-8 text; 19 SendHornReqInfo then UTF-16LE text, type 3 horn,
 * 12 fly screen; 13 PresentStageReqInfo; 24 KickUserInfo (kick); 25 KickUserInfo (ban);
 * 30/31 HideUserInfo; 117 UserBaoxiangInfoObj (ask own box count); 118 BaoxiangInfoObj (open).</li>
 * <li>server to client: 1 (welcome, no body); 3 UserStatusInfo (result, own room id and room
 * flags); 22 UserInfo for each user present, 6 UserInfo for one who comes, 7 for one who goes;
 * 10 ChatMsgInfo; 13/14 PresentStageResInfo with names; 35 PresentStageResInfo then WinningInfo;
 * 16 int32 count then that many PresentStageResInfo, each after its int32 length; 18
 * MikeSoundOPInfo (user, room, 1 up/0 down, mic index, -, -, stream ip, port); 19 SendHornResInfo;
 * 20/21 RecvHornInfo; 24/25 KickUserInfo; 26 AllowSpeakInfo; 28 TSInfo; 29 ShiftUserInfo;
 * 30/31 HideUserInfo; 32 UserCarInfo; 39 int32 guest count; 40 RoomAVSetting; 42, 115 and 1000
 * UTF-8 text; 116 int64 total boxes; 117 UserBaoxiangInfoObj; 118 BaoxiangInfoObj; 15, 43 and
 * 4102 no body.</li>
 * </ul>
 */
public class SocketsServer {

	/**
	 * Header size in bytes: int32 length, int16 command and int16 body length.
	 */
	private static final int HEADER = 8;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset UTF16 = Charset.forName("UTF-16LE");
	/**
	 * One instance for the whole app, made lazily under the class lock by getInstance.
	 */
	private static SocketsServer instance;

	/**
	 * Set from outside. room must be non-null before start() and before any sender is called,
	 * because all of them read it.
	 */
	public RoomBaseActivity activity;
	public Room room;
	/** The public mics 0 to 2, always three entries. */
	public List<MikeUserInfo> m_arrMikeUserInfo = new CopyOnWriteArrayList<MikeUserInfo>();
	/** The private mics, by mic index (3 and up), in that order. */
	public Map<Integer, MikeUserInfo> m_arrMikeUserInfo_private = new TreeMap<Integer, MikeUserInfo>();

	/**
	 * Copy-on-write, so callers iterating these lists never see a ConcurrentModificationException
	 * while process or safeStop changes them.
	 */
	private final List<UserInfoEx> m_arrUserInfo = new CopyOnWriteArrayList<UserInfoEx>();
	/**
	 * Users who have left, so getHisUserInfoByid can still name them. Only safeStop clears it.
	 */
	private final List<UserInfoEx> m_arrHisUserInfo = new CopyOnWriteArrayList<UserInfoEx>();
	/**
	 * Gains one row per USER_IN or USER_IN_22, duplicates included. Only safeStop clears it.
	 */
	private final List<UserInfoChange> m_arrUserCh = new CopyOnWriteArrayList<UserInfoChange>();
	private int m_nUserId;
	/**
	 * Chat id counter. safeStop does not reset it.
	 */
	private int msgId;
	private ClientBootstrap bootstrap;
	private Channel channel;
	private Timer keepAlive;

	/**
	 * Private, so use getInstance. The three public mics exist from the start.
	 */
	private SocketsServer() {
		resetMikes();
	}

	public static synchronized SocketsServer getInstance() {
		if (instance == null) {
			instance = new SocketsServer();
		}
		return instance;
	}

	/**
	 * Mics 0 to 2 are rebuilt as empty entries, not just removed. The get(index) in mike() then
	 * never goes out of range for 0 to 2.
	 */
	private void resetMikes() {
		m_arrMikeUserInfo.clear();
		for (int i = 0; i < 3; i++) {
			MikeUserInfo mike = new MikeUserInfo();
			mike.SetMikeIndex(i);
			m_arrMikeUserInfo.add(mike);
		}
		m_arrMikeUserInfo_private.clear();
	}

	/** Connects to the room's server on a worker thread and logs in; again after safeStop. */
	public synchronized void start() {
		// safeStop comes first: it closes any old channel and empties the lists, so the new login
		// starts clean.
		safeStop();
		// room is read once here. A later change to room does not redirect this attempt.
		final Room target = room;
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new MessageClientPipelineFactory());
		// The connect attempt gives up after 10 s, and the thread then posts ROOM_BREAK.
		bootstrap.setOption("connectTimeoutMillis", 10000);
		// Turns off Nagle's algorithm so small frames such as chat and keep-alive go out at once.
		bootstrap.setOption("tcpNoDelay", true);
		final ClientBootstrap connecting = bootstrap;
		// The connect is waited for off the caller's thread, because awaitUninterruptibly can
		// block for up to the 10 s timeout.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChannelFuture future = connecting.connect(new InetSocketAddress(target.getSrvip(), target.getPort()));
				future.awaitUninterruptibly();
				if (!future.isSuccess()) {
					MyLog.e("SocketsServer", "connect " + target.getSrvip() + ":" + target.getPort() + " " + future.getCause());
					post(RoomCmd.ROOM_BREAK, "连接房间失败!");
					return;
				}
				synchronized (SocketsServer.this) {
					// A later start() or safeStop() has replaced or dropped this bootstrap. The
					// late channel is closed so it never becomes this instance's channel.
					if (bootstrap != connecting) {
						future.getChannel().close();
						return;
					}
					channel = future.getChannel();
				}
				// login runs outside the lock. send reads the channel through the synchronized
				// channel().
				login(target);
			}
		}, "room-connect").start();
		// The timer runs from now on, but send drops frames until channel is set. It is a daemon,
		// so it never keeps the process alive.
		keepAlive = new Timer("room-keepalive", true);
		keepAlive.schedule(new TimerTask() {
			@Override
			public void run() {
				send(RoomCmd.KEEP_MESSAGE, ChannelBuffers.EMPTY_BUFFER);
			}
		}, 30000, 30000);
	}

	/** Closes the connection and forgets the room's users and mics. */
	public synchronized void safeStop() {
		// Order: stop the keep-alive, close the channel (waiting up to 2 s), then release the
		// bootstrap.
		if (keepAlive != null) {
			keepAlive.cancel();
			keepAlive = null;
		}
		if (channel != null) {
			channel.close().awaitUninterruptibly(2000);
			channel = null;
		}
		if (bootstrap != null) {
			final ClientBootstrap old = bootstrap;
			bootstrap = null;
			// releaseExternalResources shuts down the thread pools and can block, so it runs on a
			// thread of its own.
			new Thread(new Runnable() {
				@Override
				public void run() {
					old.releaseExternalResources();
				}
			}, "room-release").start();
		}
		// The history and change lists go too. A new room starts with no users, leavers or
		// occupied mics.
		m_arrUserInfo.clear();
		m_arrHisUserInfo.clear();
		m_arrUserCh.clear();
		resetMikes();
		m_nUserId = 0;
	}

	/** After a connect or read timeout: the next server of the room, then a new connection. */
	public void changeServerIP() {
		// Does nothing when room is null. Otherwise start() does a full safeStop, and the new
		// server's messages refill the lists.
		if (room != null) {
			room.changeSerIpAndPort();
			start();
		}
	}

	private void login(Room target) {
		LoginInfo login = new LoginInfo();
		login.m_nRoomID = target.getRoomid();
		// A null password goes out as an empty one.
		login.m_szPwd = target.getPassword() == null ? "" : target.getPassword();
		// A guest logs in with the shared guest token instead of a user token.
		login.m_szCrt = Utility.IS_LOGIN ? Utility.user.getToken() : Utility.GUEST_TOKEN;
		send(RoomCmd.LOGIN_ROOM, login.GetData());
	}

	// Sending

	private synchronized Channel channel() {
		return channel;
	}

	private void send(int cmd, ChannelBuffer body) {
		Channel current = channel();
		// Frames are dropped, not queued. Anything sent before the connection, during a reconnect
		// or after safeStop is lost.
		if (current == null || !current.isConnected()) {
			return;
		}
		// The body length is its writer index: the bytes written to the struct's buffer, read from
		// index 0.
		int length = body.writerIndex();
		// A 20-byte body gives a 28-byte frame: int 28, then cmd, then short 20, then the body.
		ChannelBuffer frame = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, HEADER + length);
		frame.writeInt(HEADER + length);
		frame.writeShort(cmd);
		// writeShort keeps only the low 16 bits, so the body must stay under 65536 bytes.
		frame.writeShort(length);
		frame.writeBytes(body, 0, length);
		current.write(frame);
	}

	public void SendChatMsg(int fromUserId, int toUserId, String text, String fontName, int color,
			int size, int bold, int italic, int kind) {
		// The UTF-8 bytes are cut at MAX_MSGINFO_SIZE bytes, not characters.
		byte[] bytes = text.getBytes(UTF8);
		ChatMsgInfo chat = new ChatMsgInfo();
		chat.SetMsgType(kind);
		// The id is pre-incremented, so the first chat sent carries 1.
		chat.SetMsgId(++msgId);
		chat.SetChatUserId(fromUserId);
		chat.SetRecvChatUserId(toUserId);
		chat.SetRoomId(room.getRoomid());
		chat.m_nInfoSize = Math.min(bytes.length, ChatMsgInfo.MAX_MSGINFO_SIZE);
		chat.SetChatInfo(ChannelBuffers.wrappedBuffer(bytes, 0, chat.m_nInfoSize));
		send(RoomCmd.PUBLIC_MESS, chat.GetData());
	}

	public void sendHornMsg(String text, int type) {
		// Horns use UTF-16LE, not UTF-8. "你好" is 4 bytes, and that count goes into m_nDataLen.
		byte[] bytes = text.getBytes(UTF16);
		SendHornReqInfo horn = new SendHornReqInfo();
		horn.m_nUserID = Utility.user.getUserid();
		horn.m_nMsgType = type;
		horn.m_nDataLen = bytes.length;
		// Room for exactly 16 bytes of struct plus the text. A longer GetData makes writeBytes
		// throw.
		ChannelBuffer body = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 16 + bytes.length);
		body.writeBytes(horn.GetData());
		body.writeBytes(bytes);
		send(RoomCmd.SEND_STATUS_MESS, body);
	}

	/**
	 * The sender's and receiver's room ids are both the current room. Price is 0 except for the
	 * cheque gift.
	 */
	private void sendStage(int from, int to, String fromName, String toName, int stageId, int num, long price) {
		PresentStageReqInfo req = new PresentStageReqInfo();
		req.m_nUserID = from;
		req.m_nDestUserID = to;
		req.m_nStageID = stageId;
		req.m_nStageNumb = num;
		req.m_nRoomId = room.getRoomid();
		req.m_dwRecvRoomId = room.getRoomid();
		req.m_dwStagePrice = price;
		// Null names go out as empty.
		req.m_strSndUserName = fromName == null ? "" : fromName;
		req.m_strRcvUserName = toName == null ? "" : toName;
		send(RoomCmd.GIFT_MESS, req.GetData());
	}

	public void SendStageMsg(int from, int to, String fromName, String toName, int stageId, int num) {
		sendStage(from, to, fromName, toName, stageId, num, 0);
	}

	/** A gift for the whole room: it goes to the room's host. */
	public void SendRoomStageMsg(int from, int to, String fromName, String toName, int stageId, int num) {
		sendStage(from, to, fromName, toName, stageId, num, 0);
	}

	/** The cheque gift, whose price the sender chose. */
	public void SendStageCheckMsg(int from, int to, String fromName, String toName, int stageId, long price) {
		// The count is fixed at 1. The chosen amount travels in m_dwStagePrice.
		sendStage(from, to, fromName, toName, stageId, 1, price);
	}

	public void kickUserOutRoom(int userId, int kickType) {
		KickUserInfo kick = new KickUserInfo();
		kick.SetKickUserInfo(Utility.user.getUserid(), room.getRoomid(), userId, kickType);
		send(RoomCmd.KICK_USER, kick.GetData());
	}

	public void banUserSpeaking(int userId) {
		KickUserInfo ban = new KickUserInfo();
		// A ban is a KickUserInfo with kick type 0, sent under BAN_USER.
		ban.SetKickUserInfo(Utility.user.getUserid(), room.getRoomid(), userId, 0);
		send(RoomCmd.BAN_USER, ban.GetData());
	}

	/** 1 hides the user in the room's list, 0 shows them again. */
	public void HideOrShowUserSelf(int hideFlag) {
		HideUserInfo hide = new HideUserInfo();
		hide.nRoomID = room.getRoomid();
		hide.nUserID = Utility.user.getUserid();
		hide.bHideFlag = hideFlag;
		// Any value other than 1 is sent as USER_SHOW, but bHideFlag carries the value as given.
		send(hideFlag == 1 ? RoomCmd.USER_HIDE : RoomCmd.USER_SHOW, hide.GetData());
	}

	public void requestKaibaoxiang() {
		BaoxiangInfoObj open = new BaoxiangInfoObj();
		open.dwUserID = Utility.user.getUserid();
		open.dwRoomId = room.getRoomid();
		send(RoomCmd.BOX_OPEN, open.GetData());
	}

	public void getMyBaoxiangAccount() {
		UserBaoxiangInfoObj ask = new UserBaoxiangInfoObj();
		ask.dwUserID = Utility.user.getUserid();
		send(RoomCmd.BOX_SELF_CNT, ask.GetData());
	}

	// Users

	public List<UserInfoEx> getM_arrUserInfo() {
		// The live list, not a copy. Iterating it walks a snapshot.
		return m_arrUserInfo;
	}

	public List<UserInfoChange> getm_arrUserCh() {
		return m_arrUserCh;
	}

	/** The own user id in the room (a guest gets one from the server). */
	public int getM_nUserId() {
		return m_nUserId;
	}

	/** The user in the room with that id, or an empty entry (user id 0): never null. */
	public UserInfoEx getUserInfoByid(int userId) {
		// Test the user id for 0, not the result for null. The empty entry is new on each call and
		// is never in the list.
		UserInfoEx found = find(m_arrUserInfo, userId);
		return found != null ? found : new UserInfoEx();
	}

	/** The user with that id who is here or has left, or an empty entry: never null. */
	public UserInfoEx getHisUserInfoByid(int userId) {
		// Present users are checked before leavers, so a user who came back shows current data.
		UserInfoEx found = find(m_arrUserInfo, userId);
		if (found == null) {
			found = find(m_arrHisUserInfo, userId);
		}
		return found != null ? found : new UserInfoEx();
	}

	private static UserInfoEx find(List<UserInfoEx> list, int userId) {
		// Linear scan; the first match wins.
		for (UserInfoEx info : list) {
			if (info.m_nUserInfo.m_nUserId == userId) {
				return info;
			}
		}
		return null;
	}

	// Receiving

	/** One whole frame from the server (MessageClientHandler cuts them). */
	public void ChannelBufferProcess(ChannelBuffer packet) {
		// A frame shorter than the header is dropped. The length fields are not read: the body is
		// every byte after the header.
		if (packet.capacity() < HEADER) {
			return;
		}
		// Masked to unsigned, so commands up to 65535, such as 4102, come out positive.
		final int cmd = packet.getShort(4) & 0xffff;
		// The body is copied out, so the runnable does not depend on the packet after this method
		// returns.
		byte[] bytes = new byte[packet.capacity() - HEADER];
		packet.getBytes(HEADER, bytes);
		// Little-endian like the wire; a plain wrapped buffer would read ints big-endian.
		final ChannelBuffer body = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, bytes);
		final RoomBaseActivity target = activity;
		// With no activity set, the whole frame is dropped, list updates included.
		if (target == null) {
			return;
		}
		// The lists change on the activity's thread, just before the message that tells of it.
		target.handler.post(new Runnable() {
			@Override
			public void run() {
				// A bad frame is logged and skipped. Later frames are still processed.
				try {
					process(cmd, body);
				} catch (Exception e) {
					MyLog.e("SocketsServer", "command " + cmd + ": " + e);
				}
			}
		});
	}

	private void process(int cmd, ChannelBuffer body) throws Exception {
		switch (cmd) {
		case RoomCmd.KEEP_MESSAGE:
			break;
		case RoomCmd.LOGIN_ROOM: {
			UserStatusInfo status = new UserStatusInfo();
			status.SetData(body);
			// Only status 0 stores the room id and flags. The status reaches the activity either
			// way.
			if (status.m_nStatus == 0) {
				m_nUserId = status.m_nUserID;
				Utility.user.setmUserid(status.m_nUserID);
				Utility.user.setRoomFlag(status.m_nParams1);
				Utility.user.setRoomExFlag(status.m_nParams2);
			}
			Bundle bundle = bundle(cmd);
			bundle.putInt("nParam0", status.m_nStatus);
			post(bundle);
			break;
		}
		case RoomCmd.USER_IN:
		case RoomCmd.USER_IN_22: {
			UserInfo user = new UserInfo();
			user.SetData(body);
			// A repeated user replaces the old entry, so the list keeps one entry per id. The
			// change list still gains a row.
			UserInfoEx old = find(m_arrUserInfo, user.m_nUserId);
			if (old != null) {
				m_arrUserInfo.remove(old);
			}
			UserInfoEx info = new UserInfoEx();
			info.SetUserInfo(user);
			m_arrUserInfo.add(info);
			m_arrUserCh.add(change(user));
			post(cmd, json(user).toString());
			break;
		}
		case RoomCmd.USER_OUT: {
			UserInfo user = new UserInfo();
			user.SetData(body);
			// An unknown leaver is still posted but not added to the history.
			UserInfoEx gone = find(m_arrUserInfo, user.m_nUserId);
			if (gone != null) {
				m_arrUserInfo.remove(gone);
				// The history can hold one id several times after repeated visits; find returns
				// the oldest.
				m_arrHisUserInfo.add(gone);
			}
			post(cmd, json(user).toString());
			break;
		}
		case RoomCmd.PUBLIC_MESS:
			chat(body);
			break;
		case RoomCmd.GIFT_MESS:
		case RoomCmd.GIFT_SELF_MESS: {
			PresentStageResInfo res = new PresentStageResInfo();
			res.SetData(body);
			post(cmd, json(res).toString());
			break;
		}
		case RoomCmd.GIFT_WIN_MESS: {
			PresentStageResInfo res = new PresentStageResInfo();
			// The last 12 bytes are the WinningInfo and the rest is the gift. A 112-byte body
			// gives a 100-byte gift, and the win data is read from offset 100.
			int length = body.capacity() - 12;
			res.SetData(body.copy(0, length));
			WinningInfo win = new WinningInfo();
			win.SetData(body.copy(length, 12));
			Bundle bundle = bundle(cmd);
			bundle.putString("message", json(res).toString());
			WinTotalInfo total = new WinTotalInfo();
			total.SetStageID(res.m_nStageID);
			total.SetWinInfo(win.m_nWinDouble, win.m_dwWinDotMoney, 0);
			bundle.putString("message2", json(total).toString());
			post(bundle);
			break;
		}
		case RoomCmd.HORN_MESS: {
			JSONArray list = new JSONArray();
			// Count, then for each entry an int32 length and that many bytes. With count 2 and
			// lengths 100 and 104, entries start at 8 and 112, and at ends at 216.
			int count = body.getInt(0);
			int at = 4;
			for (int i = 0; i < count; i++) {
				int length = body.getInt(at);
				PresentStageResInfo res = new PresentStageResInfo();
				// copy throws if a length runs past the body. The whole frame is then dropped by
				// the catch in ChannelBufferProcess.
				res.SetData(body.copy(at + 4, length));
				list.put(json(res));
				at += 4 + length;
			}
			post(cmd, list.toString());
			break;
		}
		case RoomCmd.VEDIO_MESS:
			mike(body);
			break;
		case RoomCmd.SEND_STATUS_MESS:
			post(cmd, json(struct(new SendHornResInfo(), body)).toString());
			break;
		case RoomCmd.LITTLE_HORN_MESS:
		case RoomCmd.FLIP_MESS:
			post(cmd, json(struct(new RecvHornInfo(), body)).toString());
			break;
		case RoomCmd.KICK_USER:
		case RoomCmd.BAN_USER:
			post(cmd, json(struct(new KickUserInfo(), body)).toString());
			break;
		case RoomCmd.BAN_CANCLE_USER:
			post(cmd, json(struct(new AllowSpeakInfo(), body)).toString());
			break;
		case RoomCmd.ROOM_TS_MESS:
			post(cmd, json(struct(new TSInfo(), body)).toString());
			break;
		case RoomCmd.ROOM_MOVE_USER:
			post(cmd, json(struct(new ShiftUserInfo(), body)).toString());
			break;
		case RoomCmd.USER_HIDE:
		case RoomCmd.USER_SHOW: {
			HideUserInfo hide = struct(new HideUserInfo(), body);
			UserInfoEx user = find(m_arrUserInfo, hide.nUserID);
			// The flag changes only when the server reports result 0 and the user is in the list.
			if (hide.bResult == 0 && user != null) {
				user.m_nUserInfo.setHideFlag(cmd == RoomCmd.USER_HIDE ? 1 : 0);
			}
			Bundle bundle = bundle(cmd);
			bundle.putInt("nParam0", hide.bResult);
			bundle.putInt("nUserId", hide.nUserID);
			post(bundle);
			break;
		}
		case RoomCmd.CAR_IN:
			post(cmd, json(struct(new UserCarInfo(), body)).toString());
			break;
		case RoomCmd.YOUKE_CNT:
			// Posted as the JSON {"youkecount": n}.
			post(cmd, new JSONObject().put("youkecount", body.getInt(0)).toString());
			break;
		case RoomCmd.VEDIO_CHANGE:
			post(cmd, json(struct(new RoomAVSetting(), body)).toString());
			break;
		case RoomCmd.BOX_TOTAL_CNT: {
			Bundle bundle = bundle(cmd);
			// The int64 total goes in nParam0, not as a message string.
			bundle.putLong("nParam0", body.getLong(0));
			post(bundle);
			break;
		}
		case RoomCmd.BOX_SELF_CNT:
			post(cmd, json(struct(new UserBaoxiangInfoObj(), body)).toString());
			break;
		case RoomCmd.BOX_OPEN:
			post(cmd, json(struct(new BaoxiangInfoObj(), body)).toString());
			break;
		case RoomCmd.MOMENTMSG: {
			Bundle bundle = bundle(cmd);
			// This text goes under message2, not message.
			bundle.putString("message2", body.toString(UTF8));
			post(bundle);
			break;
		}
		default:
			// Codes without a case, such as 42, 115, 1000 and the empty 1, 15, 43 and 4102, post
			// their body as UTF-8 text, or null when the body is empty.
			post(cmd, body.capacity() == 0 ? null : body.toString(UTF8));
		}
	}

	private void chat(ChannelBuffer body) {
		ChatMsgInfo msg = new ChatMsgInfo();
		msg.SetData(body);
		// The claimed size is capped at the buffer's capacity, so toString never reads past it.
		String text = msg.m_szChatInfo.toString(0, Math.min(msg.m_nInfoSize, msg.m_szChatInfo.capacity()), UTF8);
		ChatInfo chat = new ChatInfo();
		chat.m_nMsgType = msg.m_nMsgType;
		chat.m_nSendChatUserId = msg.m_nChatUserId;
		chat.m_nRecvChatUserId = msg.m_nRecvChatUserId;
		chat.m_nRoomId = msg.m_nRoomId;
		// Type 3 posts as CAITIAO_MESS with both parts joined and not HTML-encoded. Type 2 is a
		// whisper; any other type is public.
		if (msg.m_nMsgType == 3) {
			chat.ProcessData(text);
			post(RoomCmd.CAITIAO_MESS, chat.m_strChatContent + chat.m_strChatContent2);
			return;
		}
		Bundle bundle;
		if (msg.m_nMsgType == 2) {
			chat.ProcessDataP(text);
			bundle = bundle(RoomCmd.PRIVATE_MESS);
		} else {
			chat.ProcessData(text);
			bundle = bundle(RoomCmd.PUBLIC_MESS);
		}
		bundle.putString("message", chat.m_strChatContent);
		// Only the second part is HTML-encoded.
		bundle.putString("message2", Utility.HtmlEncode(chat.m_strChatContent2));
		post(bundle);
	}

	private void mike(ChannelBuffer body) throws Exception {
		MikeSoundOPInfo op = struct(new MikeSoundOPInfo(), body);
		int index = op.dwMikeNum;
		// 0 to 2 index the fixed public list, and 3 and up use the map, where a new mic gets a
		// fresh entry. A negative index throws and the frame is dropped.
		MikeUserInfo mike = index < 3 ? m_arrMikeUserInfo.get(index) : m_arrMikeUserInfo_private.get(index);
		if (mike == null) {
			mike = new MikeUserInfo();
		}
		boolean up = op.nMikeSoundOPType == 1;
		// On down, user id 0 and flag 0 mark the mic free. A public entry stays in the list.
		mike.SetUserId(up ? op.dwUserID : 0);
		mike.SetRoomId(op.dwRoomID);
		mike.SetMikeIndex(index);
		mike.SetMikeFlag(up ? 1 : 0);
		mike.SetIpAddr(op.nParam3, index);
		mike.SetPort(op.nParam4);
		// A private mic is in the map only while it is up; down removes it.
		if (index >= 3) {
			if (up) {
				m_arrMikeUserInfo_private.put(index, mike);
			} else {
				m_arrMikeUserInfo_private.remove(index);
			}
		}
		Bundle bundle = bundle(RoomCmd.VEDIO_MESS);
		bundle.putInt("userId", op.dwUserID);
		bundle.putInt("kind", up ? 1 : 0);
		bundle.putString("ip", RoomUtils.getIpAddrStr(op.nParam3));
		bundle.putInt("port", op.nParam4);
		bundle.putInt("m_nMikeIndex", index);
		bundle.putInt("roomId", op.dwRoomID);
		post(bundle);
	}

	private static UserInfoChange change(UserInfo user) {
		UserInfoChange change = new UserInfoChange();
		change.m_nUserId = user.m_nUserId;
		// Exp is divided by 10 in long arithmetic before the lookup: exp 12345 gives 1234.
		change.richLevel = RoomUtils.getRichLevel(user.m_nUserExp / 10L);
		change.hostLevel = RoomUtils.getHostLevel(user.m_nUserFlag);
		change.userLevel = user.m_nUserLevel;
		return change;
	}

	/** Fills a struct from the body through its SetData(ChannelBuffer). */
	private static <T> T struct(T struct, ChannelBuffer body) throws Exception {
		// The struct needs a public SetData(ChannelBuffer). Without one, NoSuchMethodException is
		// thrown and the frame is dropped.
		struct.getClass().getMethod("SetData", ChannelBuffer.class).invoke(struct, body);
		return struct;
	}

	/** A struct's public fields by their names, the form that its JSONObject constructor reads. */
	static JSONObject json(Object struct) throws Exception {
		JSONObject json = new JSONObject();
		// getFields returns public fields only, inherited ones included. Static fields are
		// skipped.
		for (Field field : struct.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object value = field.get(struct);
			// Only numbers, strings and booleans are kept. Buffers, arrays, nested structs and
			// null fields are left out.
			if (value instanceof Number || value instanceof String || value instanceof Boolean) {
				json.put(field.getName(), value);
			}
		}
		return json;
	}

	private static Bundle bundle(int code) {
		Bundle bundle = new Bundle();
		// Every bundle carries its RoomCmd code under "code".
		bundle.putInt("code", code);
		return bundle;
	}

	private void post(int code, String message) {
		Bundle bundle = bundle(code);
		bundle.putString("message", message);
		post(bundle);
	}

	private void post(Bundle bundle) {
		// activity is read once, since it may be cleared meanwhile. With no activity the bundle is
		// dropped.
		RoomBaseActivity target = activity;
		if (target != null) {
			Message msg = target.handler.obtainMessage();
			msg.setData(bundle);
			target.handler.sendMessage(msg);
		}
	}
}
