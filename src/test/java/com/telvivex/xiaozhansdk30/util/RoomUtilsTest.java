/*
 * Checks RoomUtils' pure helpers: the rich level from points, rich-level names, VIP and host
 * levels from flag bits, and the avatar folder path built from a user id.
 */
package com.telvivex.xiaozhansdk30.util;

import static org.junit.Assert.assertEquals;

import com.telvivex.xiaozhansdk30.sockets.UserAuth;

import org.junit.Test;

public class RoomUtilsTest {

    @Test
    public void richLevelFollowsThePointThresholds() {
        // 4000 points is the first threshold: 3999 still gives level 0.
        assertEquals(0, RoomUtils.getRichLevel(3999));
        assertEquals(1, RoomUtils.getRichLevel(4000));
        // 500,000,000 points reaches the top level, 26.
        assertEquals(26, RoomUtils.getRichLevel(500000000L));
    }

    @Test
    public void richNameCoversEveryLevelAndClampsAbove() {
        assertEquals("", RoomUtils.getRichName(0));
        assertEquals("1富", RoomUtils.getRichName(1));
        assertEquals("大帝", RoomUtils.getRichName(RoomUtils.getRichLevel(500000000L)));
        // Levels beyond the top, such as 40, get the top level's name.
        assertEquals("大帝", RoomUtils.getRichName(40));
    }

    @Test
    public void flagsGiveTheHighestVipAndHostLevel() {
        assertEquals(-1, RoomUtils.getVipLevelByFlag(0));
        assertEquals(1, RoomUtils.getVipLevelByFlag(UserAuth.VIP_USER | UserAuth.VIP2_USER));
        // With several VIP bits set, the highest wins: VIP10 together with VIP2 gives 9.
        assertEquals(9, RoomUtils.getVipLevelByFlag(UserAuth.VIP10_USER | UserAuth.VIP2_USER));
        // The host level sits in the top byte: 0x03000000 gives 3. The string overload takes the
        // same value written in decimal, 50331648.
        assertEquals(3, RoomUtils.getHostLevel(0x03000000));
        assertEquals(3, RoomUtils.getHostLevel("50331648"));
    }

    @Test
    public void avatarFoldersSplitTheIdInThrees() {
        // A seven-digit id gives /1/234/: the last three digits are dropped and the rest is split
        // into threes from the right. A three-digit id gives just /.
        assertEquals("/1/234/", RoomUtils.getAvartarPathByUserid("1234567"));
        assertEquals("/", RoomUtils.getAvartarPathByUserid("123"));
    }
}
