/*
 * Extends a user's basic record with a three-tier rank and an add flag, and decides the order of
 * two users in a list. SetUserInfo or setUserFlag walks flag bits 1 to 31 through isSet and
 * getRank. For each tier, addRank keeps the largest value found, so m_Rank sums up every set bit.
 * compareTo then checks, in this order, the anchor level from the flag (isZhubo or isZhuboParter),
 * the designated user, RoomUtils.isShouFlag, user level, m_Rank and the user ID, to decide which
 * entry comes first.
 */
package com.telvivex.xiaozhansdk30.sockets;

import com.telvivex.xiaozhansdk30.util.RoomUtils;

public class UserInfoEx {

    // 基本信息
    public UserInfo m_nUserInfo;
    // 身份信息
    public UserRank m_Rank;
    // 标记：1表示数据由服务器发来的，0表示新增；
    public int m_nAddFlag;

    /**
     * Both parts are created before Init runs, because Init resets them in place and does not
     * create them.
     */
    public UserInfoEx(){
        m_nUserInfo = new UserInfo();
        m_Rank = new UserRank();
        m_nAddFlag = 0;
        Init();
    }

    public void Init(){
        m_nUserInfo.Init();
        m_Rank.Init();
        m_nAddFlag = 0;
    }

    public void SetUserInfo(UserInfo nUserInfo) {
        // The passed object itself is kept, not a copy, so a later change made through either
        // reference is seen by both.
        this.m_nUserInfo = nUserInfo;

        // Ranks are cleared first because addRank only raises values; without this, ranks from an
        // earlier user or flag would survive.
        m_Rank.Init();
        setUserFlag(nUserInfo.m_nUserFlag);
        m_nAddFlag = 1;
    }

    /**
     * 与另一个用户比较排序先后
     * @param myInfo
     * @return 1 排在前面，-1 排在后面，0 相同
     */
    public int compareTo(UserInfoEx myInfo, Boolean isParter, int nSyUserID, Boolean bFreeze) {
        // Starts at 1, so in any case that no later step changes, such as a larger high-tier rank
        // on this side, this entry comes first.
        int result = 1;

        int nLever_1 = 0;
        int nLever_2 = 0;

        //--------------------------------------------------
        // 主播----------------------------------------------
        nLever_1 = isZhubo();
        // isParter is unboxed below, so a null value throws NullPointerException; when it is true,
        // partner levels replace anchor levels.
        nLever_2 = myInfo.isZhubo();

        if (isParter) {
            nLever_1 = isZhuboParter();
            nLever_2 = myInfo.isZhuboParter();
        }

        // Once either level is positive, the higher level comes first, and equal levels fall back
        // to the smaller user ID. For example, levels 3 and 1 return 1 for the level-3 entry. The
        // later steps run only when both levels are zero, or when both levels and both IDs match.
        if ((nLever_1 > 0) || (nLever_2 > 0)) {// 有主播(低普通，高主播)
            if (nLever_2 <= 0) {
                return result;
            } else {
                if (nLever_1 <= 0) {
                    return -1;
                } else {
                    if (nLever_2 < nLever_1) {
                        return result;
                    } else if (nLever_2 > nLever_1) {
                        return -1;
                    } else {
                        if (m_nUserInfo.m_nUserId < myInfo.m_nUserInfo.m_nUserId) {
                            return result;
                        } else if (m_nUserInfo.m_nUserId > myInfo.m_nUserInfo.m_nUserId) {
                            return -1;
                        }
                    }
                }
            }
        }


        //--------------------------------------------------
        // 指定用户----------------------------------------
        if ((m_nUserInfo.m_nUserId == nSyUserID && bFreeze)) {
            // The user whose ID equals nSyUserID comes first, but only while bFreeze is true;
            // bFreeze is unboxed only after an ID matches.
            result = 1;
        }
        else if ((myInfo.m_nUserInfo.m_nUserId == nSyUserID && bFreeze)) {
            result = -1;

        }
        //--------------------------------------------------
        // 分管----------------------------------------
        else if (RoomUtils.isShouFlag(m_nUserInfo.m_nUserFlag) != RoomUtils.isShouFlag(myInfo.m_nUserInfo.m_nUserFlag)) {// 已上分管的优先
            // When the two RoomUtils.isShouFlag values differ, this entry drops behind only if its
            // own value is not positive; otherwise the default of 1 stands.
            if (RoomUtils.isShouFlag(m_nUserInfo.m_nUserFlag) <= 0) {
                result = -1;
            }
        } // ---------------------------------------------------
        // 先声望再等级---------------------------------------
        else if ((m_nUserInfo.m_nUserLevel > 10) && (myInfo.m_nUserInfo.m_nUserLevel <= 10)) {
            //不处理
        } else if ((m_nUserInfo.m_nUserLevel <= 10) && (myInfo.m_nUserInfo.m_nUserLevel > 10)) {
            // User level splits at 10: a level above 10 comes ahead of a level of 10 or below.
            // When both levels are on the same side, the rank tiers decide.
            result = -1;
        }
        //--------------------------------------------------
        // 大中小----------------------------------------------
        //高
        else if (m_Rank.m_nHigh <= myInfo.m_Rank.m_nHigh) {
            // Tiers are compared high, then medium, then low, then user level, with the larger
            // value first each time. A larger value on this side skips the inner branch and keeps
            // result at 1.
            if (m_Rank.m_nHigh < myInfo.m_Rank.m_nHigh) {
                result = -1;
            } else {
                //中
                if (m_Rank.m_nMedium <= myInfo.m_Rank.m_nMedium) {
                    if (m_Rank.m_nMedium < myInfo.m_Rank.m_nMedium) {
                        result = -1;
                    } else {
                        //低
                        if (m_Rank.m_nLow <= myInfo.m_Rank.m_nLow) {
                            if (m_Rank.m_nLow < myInfo.m_Rank.m_nLow) {
                                result = -1;
                            } else {
                                //等级
                                if (m_nUserInfo.m_nUserLevel <= myInfo.m_nUserInfo.m_nUserLevel) {
                                    if (m_nUserInfo.m_nUserLevel < myInfo.m_nUserInfo.m_nUserLevel) {
                                        result = -1;
                                    } else {
                                        //ID
                                        if (m_nUserInfo.m_nUserId < myInfo.m_nUserInfo.m_nUserId) {
                                            // The smaller user ID comes first. The same ID gives
                                            // 0, which is the only path that reports two entries
                                            // as equal.
                                            result = 1;
                                        } else if (m_nUserInfo.m_nUserId == myInfo.m_nUserInfo.m_nUserId) {
                                            result = 0;
                                        } else {
                                            result = -1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Merges each tier by keeping the larger value, so the result is the maximum over all merged
     * ranks, not a sum or a bitwise OR; a null rank is ignored.
     */
    public void addRank(UserRank rank) {
        if (rank != null) {
            if (rank.m_nHigh > m_Rank.m_nHigh) {
                m_Rank.m_nHigh = rank.m_nHigh;
            }

            if (rank.m_nMedium > m_Rank.m_nMedium) {
                m_Rank.m_nMedium = rank.m_nMedium;
            }

            if (rank.m_nLow > m_Rank.m_nLow) {
                m_Rank.m_nLow = rank.m_nLow;
            }
        }
    }

    public void setUserFlag(int nUserFlag) {

        this.m_nUserInfo.SetUserFlag(nUserFlag);

        // A zero flag adds no rank. Nothing here clears m_Rank, so existing ranks are only ever
        // raised, and callers reset them first, as SetUserInfo does.
        if (nUserFlag != 0) {

            // Bit 5 and bits 2 or 6 are read before the loop because getRank withholds the bit 12
            // and bit 22 ranks when either is set.
            Boolean bShou = isSet(nUserFlag, 5);
            Boolean bAdmin = isSet(nUserFlag, 2) || isSet(nUserFlag, 6);

            // Bit 0 is never checked. Example: a flag of 0x102 sets bits 1 and 8, which give
            // medium 0x10 and then 0x20, so medium ends at 0x20.
            for (int i = 1; i <= 31; i++) {
                if (isSet(nUserFlag, i)) {
                    addRank(getRank(i, bAdmin, bShou));
                }
            }
        }
    }

    public Boolean isSet(int nUserFlag, int nPos) {
        // Positions outside 1 to 31 give false. The & 1 isolates the bit, so the sign that >>
        // carries down from bit 31 does not matter.
        if (nPos > 0 && nPos <= 31) {
            if (((nUserFlag >> nPos) & 1) != 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public UserRank getRank(int nPos, Boolean bAdmin, Boolean bShou) {
        // Maps one flag bit to a rank: bit 5 gives high; bits 1, 8, 9, 12 and 22 give medium; bits
        // 2 and 6 give low. Any other bit gives an all-zero rank, which addRank leaves without
        // effect.
        UserRank rank = new UserRank();
        if (nPos == 1) //系统管理员 普通
        {
            rank.setRank(0x00000000, 0x00000010, 0x00000000);
        } else if (nPos == 2) //系统管理员 公会
        {
            rank.setRank(0x00000000, 0x00000000, 0x00000020);
        } else if (nPos == 5) //系统管理员 vip
        {
            rank.setRank(0x00000080, 0x00000000, 0x00000000);
        } else if (nPos == 6) //系统管理员 公屏
        {
            rank.setRank(0x00000000, 0x00000000, 0x00000040);
        } else if (nPos == 8) //系统管理员 分播
        {
            rank.setRank(0x00000000, 0x00000020, 0x00000000);
        } else if (nPos == 9)//系统管理员 分区
        {
            rank.setRank(0x00000000, 0x00000040, 0x00000000);
        } else if (nPos == 12 && bAdmin == false && bShou == false) //主播
        {
            rank.setRank(0x00000000, 0x00000080, 0x00000000);
        } else if (nPos == 22 && bAdmin == false && bShou == false) //主播合伙人
        {
            rank.setRank(0x00000000, 0x00000100, 0x00000000);
        } else {
            rank.setRank(0x00000000, 0x00000000, 0x00000000);
        }

        return rank;

    }

    /**
     * 主播等级，取标志位第24~28位，0 为普通用户
     */
    public int isZhubo() {
        // Masks bits 24 to 28 and shifts them down by dividing by 0x1000000, giving 0 to 31; for
        // example, a flag of 0x03000000 gives 3.
        int nLevel = ((m_nUserInfo.m_nUserFlag & 0x1f000000) / 0x1000000);

        return nLevel;
    }

    /**
     * 主播合伙人等级，0 为非合伙人
     */
    public int isZhuboParter() {

        // The checks run from bit 29 down to bit 14 and the first set bit wins, so a flag with
        // both bit 29 and bit 14 set still gives 6.
        int nLevel = 0;

        if ((m_nUserInfo.m_nUserFlag & 0x20000000) > 0) {
            nLevel = 6;
        } else if ((m_nUserInfo.m_nUserFlag & 0x00040000) > 0) {//实习主播
            nLevel = 5;
        } else if ((m_nUserInfo.m_nUserFlag & 0x00020000) > 0)//一星
        {
            nLevel = 4;
        } else if ((m_nUserInfo.m_nUserFlag & 0x00010000) > 0) //二星
        {
            nLevel = 3;
        } else if ((m_nUserInfo.m_nUserFlag & 0x00008000) > 0) //三星
        {
            nLevel = 2;
        } else if ((m_nUserInfo.m_nUserFlag & 0x00004000) > 0) //四星
        {
            nLevel = 1;
        }

        return nLevel;

    }

    @Override
    public boolean equals(Object o) {
        // Entries match on user ID alone, so rank, flags and add flag play no part.
        UserInfoEx test = (UserInfoEx) o;
        return (test.m_nUserInfo.m_nUserId == m_nUserInfo.m_nUserId);
    }

    public int getM_nAddFlag() {
        return m_nAddFlag;
    }

    public void setM_nAddFlag(int m_nAddFlag) {
        this.m_nAddFlag = m_nAddFlag;
    }
}
