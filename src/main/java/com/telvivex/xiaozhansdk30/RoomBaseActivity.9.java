package com.telvivex.xiaozhansdk30;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.xiaozhansdk30.dal.MikeUser;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.RoomControllerMike;
import com.telvivex.xiaozhansdk30.dal.UIFace;
import com.telvivex.xiaozhansdk30.fragment.PagerGiftFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomMaiXuListFragment;
import com.telvivex.xiaozhansdk30.quickaction.ActionItem;
import com.telvivex.xiaozhansdk30.quickaction.QuickAction;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserHasAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.PullTools;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.umeng.analytics.MobclickAgent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 直播房间
 */
public class RoomBaseActivity extends TelvivexBaseActivity {
    public static int __userId;


    private static AVModule aVModule;

    private static AVModule aVModule_private;
    private int __hasVedio = 0;
    private String __ip;
    private int __port;

    /**
     * This is cleared in onDestroy.
     */
    private Boolean __canInsertOutput = true;
    private Boolean __hasKeyBord = false;
    private int chartToUserid = 0;
    private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
    private Boolean _caitiaoLayClick = false;
    private RelativeLayout caitiaoLay;

    private SocketsServer socketThread;

    protected Room _room;
    protected RoomBaseActivity instance;

    private int _roomId;
    private int childpid;
    private Boolean isXiaoZhan = true;


    private Boolean _isJsFinish = false;
    private Boolean _isJsFinishPrivate = false;
    private List<String> _jsBeeforeFinish = new ArrayList<String>();

    private List<String> _jsBeeforeFinishPrivate = new ArrayList<String>();

    private RoomMaiXuListFragment maiXuListFrag;
    private PagerGiftFragment pagerGiftFragment;
    private FrameLayout pagerGiftLay;
    private FrameLayout roomEggLay;

    /**
     * Public mic controllers are stored by slot index 0 to 2.
     */
    private List<RoomControllerMike> roomControllerMikeList = new ArrayList<RoomControllerMike>(3);
    public Map<Integer, RoomControllerMike> roomControllerMikeList_private = new HashMap<Integer, RoomControllerMike>();


    private RelativeLayout actionBars;
    private RelativeLayout actionBarsS;


    /**
     * 0 means on and 1 means off. onResume reads it to restore audio.
     */
    private int isStop_audio = 0;//是否关闭语音 默认是开启的 0是开启 1是关闭
    private int isStop_video = 0;


    private Timer egg_Timer;
    private Timer marq_Timer;
    private Timer albumTimer;

    private ValueAnimator anim1;


    public List<UIFace> loadUiFace(int childpid) {
        List<UIFace> faces = new ArrayList<UIFace>();

        try {
            InputStream is = null;
            String path = "";

            // Parter id 22 and 20 each have their own face layout, and every other id falls back
            // to ui12.xml.
            if (childpid == 22) {
                path = "gg_xiu/ui22.xml";
            } else if (childpid == 20) {
                path = "gg_xiu/ui20.xml";
            } else {
                path = "gg_xiu/ui12.xml";
            }
            is = getAssets().open(path);
            if (is != null) {
                faces = PullTools.parseXML(is, "utf-8");

            }
        } catch (Exception e) {
            MyLog.e("RoomBaseActivity", "uiFace 解析失败:" + e.toString());
        }
        return faces;
    }

    private void doWithCaitiao() {
        final QuickAction caitiaos = new QuickAction(this, 1);

        caitiaos.addActionItem(new ActionItem(0, getString(R.string.gg_caitiao0), null));
        caitiaos.addActionItem(new ActionItem(1, getString(R.string.gg_caitiao1), null));
        caitiaos.addActionItem(new ActionItem(2, getString(R.string.gg_caitiao2), null));
        caitiaos.addActionItem(new ActionItem(3, getString(R.string.gg_caitiao3), null));
        caitiaos.addActionItem(new ActionItem(4, getString(R.string.gg_caitiao4), null));
        caitiaos.addActionItem(new ActionItem(5, getString(R.string.gg_caitiao5), null));
        caitiaos.addActionItem(new ActionItem(6, getString(R.string.gg_caitiao6), null));
        caitiaos.addActionItem(new ActionItem(7, getString(R.string.gg_caitiao7), null));
        caitiaos.addActionItem(new ActionItem(8, getString(R.string.gg_caitiao8), null));
        caitiaos.addActionItem(new ActionItem(9, getString(R.string.gg_caitiao9), null));
        caitiaos.addActionItem(new ActionItem(10, getString(R.string.gg_caitiao10), null));
        caitiaos.addActionItem(new ActionItem(11, getString(R.string.gg_caitiao11), null));
        caitiaos.addActionItem(new ActionItem(12, getString(R.string.gg_caitiao12), null));
        caitiaos.addActionItem(new ActionItem(13, getString(R.string.gg_caitiao13), null));


        caitiaoLay = (RelativeLayout) findViewById(R.id.caitiao_layout);

        caitiaoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap while the soft keyboard is up only hides the keyboard and does not
                // open the menu.
                if (__hasKeyBord) {
                    if (getCurrentFocus() != null) {
                        InputMethodManager im = (InputMethodManager) (instance.getSystemService(INPUT_METHOD_SERVICE));
                        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);//如果界面有键盘，则先隐藏键盘
                    }
                    _caitiaoLayClick = true;
                } else {
                    _caitiaoLayClick = false;

                    caitiaos.show(v);
                    // The animation style is set after show().
                    caitiaos.setAnimStyle(4);
                }
            }
        });


        caitiaos.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos,
                                    int actionId) {


                if (!Utility.IS_LOGIN) {
                    showLoginAlert();
                } else {
                    // The chosen action id is wrapped in "<number>" markers. Id 5, for example, is
                    // sent as "<number>5<number>".
                    String _caitiao = "<number>" + actionId + "<number>";

                    // The message is sent to the server before the local view echoes it. Neither
                    // of the early returns below takes back a message that has already been sent.
                    socketThread.SendChatMsg(Utility.user.getUserid(), chartToUserid, _caitiao, "", 0, 0, 0, 0, 3); //自已发送

                    if (chartToUserid == 0) { //如果是对所有人说
                        chartView.loadUrl("javascript:appendCaitiao('" + getPersonSelfHtml() + "说： " + _caitiao + "')");
                    } else { //如果是对某个用户说
                        // This check is always true here because it sits in the else branch of
                        // chartToUserid == 0.
                        if (chartToUserid != 0) { //如果选择的不是所有人 判断用户是否隐身;
                            SocketsServer socketThread = SocketsServer.getInstance();
                            UserInfoEx userInfoEx = socketThread.getUserInfoByid(chartToUserid);

                            if (userInfoEx.m_nUserInfo.m_nUserId == Utility.user.getUserid()) { //不能对自已说话
                                return;
                            }

                            // && binds tighter than ||, so this returns when the user is absent
                            // (id 0), or when the user is hidden and the viewer may not see hidden
                            // users. A toast is shown only in the absent case.
                            if (userInfoEx.m_nUserInfo.m_nUserId == 0 || RoomUtils.isHideMan(userInfoEx.m_nUserInfo.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(userInfoEx.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())) {
                                if (userInfoEx.m_nUserInfo.m_nUserId == 0) {
                                    Utility.showToast(instance, "用户不在当前房间!");
                                }

                                return;

                            }

                        }


                        chartView.loadUrl("javascript:appendCaitiao('" + getPersonSelfHtml() + " 对 " + getPersonHtmlById(chartToUserid) + "说： " + _caitiao + "')");
                    }

                    refreshTextEditView();
                }

            }
        });


    }


    public void doOpenBox() {
        if (!Utility.IS_LOGIN) {
            showLoginAlert();
        } else {
            socketThread.requestKaibaoxiang();
        }

    }


    private void doWithGift() {
        RelativeLayout giftLay = (RelativeLayout) findViewById(R.id.chart_gift_lay);

        pagerGiftLay = (FrameLayout) findViewById(R.id.pager_gift_frame);

        pagerGiftFragment = new PagerGiftFragment();
        pagerGiftFragment.setRoomParterid(childpid);

        roomEggLay = (FrameLayout) findViewById(R.id.room_egg_frame);
        // The fragment's parter id is set before the transaction commits.
        getSupportFragmentManager().beginTransaction().replace(R.id.pager_gift_frame, pagerGiftFragment).commit();

        giftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popGiftPagerView();
            }
        });


        // The gift panel becomes visible only when this animation ends.
        giftAni = AnimationUtils.loadAnimation(instance, R.anim.gg_gift_slide_in_from_bottom);


        giftAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                pagerGiftLay.setVisibility(View.VISIBLE);
            }
        });
    }

    private String getPersonHtmlById(int person_id) {
        // 用户名转义后再拼入 HTML/JS
        String str1 = " <a class=\"person\" android_user_id=\"" + person_id + "\">" + String.valueOf(socketThread.getUserInfoByid(person_id).m_nUserInfo.m_strUserName)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") + "</a>";

        return str1;
    }

    private String getPersonHtmlByIdName(int person_id, String _name) {
        String str1 = " <a class=\"person\" android_user_id=\"" + person_id + "\">" + String.valueOf(_name)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") + "</a>";

        return str1;
    }

    private String getHisHtmlById(int person_id) {
        String str1 = "<a class=\"personself\" >" + String.valueOf(socketThread.getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") + "</a>";
        return str1;
    }

    private String getPersonSelfHtml() {
        return "<a class=\"personself\" >您 </a>";
    }

    /**
     * 公聊消息显示，页面未加载完成时先缓存
     *
     * @param mess
     */
    private void publicWebViewLoadMess(final String mess) {
        // Messages sent before the page's JS is ready are queued in order. Whatever sets
        // _isJsFinish is expected to replay _jsBeeforeFinish, or the queued messages never appear.
        if (!_isJsFinish) {
            Log.v("onPageFinished", "not finished ,but append message");
            final String item = mess;
            if (_jsBeeforeFinish != null) {
                _jsBeeforeFinish.add(item);
            }
        } else {
            // loadUrl on a WebView must run on the UI thread, and this method can be reached from
            // other threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartView.loadUrl(mess);
                }
            });
        }
    }


    /**
     * 密聊消息显示，页面未加载完成时先缓存
     *
     * @param privateMess
     */
    private void privateWebViewLoadMess(final String privateMess) {
        // This is the private-chat twin of publicWebViewLoadMess, with its own ready flag and
        // queue for horn_web_view.
        if (!_isJsFinishPrivate) {
            Log.v("onPageFinished", "not finished ,but append message");
            final String item = privateMess;
            if (_jsBeeforeFinishPrivate != null) {
                _jsBeeforeFinishPrivate.add(item);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    horn_web_view.loadUrl(privateMess);
                }
            });
        }
    }
    private MyWebView horn_web_view;
    private MyWebView chartView;


    private void showActionBar() {
        // The bars are shown and animated only from GONE, so repeated calls while they are visible
        // do nothing.
        if (actionBars.getVisibility() == View.GONE) {
            actionBars.setVisibility(View.VISIBLE);

            actionBarsS.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(instance,
                    R.anim.gg_gift_slide_in_from_bottom);

            actionBars.startAnimation(anim1);
            anim1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    actionBars.setVisibility(View.VISIBLE);
                    actionBarsS.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideActionBar() {

        // The bars are hidden at once, without an animation.
        actionBars.setVisibility(View.GONE);
        actionBarsS.setVisibility(View.GONE);
    }



    private ImageView roomHeartImg;
    private TextView roomHeartText;
    private Timer giftAniTimer;
    private Animation giftAni;



    private void roomTabClick4() {
        if (socketThread != null) {
            socketThread.getMyBaoxiangAccount();
        }
    }

    public void stopAllAudioAndViedeo() {
        SocketsServer socketThread = SocketsServer.getInstance();

        for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
            int userId = mikeUserInfo.getM_nUserId();
            // Video is stopped only for occupied slots with a positive user id. Each stopped slot
            // has its state set to 2.
            if (aVModule != null && userId > 0) {

                StopPublicSingleVideo(mikeUserInfo);
            }
        }

    }

    private void startVideo() {
        if (aVModule != null && __userId > 0)
            StartPublicSingleVideo(__userId);
    }

    private void stopVideo() {
        if (aVModule != null && __userId > 0)
            StopPublicSingleVideo(__userId);
    }

    public void StartPublicSingleVideo(int userid) {
        if (aVModule != null)
            aVModule.SetVideoStatus(userid, 1);
    }

    public void StopPublicSingleVideo(int userid) {
        if (aVModule != null)
            aVModule.SetVideoStatus(userid, 0);
    }

    public void StartPublicSingleVideo(MikeUserInfo mikeUserInfo) {
        // Unlike the stop method, start skips slots with no user, where the user id is 0 or less.
        if (aVModule != null && mikeUserInfo.getM_nUserId() > 0) {
            mikeUserInfo.setVideoState(1);
            aVModule.SetVideoStatus(mikeUserInfo.getM_nUserId(), 1);
        }
    }

    public void StopPublicSingleVideo(MikeUserInfo mikeUserInfo) {
        if (aVModule != null) {
            // Video state 1 means started and 2 means stopped.
            mikeUserInfo.setVideoState(2);
            aVModule.SetVideoStatus(mikeUserInfo.getM_nUserId(), 0);
        }
    }

    public void StartPrivateSingleVideo(MikeUserInfo mikeUserInfo) {
        if (aVModule_private != null) {
            mikeUserInfo.setVideoState(1);
            aVModule_private.SetVideoStatus(mikeUserInfo.getM_nUserId(), 1);
        }
    }

    public void StopPrivateSingleVideo(MikeUserInfo mikeUserInfo) {
        if (aVModule_private != null) {
            mikeUserInfo.setVideoState(2);
            aVModule_private.SetVideoStatus(mikeUserInfo.getM_nUserId(), 0);
        }
    }


    private void stopAllAudio() {
        //关闭所有语音
        SocketsServer socketThread = SocketsServer.getInstance();
        for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
            int userId = mikeUserInfo.getM_nUserId();
            if (aVModule != null && userId > 0) {
                aVModule.SetAudioStatus(userId, 0);
            }
        }

    }

    private void startAllAudio() {
        SocketsServer socketThread = SocketsServer.getInstance();
        //开启所有语音
        for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
            int userId = mikeUserInfo.getM_nUserId();
            if (aVModule != null && userId > 0) {
                aVModule.SetAudioStatus(userId, 1);
            }
        }

    }

    /**
     * This is static because it uses only the static aVModule and __userId, so it can be called
     * without an activity instance.
     */
    public static void onHomePress() {
        if (aVModule != null)
            aVModule.SetVideoStatus(__userId, 0);
    }

    @Override
    public void onResume() {

        super.onResume();

        MobclickAgent.onPageStart("RoomActivity"); // 统计页面
        MobclickAgent.onResume(this);

        // Audio and video are put back to the saved on/off choice every time the activity resumes.
        if (isStop_audio == 1) {
            stopAllAudio();
        } else {
            startAllAudio();
        }

        if (isStop_video == 1) {
            stopVideo();
        } else {
            // No user-id check is needed here because StartPublicSingleVideo skips empty slots
            // itself.
            if (aVModule != null) {
                SocketsServer socketThread = SocketsServer.getInstance();
                for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
                    StartPublicSingleVideo(mikeUserInfo);
                }
            }
        }


        // The follow button is refreshed on resume so that a change made elsewhere shows up.
        if (isRoomInAttList(_roomId)) {
            roomHeartImg.setSelected(true);
            roomHeartText.setText("取消关注");

        } else {
            roomHeartImg.setSelected(false);
            roomHeartText.setText("+关注");
        }
    }



    @Override
    public void onPause() {
        super.onPause();


        MobclickAgent.onPageEnd("RoomActivity");  // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        Utility.closeProgressDialog();
        // Output is turned off before the AV modules and socket close, so late callbacks stop
        // writing to views.
        __canInsertOutput = false;
        closeAllAvmodule();

        if (socketThread != null) {
            socketThread.safeStop();

        }
        if (egg_Timer != null) egg_Timer.cancel();
        if (marq_Timer != null) marq_Timer.cancel();
        if (albumTimer != null) albumTimer.cancel();

        // unregisterReceiver throws if receiver was never registered.
        unregisterReceiver(receiver);

        if (giftAniTimer != null) {
            giftAniTimer.cancel();
        }
        // Timers are cancelled before super.onDestroy, because their tasks would otherwise keep
        // running after the activity is gone.
        super.onDestroy();
    }


    public Handler getHandler() {
        return handler;
    }



    /**
     * Handles a mic change from the bundle. Kind 1 puts a user on a mic and kind 0 with a nonzero
     * user takes them off. Any other kind, or kind 0 for user 0, changes nothing.
     */
    private void addVideoMessage(Bundle bundle) {
        int maiUserId;

        if (bundle.getInt("userId") == 0) {
            // A userId of 0 in the bundle stands for the room manager, so _room must be set before
            // any mic message arrives.
            maiUserId = _room.getMngerid();
        } else {
            maiUserId = bundle.getInt("userId");
        }

        int opKind = bundle.getInt("kind");
        String ip = bundle.getString("ip");
        int port = bundle.getInt("port");
        int maiIndex = bundle.getInt("m_nMikeIndex");
        MyLog.i("RoomBaseActivity", String.format("addVideoMessage====maiIndex=%d,opKind=%d,ip=%s,port=%d", maiIndex, opKind, ip, port));
        int roomId = bundle.getInt("roomId");

        // userInfoMai's m_nUserInfo fields are read with no null check, so getUserInfoByid must
        // return an object even for unknown ids.
        UserInfoEx userInfoMai = socketThread.getUserInfoByid(maiUserId);

        MikeUser mikeUser = new MikeUser();
        mikeUser.setMikeIndex(maiIndex);
        mikeUser.setMobileId(userInfoMai.m_nUserInfo.nMobileId);
        mikeUser.setNickName(userInfoMai.m_nUserInfo.m_strUserName);
        mikeUser.setRichLevel(userInfoMai.m_nUserInfo.m_nUserLevel);
        mikeUser.setUserId(userInfoMai.m_nUserInfo.m_nUserId);

        if (opKind == 1) {
            if (albumTimer != null) albumTimer.cancel();//开麦序时，取消记录

            //索引0,1,2为公麦，3及以后的索引为私密麦
            StringBuffer mess2 = new StringBuffer();
            mess2.append("欢迎");
            if (isXiaoZhan) {
                mess2.append("主播");
            }
            mess2.append(getPersonHtmlById(maiUserId) + "(" + maiUserId + ")");

            if (maiIndex <= 2) {
                // The slot is shown 1-based, so maiIndex 0 prints as "上1麦".
                mess2.append("上" + (maiIndex + 1) + "麦");
                publicWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
            }

            RoomControllerMike roomControllerMike = new RoomControllerMike(maiUserId, opKind, port, maiIndex, ip, roomId);


            if (__hasVedio == 0) {//尚未初始化视频模块
                if (maiIndex < 3) {
                    __ip = ip;
                    __port = port;

                    RefreshRoomControllerMikeList(maiIndex, roomControllerMike);
                    //0,1,2必是其中之一
                    MikeUserInfo mikeUserInfo = SocketsServer.getInstance().m_arrMikeUserInfo.get(maiIndex);
                    // The first mic-up while __hasVedio is 0 passes true to changeVedio, and later
                    // ones pass false. __ip and __port are kept from this first public mic.
                    changeVedio(mikeUserInfo,true);
                    mikeUser.setVideoState(1);
                }
            } else {

                if (maiIndex < 3) {
                    // Reading by maiIndex assumes roomControllerMikeList already has an entry at 0
                    // to 2 once video has started. An empty list would throw
                    // IndexOutOfBoundsException here.
                    RoomControllerMike controllerMikefromList = roomControllerMikeList.get(maiIndex);
                    if (controllerMikefromList.getMaiUserId() == 0)//之前没有用户使用此麦，第一次用
                        RefreshRoomControllerMikeList(maiIndex, roomControllerMike);
                    else
                        RefreshRoomControllerMikeList(maiIndex, roomControllerMike);

                    MikeUserInfo mikeUserInfo = SocketsServer.getInstance().m_arrMikeUserInfo.get(maiIndex);
                    changeVedio(mikeUserInfo,false);
                    mikeUser.setVideoState(1);

                }
            }


            // Private mics are keyed by index, so a second user on the same private index replaces
            // the earlier controller.
            if (maiIndex >= 3) {
                roomControllerMikeList_private.put(maiIndex, roomControllerMike);
            }

            // 更新麦序列表
            maiXuListFrag.addMikeList(mikeUser);

            // 更新聊天对象列表
            if (!chartPersonList.contains(userInfoMai)) {
                chartPersonList.add(userInfoMai);
            }
        } else if (opKind == 0 && maiUserId != 0) { //下麦逻辑


            // The two branches differ only in showNextVedio, which runs when the user leaving is
            // the one tracked in __userId.
            if (maiUserId == __userId) {
                if (maiIndex < 3) {
                    closePublicAvmodule(maiUserId, maiIndex);
                } else {
                    closePrivateAvmodule(maiUserId, maiIndex);
                }

                showNextVedio();
            } else {
                if (maiIndex < 3) {
                    closePublicAvmodule(maiUserId, maiIndex);
                } else {
                    closePrivateAvmodule(maiUserId, maiIndex);
                }

            }
            maiXuListFrag.removeMikeList(mikeUser);

            StringBuffer mess2 = new StringBuffer();

            if (isXiaoZhan) {
                mess2.append("主播");
            }

            // The leaving user is looked up with getHisUserInfoByid rather than getUserInfoByid.
            mess2.append(getHisHtmlById(maiUserId) + "(" + maiUserId + ")");
            if (maiIndex <= 2) {

                mess2.append("下" + (maiIndex + 1) + "麦");
                // Public mics 0 to 2 report to the public chat view, and every other index reports
                // to the private view.
                publicWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
            } else {
                mess2.append("下私麦");
                privateWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
            }

        }
    }


}
