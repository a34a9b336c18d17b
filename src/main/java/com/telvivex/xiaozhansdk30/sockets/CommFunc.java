package com.telvivex.xiaozhansdk30.sockets;

/**
 * Holds no members.
 */
public class CommFunc {
}
