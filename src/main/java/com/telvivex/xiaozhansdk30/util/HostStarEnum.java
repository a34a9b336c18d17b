/*
 * Describes sixteen weekly or monthly ranking entries, each pairing a kind (1 for week, 2 for
 * month), a stage id from 3012 to 3019, and a flag with exactly one bit set. The static block
 * fills three fixed lists in declaration order: all entries, weeks only and months only. The
 * getters return those shared lists themselves, so a change made through one caller's reference is
 * seen by every other caller.
 */
package com.telvivex.xiaozhansdk30.util;

import java.util.ArrayList;
import java.util.List;

public enum HostStarEnum {
    // kind 1表示周榜，2表示月榜
    week3012(1, 3012, 0x8000), week3013(1, 3013, 0x4000), week3014(1, 3014, 0x2000), week3015(1, 3015, 0x1000), week3016(
            1, 3016, 0x0800), week3017(1, 3017, 0x0400), week3018(1, 3018, 0x0008), week3019(1, 3019, 0x0004),

    /**
     * Weeks and months for 3012 to 3015 share the same bits, 0x8000 down to 0x1000, while 3016 to
     * 3019 use different bits per kind; for example, week3016 is 0x0800 and month3016 is 0x0080.
     */
    month3012(2, 3012, 0x8000), month3013(2, 3013, 0x4000), month3014(2, 3014, 0x2000), month3015(2, 3015, 0x1000), month3016(
            2, 3016, 0x0080), month3017(2, 3017, 0x0040), month3018(2, 3018, 0x0020), month3019(2, 3019, 0x0010);

    private final static List<HostStarEnum> allStar = new ArrayList<HostStarEnum>();
    private final static List<HostStarEnum> weekStar;
    private final static List<HostStarEnum> monthStar;

    static {
        // The enum constants are initialized before this block runs, so referencing them here sees
        // fully built values.
        allStar.add(HostStarEnum.week3012);
        allStar.add(HostStarEnum.week3013);
        allStar.add(HostStarEnum.week3014);
        allStar.add(HostStarEnum.week3015);
        allStar.add(HostStarEnum.week3016);
        allStar.add(HostStarEnum.week3017);
        allStar.add(HostStarEnum.week3018);
        allStar.add(HostStarEnum.week3019);
        allStar.add(HostStarEnum.month3012);
        allStar.add(HostStarEnum.month3013);
        allStar.add(HostStarEnum.month3014);
        allStar.add(HostStarEnum.month3015);
        allStar.add(HostStarEnum.month3016);
        allStar.add(HostStarEnum.month3017);
        allStar.add(HostStarEnum.month3018);
        allStar.add(HostStarEnum.month3019);
        weekStar = new ArrayList<HostStarEnum>();
        weekStar.add(HostStarEnum.week3012);
        weekStar.add(HostStarEnum.week3013);
        weekStar.add(HostStarEnum.week3014);
        weekStar.add(HostStarEnum.week3015);
        weekStar.add(HostStarEnum.week3016);
        weekStar.add(HostStarEnum.week3017);
        weekStar.add(HostStarEnum.week3018);
        weekStar.add(HostStarEnum.week3019);
        monthStar = new ArrayList<HostStarEnum>();
        monthStar.add(HostStarEnum.month3012);
        monthStar.add(HostStarEnum.month3013);
        monthStar.add(HostStarEnum.month3014);
        monthStar.add(HostStarEnum.month3015);
        monthStar.add(HostStarEnum.month3016);
        monthStar.add(HostStarEnum.month3017);
        monthStar.add(HostStarEnum.month3018);
        monthStar.add(HostStarEnum.month3019);
    }

    private final int kind; // 代表是周榜还是月榜
    private final int stageId; // 台ID
    private final int flag;// 星星显示的标志位

    HostStarEnum(int kind, int stageId, int flag) {
        this.kind = kind;
        this.stageId = stageId;
        this.flag = flag;
    }

    public int getKind() {
        return kind;
    }

    public int getStageId() {
        return stageId;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Same order as values(): eight week entries, then eight month entries.
     */
    public static List<HostStarEnum> getAllstar() {
        return allStar;
    }

    public static List<HostStarEnum> getMonthstar() {
        return monthStar;
    }

    public static List<HostStarEnum> getWeekstar() {
        return weekStar;
    }

}
