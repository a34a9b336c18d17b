/*
 * Sends one JSON request over a new TCP connection and returns the whole reply as a string. The
 * first overload takes host and port from Utility.appBaseInfo, and the second takes them from its
 * arguments. Both write the JSON text and read until the server closes the stream. They return an
 * empty string on any failure and log a warning when the exchange took over 3000 ms.
 */
package com.telvivex.xiaozhansdk30.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;

import org.json.JSONObject;

public class TcpUtil {
	/**
	 * 发送tcp请求
	 * 
	 * @param json
	 */
	public static String getResultFromTcpServer(JSONObject json) {
		Socket socket = null;
		String result = "";
		try {
			Long dateB = new Date().getTime();
			// The port is held as text and parsed here. A non-numeric value throws into the catch,
			// so the call returns "".
			socket = new Socket(Utility.appBaseInfo.getBreakEggIp(), Integer
					.parseInt(Utility.appBaseInfo.getBreakEggPort()));
			// Linger on with a zero timeout makes close() abort the connection with a reset
			// instead of a normal shutdown, dropping any unsent data.
			socket.setSoLinger(true, 0);
			// Each read blocks for at most 5 s. A timeout throws into the catch, and any bytes
			// already read are dropped, because result is only set after the loop.
			socket.setSoTimeout(5000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			// getBytes() here and new String() below both use the platform default charset.
			byte[] data = json.toString().getBytes();
			out.write(data);
			// 接出流并存起来
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			// 字节从输入流读取到的缓冲区
			byte[] buff = new byte[100];
			// 本次读取的字节数
			int rc = 0;
			// read returns -1 only when the server closes its side, so the reply is complete only
			// then. A server that keeps the connection open ends in the read timeout instead.
			while ((rc = in.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			byte[] in2b = swapStream.toByteArray();
			socket.close();
			result = new String(in2b);
			socket = null;
			Long dateE = new Date().getTime();
			// The elapsed time covers connect, send and the full read.
			if (dateE - dateB > 3000) {
				Log.w("egg broken", "getResultFromTcpServer,cmd: time:"
						+ String.valueOf(dateE - dateB));
			}
		} catch (Exception e) {
			Log.w("egg broken", "getResultFromTcpServer error first time,cmd:"
					+ e.getMessage());
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e2) {
					Log.w("egg broken", "socket.shutdown with e,cmd:"
							+ e2.getMessage());
				}
			}
		}
		return result;
	}
	public static String getResultFromTcpServer(JSONObject json,String ip,int port) {
		Socket socket = null;
		String result = "";
		try {
			Long dateB = new Date().getTime();
			socket = new Socket(ip, port);
			socket.setSoLinger(true, 0);
			socket.setSoTimeout(5000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] data = json.toString().getBytes();
			out.write(data);
			// 接出流并存起来
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			// 字节从输入流读取到的缓冲区
			byte[] buff = new byte[100];
			// 本次读取的字节数
			int rc = 0;
			while ((rc = in.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			byte[] in2b = swapStream.toByteArray();
			socket.close();
			result = new String(in2b);
			socket = null;
			Long dateE = new Date().getTime();
			if (dateE - dateB > 3000) {
				Log.w("egg broken", "getResultFromTcpServer,cmd: time:"
						+ String.valueOf(dateE - dateB));
			}
		} catch (Exception e) {
			Log.w("egg broken", "getResultFromTcpServer error first time,cmd:"
					+ e.getMessage());
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e2) {
					Log.w("egg broken", "socket.shutdown with e,cmd:"
							+ e2.getMessage());
				}
			}
		}
		return result;
	}
}
