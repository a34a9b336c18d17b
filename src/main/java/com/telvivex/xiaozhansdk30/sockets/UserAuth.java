/*
 * Decodes the bit-packed permission, rank and status flags that describe a user, all carried as
 * plain ints, through stateless static helpers. Almost every predicate ANDs its argument with one
 * constant mask via GetUserFlag, which relies on ToBoolean, so the result is true when any masked
 * bit is set. Some helpers read the main flag word, others take an extended word (nUserExFlag,
 * nUserFlagEx), and IsYoukeUser takes a user id instead, so callers must pass the right int. Bits
 * 24–28 form a 5-bit level that GetStarExLevel reads and that GetStarExName and GetStarExPicPath
 * map to a label and an image path. The SetNone methods return a new int with bit groups cleared.
 */
package com.telvivex.xiaozhansdk30.sockets;

public class UserAuth {
    public static final int AREA_MANAGER = 0x2000;
    public static final int ROOM_OWNER = 0x200000;
    public static final int DS_WINNER = 0x100000;
    public static final int MC_WINNER = 0x80000;
    /**
     * VIP_EX has the same value as STARSUPER_EX, so a test with either mask checks the same bit.
     */
    public static final int VIP_EX = 0x40000000;

    /**
     * Not a bit mask: IsYoukeUser compares a user id against this threshold.
     */
    public static final int YOUKE_USER = 1000000000;

    /** 是否是女士 */
    public static final int FEMALE_SEX_USER = 0x1;
    /** 是否是VIP */
    public static final int VIP_USER = 0x2;
    /**
     * Same value as VIP_USER, so IsTempRoomManager and IsVipUser give the same answer for the same
     * int.
     */
    public static final int ROOM_TEMPMGR_FLAG = 0x2;
    /**
     * Same value as AV_PRIVATE; when paired with CRUISEMANAGER, VIP5_USER or VIP4_USER this bit
     * marks the combined admin kinds tested further down instead of a plain system manager.
     */
    public static final int SYS_MANAGER = 4;
    public static final int AV_PRIVATE = 4;
    public static final int AV_PUBLIC = 2;
    public static final int AV_HAVE_FLAG = 1;
    /**
     * Shares the value 8 with ROOM_MANAGER.
     */
    public static final int AV_ROBOT_USER = 8;
    /** 房间管理员 */
    public static final int ROOM_MANAGER = 8;
    /** 房间副房主 */
    public static final int ROOM_VICE_OWNER = 16;

    /** 巡航管理员 */
    public static final int CRUISEMANAGER = 64;
    /** 隐身人 */
    public static final int HIDE_MAN = 128;
    /** 业务管理员 */
    public static final int SYS_SELLER = 32;
    /** VIP等级2 */
    public static final int VIP2_USER = 256;
    /** VIP等级3 */
    public static final int VIP3_USER = 512;
    /** VIP等级4 */
    public static final int VIP4_USER = 1024;
    /** VIP等级5 */
    public static final int VIP5_USER = 2048;
    public static final int VIP6_USER = 0x1000;
    /** 尊贵 */
    public static final int ZUN_USER = 0x80000000;
    /** 钻石级别1 */
    public static final int STAR1_SPEAKER = 0x4000;
    /** 钻石级别2 */
    public static final int STAR2_SPEAKER = 0x8000;
    /** 钻石级别3 */
    public static final int STAR3_SPEAKER = 0x10000;
    /** 钻石级别4 */
    public static final int STAR4_SPEAKER = 0x20000;
    /** 钻石级别5 */
    public static final int STAR5_SPEAKER = 0x40000;
    /**
     * STAR1_EX is the lowest bit of the 0x1F000000 level field read by GetStarExLevel, so on its
     * own it reads as level 1; STAR5_EX is that field's highest bit and on its own reads as level
     * 16.
     */
    public static final int STAR1_EX = 0x1000000;
    /** 更高等级的送花及喊话 */
    public static final int STAR5_EX = 0x10000000;
    public static final int STAR6_EX = 0x20000000;
    /**
     * VIP7_USER, VIP9_USER and VIP10_USER also lie inside the 0x1F000000 level field, so they add
     * 2, 4 and 8 to GetStarExLevel and are cleared by SetNoneStarEx.
     */
    public static final int VIP7_USER = 0x2000000;

    public static final int VIP8_USER = 0x400000;
    public static final int VIP9_USER = 0x4000000;
    public static final int VIP10_USER = 0x8000000;
    /** VIP运营管理员 */
    public static final int VIP_MANAGER = 0x800000;
    /** 皇冠升级 */
    public static final int STARSUPER_EX = 0x40000000;
    /**
     * Tested by IsBanSpeakerUser against its extended-word argument; it has the same value as
     * FEMALE_SEX_USER, so the two differ only by which int is passed.
     */
    public static final int USEREXFLAG_BAN_SPEAK = 0x1;

    /**
     * Any nonzero value gives true, including a negative one such as the result of masking bit 31
     * (ZUN_USER); the result is autoboxed into a Boolean.
     */
    public static Boolean ToBoolean(int nNum) {
        if (0 == nNum)
            return false;
        return true;
    }

    /**
     * True when at least one bit of nFlag is set, not all of them: with nFlag 0x3 and nUserFlag
     * 0x2 the result is true.
     */
    public static Boolean GetUserFlag(int nUserFlag, int nFlag) {
        return ToBoolean(nUserFlag & nFlag);
    }

    /**
     * VIP用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVipUser(int nUserFlag) {
        return ToBoolean(nUserFlag & VIP_USER);
    }

    /**
     * 是否是女士
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsFemaleSex(int nUserFlag) {
        return ToBoolean(nUserFlag & FEMALE_SEX_USER);
    }

    /**
     * 系统管理员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsSysManager(int nUserFlag) {
        // The three early returns exclude ints where SYS_MANAGER is paired with CRUISEMANAGER,
        // VIP5_USER or VIP4_USER, which IsCruiseManager, IsBusinessManager and IsServiceManager
        // report instead; for example, 4 gives true here, but 4|1024 = 1028 gives false here and
        // true in IsServiceManager.
        if (GetUserFlag(nUserFlag, CRUISEMANAGER))
            return false;
        if (GetUserFlag(nUserFlag, VIP5_USER))
            return false;
        if (GetUserFlag(nUserFlag, VIP4_USER))
            return false;
        return GetUserFlag(nUserFlag, SYS_MANAGER);
    }

    /**
     * 巡航管理员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsCruiseManager(int nUserFlag) {
        Boolean bRet;
        bRet = GetUserFlag(nUserFlag, CRUISEMANAGER);
        // Both bits must be set; && short-circuits, so the second test runs only when the first
        // one passed.
        bRet = bRet && GetUserFlag(nUserFlag, SYS_MANAGER);
        return bRet;
    }

    /**
     * 隐藏成员
     * 
     * @param nUserExFlag
     * @return
     */
    public static Boolean IsWatchHideUser(int nUserExFlag) {
        // Tests bit 0x400 of the extended word that is passed in, one place above the highest bit
        // that IsEventUser checks (1<<9).
        return GetUserFlag(nUserExFlag, 0x400);
    }

    /**
     * 业务管理员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsBusinessManager(int nUserFlag) {
        Boolean bRet;
        bRet = GetUserFlag(nUserFlag, VIP5_USER);
        // Requires VIP5_USER and SYS_MANAGER together; IsSysManager returns false for the same
        // combination.
        bRet = bRet && GetUserFlag(nUserFlag, SYS_MANAGER);
        return bRet;
    }

    /**
     * 客服管理员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsServiceManager(int nUserFlag) {
        Boolean bRet;
        bRet = GetUserFlag(nUserFlag, VIP4_USER);
        // Requires VIP4_USER and SYS_MANAGER together; IsSysManager returns false for the same
        // combination.
        bRet = bRet && GetUserFlag(nUserFlag, SYS_MANAGER);
        return bRet;
    }

    /**
     * 频道管理员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsAreaManager(int nUserFlag) {
        return GetUserFlag(nUserFlag, AREA_MANAGER);
    }

    /**
     * 是否是房间管理
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsRoomManager(int nUserFlag) {
        return GetUserFlag(nUserFlag, ROOM_MANAGER);
    }

    /**
     * 是否是是个人房的管理员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsTempRoomManager(int nUserFlag) {
        return GetUserFlag(nUserFlag, ROOM_TEMPMGR_FLAG);
    }

    /**
     * 是否是房主
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsRoomOwner(int nUserFlag) {
        return GetUserFlag(nUserFlag, ROOM_VICE_OWNER);
    }

    /**
     * 业务员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsSysSeller(int nUserFlag) {
        return GetUserFlag(nUserFlag, SYS_SELLER);
    }

    /**
     * 隐身人
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsHideMan(int nUserFlag) {
        return GetUserFlag(nUserFlag, HIDE_MAN);
    }

    /**
     * VIP2用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip2User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP2_USER);
    }

    /**
     * 精灵
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsGoldenVipUser(int nUserFlag) {
        return false;
    }

    /**
     * 尊贵精灵(凤皇)
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsZunUser(int nUserFlag) {
        return GetUserFlag(nUserFlag, ZUN_USER);
    }

    /**
     * 是不是普通用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsNomalUser(int nUserFlag) {
        // True only when no bit of 0x7f7fff7e is set; bits 0, 7, 23 and 31 lie outside that mask,
        // so 0, FEMALE_SEX_USER (1), HIDE_MAN (128), VIP_MANAGER (0x800000) and ZUN_USER alone all
        // count as normal, while VIP_USER (2) gives false.
        return !GetUserFlag(nUserFlag, 0x7f7fff7e);
    }

    /**
     * VIP等级3
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip3User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP3_USER);
    }

    /**
     * VIP等级4
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip4User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP4_USER);
    }

    /**
     * VIP等级5
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip5User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP5_USER);
    }

    /**
     * VIP等级8
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip8User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP8_USER);
    }

    /**
     * VIP等级9
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip9User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP9_USER);
    }

    /**
     * VIP等级10
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip10User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP10_USER);
    }

    /**
     * VIP等级6
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip6User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP6_USER);
    }

    /**
     * VIP等级7
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsVip7User(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP7_USER);
    }

    /**
     * 钻石等级1用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsStar1Speaker(int nUserFlag) {
        return GetUserFlag(nUserFlag, STAR1_SPEAKER);
    }

    /**
     * 钻石等级2用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsStar2Speaker(int nUserFlag) {
        return GetUserFlag(nUserFlag, STAR2_SPEAKER);
    }

    /**
     * 钻石等级3用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsStar3Speaker(int nUserFlag) {
        return GetUserFlag(nUserFlag, STAR3_SPEAKER);
    }

    /**
     * 钻石等级4用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsStar4Speaker(int nUserFlag) {
        return GetUserFlag(nUserFlag, STAR4_SPEAKER);
    }

    /**
     * 钻石等级5用户
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsStar5Speaker(int nUserFlag) {
        return GetUserFlag(nUserFlag, STAR5_SPEAKER);
    }

    /**
     * 每周大胃王
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsMCWinner(int nUserFlag) {
        return false;
    }

    /**
     * 每周大赢家
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsDSWinner(int nUserFlag) {
        return false;
    }

    /**
     * 比武大赛冠军
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsFightWinner(int nUserFlag) {
        return GetUserFlag(nUserFlag, MC_WINNER);
    }

    /**
     * 比武大赛冠军夫人
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsFightWife(int nUserFlag) {
        return GetUserFlag(nUserFlag, DS_WINNER);
    }

    /**
     * 房主或房主夫人，或是控制者
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsRoomLord(int nUserFlag) {
        return GetUserFlag(nUserFlag, ROOM_OWNER);
    }

    /**
     * 扣坑管理员
     * 
     * @param nUserFlag
     * @return
     */
    public static Boolean IsKickMan(int nUserFlag) {
        return GetUserFlag(nUserFlag, VIP_MANAGER);
    }

    /**
     * 是游客
     * 
     * @param dwUserId
     * @return
     */
    public static Boolean IsYoukeUser(int dwUserId) {
        // A plain signed comparison: 999999999 gives false and 1000000000 gives true, and any
        // negative id gives false.
        return ToBoolean(dwUserId >= YOUKE_USER ? 1 : 0);
    }

    public static Boolean IsStarEx6(int nUserFlag) {
        return false;
    }

    public static int GetStarExLevel(int nUserFlag, int bStarEx) {
        // Masks bits 24–28 and divides by 2^24, giving 0–31; bit 31 is outside the mask, so the
        // result is never negative. For example, 0x03000004 gives 3.
        return (nUserFlag & 0x1F000000) / 0x01000000;
    }

    public static String GetStarExName(int nUserFlag) {
        String lpName = "";
        int nLevel = GetStarExLevel(nUserFlag, 0);
        // Levels 1–5 are diamond ranks, 6–10 are angel ranks, 11–24 are crown and 25–31 are super
        // crown; level 0 matches no case, so the initial lpName value is returned.
        switch (nLevel) {
            case 1:
                lpName = "一级钻石主播";
                break;
            case 2:
                lpName = "二级钻石主播";
                break;
            case 3:
                lpName = "三级钻石主播";
                break;
            case 4:
                lpName = "四级钻石主播";
                break;
            case 5:
                lpName = "五级钻石主播";
                break;
            case 6:
                lpName = "一级天使主播";
                break;
            case 7:
                lpName = "二级天使主播";
                break;
            case 8:
                lpName = "三级天使主播";
                break;
            case 9:
                lpName = "四级天使主播";
                break;
            case 10:
                lpName = "五级天使主播";
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                lpName = "皇冠主播";
                break;
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                lpName = "超级皇冠主播";
                break;
            default:
                break;
        }

        return lpName;
    }

    public static String GetStarExPicPath(int nUserFlag, int bGif) {
        String lpPath = "";
        int nLevel = GetStarExLevel(nUserFlag, 0);
        // Levels 1–5 map to diamondN.bmp and 6–10 to angel(N−5).bmp; levels 11–31 map to
        // crown(N−10).gif, so level 31 gives crown21.gif. Paths are relative and use backslash
        // separators.
        switch (nLevel) {
            case 1:
                lpPath = "Skins\\VSpeedyClient\\Main\\diamond1.bmp";
                break;
            case 2:
                lpPath = "Skins\\VSpeedyClient\\Main\\diamond2.bmp";
                break;
            case 3:
                lpPath = "Skins\\VSpeedyClient\\Main\\diamond3.bmp";
                break;
            case 4:
                lpPath = "Skins\\VSpeedyClient\\Main\\diamond4.bmp";
                break;
            case 5:
                lpPath = "Skins\\VSpeedyClient\\Main\\diamond5.bmp";
                break;
            case 6:
                lpPath = "Skins\\VSpeedyClient\\Main\\angel1.bmp";
                break;
            case 7:
                lpPath = "Skins\\VSpeedyClient\\Main\\angel2.bmp";
                break;
            case 8:
                lpPath = "Skins\\VSpeedyClient\\Main\\angel3.bmp";
                break;
            case 9:
                lpPath = "Skins\\VSpeedyClient\\Main\\angel4.bmp";
                break;
            case 10:
                lpPath = "Skins\\VSpeedyClient\\Main\\angel5.bmp";
                break;
            case 11:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown1.gif";
                break;
            case 12:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown2.gif";
                break;
            case 13:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown3.gif";
                break;
            case 14:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown4.gif";
                break;
            case 15:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown5.gif";
                break;
            case 16:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown6.gif";
                break;
            case 17:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown7.gif";
                break;
            case 18:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown8.gif";
                break;
            case 19:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown9.gif";
                break;
            case 20:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown10.gif";
                break;
            case 21:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown11.gif";
                break;
            case 22:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown12.gif";
                break;
            case 23:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown13.gif";
                break;
            case 24:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown14.gif";
                break;
            case 25:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown15.gif";
                break;
            case 26:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown16.gif";
                break;
            case 27:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown17.gif";
                break;
            case 28:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown18.gif";
                break;
            case 29:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown19.gif";
                break;
            case 30:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown20.gif";
                break;
            case 31:
                lpPath = "Skins\\VSpeedyClient\\Main\\crown21.gif";
                break;
            default:
                break;
        }

        return lpPath;
    }

    public static int SetNoneStarEx(int nUserFlag) {
        // 0xE0FFFFFF is the complement of the 0x1F000000 level field, so the level drops to 0 and
        // all other bits are kept: 0x03000004 becomes 0x00000004.
        return nUserFlag & 0xE0FFFFFF;
    }

    public static int SetNoneStar(int nUserFlag) {
        // XOR with all ones inverts the mask, so only STAR6_EX and the five STAR_SPEAKER bits are
        // cleared; the level field used by GetStarExLevel is left as it is.
        return nUserFlag & (0xFFFFFFFF ^ (STAR6_EX | STAR5_SPEAKER
                | STAR4_SPEAKER | STAR3_SPEAKER | STAR2_SPEAKER | STAR1_SPEAKER));
    }

    public static Boolean IsStarSuperSpeaker(int nUserFlag) {
        return GetUserFlag(nUserFlag, STAR6_EX);
    }

    public static Boolean IsStarSuperEx(int nUserFlag) {
        return GetUserFlag(nUserFlag, STARSUPER_EX);
    }

    public static Boolean IsStarExUser(int nUserFlag) {
        // True whenever GetStarExLevel would return a nonzero level.
        return GetUserFlag(nUserFlag, 0x1F000000);
    }

    public static Boolean IsStarSpeaker(int nUserFlag) {
        // Checks the six speaker bits outside the level field, the same set that SetNoneStar
        // clears.
        return GetUserFlag(nUserFlag, STAR6_EX | STAR5_SPEAKER | STAR4_SPEAKER | STAR3_SPEAKER
                | STAR2_SPEAKER | STAR1_SPEAKER);
    }

    public static Boolean IsSmashEggSuperMan(int nUserFlag) {
        return false;
    }

    public static Boolean IsBanSpeakerUser(int nUserFlagEx) {
        return GetUserFlag(nUserFlagEx, USEREXFLAG_BAN_SPEAK);
    }

    // nEvent为0时检查任意一个活动旗标，否则只检查对应的旗标
    public static Boolean IsEventUser(int nUserExFlag, int nEvent) {
        Boolean bRet = false;
        // Event n from 1 to 8 maps to bit n+1 (1<<2 to 1<<9); with nEvent 0 the first set bit in
        // that range wins. Any other nEvent falls through to false. Each ToBoolean(k) has k ≥ 1
        // and so yields true; for example, nEvent 3 with 0x10 gives true, and nEvent 0 with 0x200
        // gives true.
        if( ((nEvent == 1) || (nEvent == 0)) && ((nUserExFlag & (1<<2)) > 0 ) ) {
            bRet = ToBoolean(1);
        } else if( ((nEvent == 2) || (nEvent == 0)) && ((nUserExFlag & (1<<3)) > 0 ) ) {
            bRet = ToBoolean(2);
        } else if( ((nEvent == 3) || (nEvent == 0)) && ((nUserExFlag & (1<<4)) > 0 ) ) {
            bRet = ToBoolean(3);
        } else if( ((nEvent == 4) || (nEvent == 0)) && ((nUserExFlag & (1<<5)) > 0 ) ) {
            bRet = ToBoolean(4);
        } else if( ((nEvent == 5) || (nEvent == 0)) && ((nUserExFlag & (1<<6)) > 0 ) ) {
            bRet = ToBoolean(5);
        } else if( ((nEvent == 6) || (nEvent == 0)) && ((nUserExFlag & (1<<7)) > 0 ) ) {
            bRet = ToBoolean(6);
        } else if( ((nEvent == 7) || (nEvent == 0)) && ((nUserExFlag & (1<<8)) > 0 ) ) {
            bRet = ToBoolean(7);
        } else if( ((nEvent == 8) || (nEvent == 0)) && ((nUserExFlag & (1<<9)) > 0 ) ) {
            bRet = ToBoolean(8);
        } else {
            bRet = false;
        }
        return bRet;
    }
}
