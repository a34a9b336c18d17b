/*
 * Decides, from two 32-bit role flag words tested through UserAuth, whether one user may ban
 * another, whether a hidden user can be seen by a viewer, and whether a user may go hidden.
 * HasBanAuth picks the first matching source role in a fixed order, then refuses any target that
 * holds one of the roles protected for that source role. The methods are static, keep no state and
 * can be called in any order.
 */
package com.telvivex.xiaozhansdk30.sockets;

public class UserHasAuth
{
/**
 * Source roles are tested in priority order, so a flag word carrying several roles is judged only
 * by the first one that matches. For example, a source that is both area manager and room lord
 * uses the area-manager list, which lets it ban a room lord. Branches that end without their own
 * return fall through to the final true, so a system manager may ban anyone except another system
 * manager.
 */
public static Boolean HasBanAuth(int dwSrcUserFlag,int dwDstUserFlag)
{
	if(UserAuth.IsSysManager(dwSrcUserFlag))
	{
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;
	}
	else if(UserAuth.IsCruiseManager(dwSrcUserFlag))
	{
		if(UserAuth.IsCruiseManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;
	}
	else if(UserAuth.IsAreaManager(dwSrcUserFlag))
	{
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsCruiseManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsAreaManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip5User(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWinner(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWife(dwDstUserFlag))
			return false;
		if(UserAuth.IsBusinessManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsServiceManager(dwDstUserFlag))
			return false;
	}
	else if(UserAuth.IsFightWinner(dwSrcUserFlag))
	{
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsCruiseManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsAreaManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip5User(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWinner(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWife(dwDstUserFlag))
			return false;
		if(UserAuth.IsBusinessManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsServiceManager(dwDstUserFlag))
			return false;		
		if(UserAuth.IsRoomLord(dwDstUserFlag))
			return false;
	}
	else if(UserAuth.IsFightWife(dwSrcUserFlag))
	{
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsCruiseManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsAreaManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip5User(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWinner(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWife(dwDstUserFlag))
			return false;
		if(UserAuth.IsBusinessManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsServiceManager(dwDstUserFlag))
			return false;		
		if(UserAuth.IsRoomLord(dwDstUserFlag))
			return false;
	}
	else if(UserAuth.IsVip5User(dwSrcUserFlag))
	{
		// A hidden VIP5 source can never ban, while a visible one can ban anyone who holds none of
		// the nine roles below.
		if (!UserAuth.IsHideMan(dwSrcUserFlag))
		{
			if(UserAuth.IsSysManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsCruiseManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsAreaManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsVip5User(dwDstUserFlag))
				return false;
			if(UserAuth.IsFightWinner(dwDstUserFlag))
				return false;
			if(UserAuth.IsFightWife(dwDstUserFlag))
				return false;
			if(UserAuth.IsRoomLord(dwDstUserFlag))
				return false;
			if(UserAuth.IsBusinessManager(dwDstUserFlag)) 
				return false;
			if(UserAuth.IsServiceManager(dwDstUserFlag))
				return false;				
			return true;
		}
		else
			return false;
			
	}
	else if(UserAuth.IsBusinessManager(dwSrcUserFlag))
	{
		// A hidden business manager is refused before any target is checked.
		if (UserAuth.IsHideMan(dwSrcUserFlag))
			return false;		
			
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsCruiseManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsAreaManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip5User(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWinner(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWife(dwDstUserFlag))
			return false;
		if(UserAuth.IsRoomLord(dwDstUserFlag))
			return false;
		if (UserAuth.IsHideMan(dwSrcUserFlag))
			return false;	
		if (UserAuth.IsBusinessManager(dwDstUserFlag))
			return false;
		if (UserAuth.IsServiceManager(dwDstUserFlag))
			return false;			
	}
	else if(UserAuth.IsRoomLord(dwSrcUserFlag))
	{
		// Room lords also protect VIP4 and super-star targets, on top of the manager, VIP5 and
		// fight roles.
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;	
		if(UserAuth.IsCruiseManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsAreaManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsBusinessManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsServiceManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip5User(dwDstUserFlag))
			return false;			
		if(UserAuth.IsFightWinner(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWife(dwDstUserFlag))
			return false;
		if(UserAuth.IsRoomLord(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip4User(dwDstUserFlag))
			return false;
		if(UserAuth.IsStarSuperEx(dwDstUserFlag))
			return false;
	}
	else if(UserAuth.IsRoomOwner(dwSrcUserFlag))
	{
		// Same list as the room-lord branch, with other room owners added.
		if(UserAuth.IsSysManager(dwDstUserFlag))
			return false;	
		if(UserAuth.IsCruiseManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsAreaManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsBusinessManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsServiceManager(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip5User(dwDstUserFlag))
			return false;			
		if(UserAuth.IsFightWinner(dwDstUserFlag))
			return false;
		if(UserAuth.IsFightWife(dwDstUserFlag))
			return false;
		if(UserAuth.IsRoomLord(dwDstUserFlag))
			return false;
		if(UserAuth.IsRoomOwner(dwDstUserFlag))
			return false;
		if(UserAuth.IsVip4User(dwDstUserFlag))
			return false;
		if(UserAuth.IsStarSuperEx(dwDstUserFlag))
			return false;
	}
	else if(UserAuth.IsVip4User(dwSrcUserFlag))
	{
		// A VIP4 source needs the kick-man bit and must not be hidden before any target is
		// considered.
		if (!UserAuth.IsKickMan(dwSrcUserFlag))
			return false;
		if(UserAuth.IsHideMan(dwSrcUserFlag))    //隐身用户不能踢人;
			return false;

		// protected targets can only be banned by a room manager, and only if not in the stricter list below
		if(UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
			|| UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsBusinessManager(dwDstUserFlag)
			|| UserAuth.IsServiceManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
			|| UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
			|| UserAuth.IsRoomLord(dwDstUserFlag) || UserAuth.IsRoomOwner(dwDstUserFlag)
			|| UserAuth.IsVip4User(dwDstUserFlag) || UserAuth.IsVip3User(dwDstUserFlag)
			|| UserAuth.IsGoldenVipUser(dwDstUserFlag) || UserAuth.IsStarExUser(dwDstUserFlag)
			|| UserAuth.IsStarSuperEx(dwDstUserFlag) || UserAuth.IsStarSuperSpeaker(dwDstUserFlag)
			|| UserAuth.IsStar5Speaker(dwDstUserFlag) || UserAuth.IsStar4Speaker(dwDstUserFlag))
		{
			// Compared with the outer test, this list leaves out VIP3 and golden-VIP targets, so a
			// VIP4 room manager may ban those two but no other protected target; for example, a
			// target that is only VIP3 passes every check here and reaches return true.
			if(!UserAuth.IsRoomManager(dwSrcUserFlag))
				return false;
			if(UserAuth.IsSysManager(dwDstUserFlag))
				return false;	
			if(UserAuth.IsCruiseManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsAreaManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsBusinessManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsServiceManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsVip5User(dwDstUserFlag))
				return false;			
			if(UserAuth.IsFightWinner(dwDstUserFlag))
				return false;
			if(UserAuth.IsFightWife(dwDstUserFlag))
				return false;
			if(UserAuth.IsRoomLord(dwDstUserFlag))
				return false;
			if(UserAuth.IsRoomOwner(dwDstUserFlag))
				return false;
			if(UserAuth.IsVip4User(dwDstUserFlag))
				return false;
			if(UserAuth.IsStarExUser(dwDstUserFlag))
				return false;
			if(UserAuth.IsStarSuperEx(dwDstUserFlag))
				return false;
			if (UserAuth.IsStarSuperSpeaker(dwDstUserFlag))
				return false;
			if (UserAuth.IsStar5Speaker(dwDstUserFlag))
				return false;
			if (UserAuth.IsStar4Speaker(dwDstUserFlag))
				return false;
			return true;
		}
	}
	else
	{
		// Only sources that match none of the named roles reach here; a service manager among them
		// can never ban, and any other source can ban only if it is a room manager.
		if(UserAuth.IsServiceManager(dwSrcUserFlag))
			return false;

		// A room manager is refused for a target holding any of the nineteen roles below, other
		// room managers included, and may ban everyone else.
		if(UserAuth.IsRoomManager(dwSrcUserFlag))
		{
			if(UserAuth.IsSysManager(dwDstUserFlag))
				return false;	
			if(UserAuth.IsCruiseManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsAreaManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsBusinessManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsServiceManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsVip5User(dwDstUserFlag))
				return false;			
			if(UserAuth.IsFightWinner(dwDstUserFlag))
				return false;
			if(UserAuth.IsFightWife(dwDstUserFlag))
				return false;
			if(UserAuth.IsRoomLord(dwDstUserFlag))
				return false;
			if(UserAuth.IsRoomOwner(dwDstUserFlag))
				return false;
			if(UserAuth.IsRoomManager(dwDstUserFlag))
				return false;
			if(UserAuth.IsVip4User(dwDstUserFlag))
				return false;
			if(UserAuth.IsVip3User(dwDstUserFlag))
				return false;
			if(UserAuth.IsGoldenVipUser(dwDstUserFlag))
				return false;
			if(UserAuth.IsStarExUser(dwDstUserFlag))
				return false;
			if(UserAuth.IsStarSuperEx(dwDstUserFlag))
				return false;
			if (UserAuth.IsStarSuperSpeaker(dwDstUserFlag))
				return false;
			if (UserAuth.IsStar5Speaker(dwDstUserFlag))
				return false;
			if (UserAuth.IsStar4Speaker(dwDstUserFlag))
				return false;
			return true;
		}
		return false;
	}
	
	// Reached by each role branch above that ends without its own return when no protected target
	// matched, and by a VIP4 kick man whose target holds none of the eighteen roles in its outer
	// test.
	return true;
}
	
/**
 * Returns whether a viewer, described by mExFlag, mUserFlag and mUserId, may see the user whose
 * flag is userFlag. A hidden system manager is never visible, and a hidden cruise manager is
 * visible only to a system manager. Any other hidden user is visible only to a system or cruise
 * manager, or to a viewer whose extended flag passes IsWatchHideUser. The guest check on mUserId
 * applies only when the target is not hidden, and every other visible target is seen.
 */
public static Boolean canSeeHideman(int userFlag,int mExFlag, int mUserFlag, int mUserId)
{
	if ((UserAuth.IsHideMan(userFlag)))
	{
		if (UserAuth.IsSysManager(userFlag) )
			return false;
		else if((UserAuth.IsCruiseManager( userFlag))&&(!UserAuth.IsSysManager(mUserFlag) ))
			return false;
		else if((!UserAuth.IsSysManager( mUserFlag))&&(!UserAuth.IsCruiseManager( mUserFlag))&&(!UserAuth.IsWatchHideUser(mExFlag)))
			return false;
	}else if(UserAuth.IsYoukeUser(mUserId)){//游客不许看
		return false;
	}
	return true;
}

/**
 * Returns true when the flag holds at least one of the listed roles (VIP4 through VIP10, business
 * manager or system manager), and false only when it holds none of them.
 */
public static Boolean canHideMan(int nUserFlag)
{
	if( !(UserAuth.IsVip10User(nUserFlag))&&
		!(UserAuth.IsVip9User(nUserFlag))&&
        !(UserAuth.IsVip8User(nUserFlag))&&
        !(UserAuth.IsVip7User(nUserFlag))&&
        !(UserAuth.IsVip6User(nUserFlag)) &&
        !(UserAuth.IsVip5User(nUserFlag))&&
        !(UserAuth.IsVip4User(nUserFlag))&&
        !(UserAuth.IsBusinessManager(nUserFlag))&&
		!(UserAuth.IsSysManager(nUserFlag)))
		return false;
	return true;
}
}
