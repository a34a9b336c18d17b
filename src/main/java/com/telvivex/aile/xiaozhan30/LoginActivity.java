/*
 * Signs a user in to station 30 with an account and password, and offers a grid of partner
 * stations that open a separate partner login screen. onCreate wires the navigation buttons, the
 * login button and the grid; the grid's stations come from Utility.appBaseInfo or, if that list is
 * empty, from a network fetch that refills the adapter. The saved-account drop-down is built on
 * the first window focus, because it needs measured widths; its OptionsAdapter posts messages that
 * handleMessage turns into selections or deletions on datas and users. A successful login stores
 * the user in both keepers and the history, then finishes with result 104.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.adapter.ContentModel;
import com.telvivex.aile.xiaozhan30.adapter.LoginParterAdapter;
import com.telvivex.aile.xiaozhan30.adapter.OptionsAdapter;
import com.telvivex.aile.xiaozhan30.sharedpreferences.HistoryUserKeeper;
import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.AppBaseInfo;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.enums.UserKindEnums;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper30;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.LoginUtils;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面.
 */
public class LoginActivity extends TelvivexBaseActivity implements Handler.Callback{

    protected static final String TAG = "LoginActivity";
    
    /**
     * Set to this in onCreate and used as the Context inside listeners and network callbacks.
     */
    private LoginActivity instance;
    private LinearLayout navBar;
    private ImageButton leftBtn;
    private Button rightBtn;
    private ImageView nav_right_btn_devide;
    private Button loginhBtn;
    private EditText userNameText;
    private EditText passwordText;
    private ImageView ivBtnMigong;
    private ImageView ivBtnKeliao;
    private ImageView ivBtnJule;
    private ImageView ivBtnXinxiu;
    /**
     * Supplies the last account and password to prefill the fields in initData, and is written on
     * each successful login.
     */
    private HistoryUserKeeper historyUser;
    
    
    private LoginParterAdapter adapter;
    private GridView gvLogin;
    /**
     * list and stations line up by index: grid position i shows list.get(i), which was built from
     * stations.get(i), and the item click relies on this.
     */
    private List<ContentModel> list;
    private List<Station> stations;
	private UserListKeeper30 userList;
    
	/**
	 * Created in initWidget and handed to OptionsAdapter, so messages posted by the popup rows
	 * arrive in handleMessage on this activity.
	 */
	private Handler handler;
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	/**
	 * Non-zero user ids shown in the drop-down; the indexes carried by popup messages refer to
	 * this list, not to users.
	 */
	private ArrayList<Integer> datas= new ArrayList<Integer>();
	private ListView listView=null;
	private CheckBox checkBox;
	private LinearLayout linearLayout;
	/**
	 * Because datas skips ids of 0, an index in datas can differ from the same user's index here,
	 * so deletion matches by id instead.
	 */
	private List<User> users;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the keepers below, which take it as their Context.
        instance = this;
		setContentView(R.layout.activity_login);
		userList = new UserListKeeper30(instance); 
		historyUser=new HistoryUserKeeper(instance);
		// Adds Slidr's slide-to-close behaviour using the shared Utility.mConfig settings.
		Slidr.attach(this, Utility.mConfig);

		navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		TextView titleTextView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleTextView.setText(R.string.login);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		rightBtn = (Button) navBar.findViewById(R.id.nav_right_btn);
		nav_right_btn_devide=(ImageView) findViewById(R.id.nav_right_btn_devide);
		nav_right_btn_devide.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.regist);

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Registration gets the same station id (30) that login uses; request code 105 is
				// checked again in onActivityResult.
				intent.putExtra("parterId", parterId);
				intent.setClass(LoginActivity.this, RegistActivity.class);
				startActivityForResult(intent,105);
			}
		});
		
		loginhBtn = (Button) findViewById(R.id.login_btn);
		loginhBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed in both the success and failure callbacks of doGetDataTask.
				Utility.showProgressDialog(instance, "登录中...", "登录中...");
				doGetDataTask();
			}
		});
		
		userNameText = (EditText) findViewById(R.id.userName);
		passwordText = (EditText) findViewById(R.id.password);
		
		userNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					//清空密码
				if(TextUtils.isEmpty(userNameText.getText())){
					passwordText.setText("");
				}
			}
		});
		
		gvLogin=(GridView)findViewById(R.id.gv_login);
		// Must run before setAdapter, since initParterData is what creates the adapter.
		initParterData();
		gvLogin.setAdapter(adapter);
		gvLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(LoginActivity.this,ParterLoginActivity.class);
				int parterId=stations.get(position).getPlatFormId();
				String imgUrl=stations.get(position).getImgurl();
				String platFormName=stations.get(position).getPlatFormName();
				User user=UserListKeeper.getUser(instance, parterId);
				// Only opens the partner login when no user is stored for that platform id;
				// otherwise the click does nothing.
				if(user==null){
					intent.putExtra("partnerId", parterId);
					intent.putExtra("imgUrl", imgUrl);
					intent.putExtra("platFormName", platFormName);
					startActivity(intent);
				}
			}
		});
		
	
	}
	/**
	 * Builds one ContentModel per station. When the station list is empty, the adapter keeps an
	 * empty list and getAppBaseInfo refills it once the fetch succeeds.
	 */
	private void initParterData() {
		list=new ArrayList<ContentModel>();
		adapter=new LoginParterAdapter(LoginActivity.this, list);
		stations=Utility.appBaseInfo.getStations();
		if(stations.size()>0){
			for (int i = 0; i < stations.size(); i++) {
				Station station=stations.get(i);
				list.add(new ContentModel(station.getImgurl(), station.getPlatFormName(), station.getPlatFormId()));
				Log.i("123", "station--->"+station.getPlatFormName()+"----"+station.getPlatFormId()+stations.size());
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}else {
			//列表没数据的情况下，重新获取数据
			getAppBaseInfo();
		}
	}
	private void getAppBaseInfo() {
    	Map<String, String> param=new HashMap<>();
    	// The app's version code, sent as a decimal string.
    	param.put("version", new StringBuilder().append(Utility.getVerCode(instance, this.getPackageName())).toString());
    	param.put("appAileNum", UserKindEnums.appAile0.getKindStr());
    	ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, String content) {
    			Log.i("======", "===appAile+content==="+content+UserKindEnums.appAile0.getKindStr());
    			// 保存返回的数据
                AppBaseInfo appBaseInfo = ApiData.getInstance().getAppBaseInfo(content);
                // A parsed result replaces the global info and rebuilds the grid; a null parse or
                // a failed request installs a default AppBaseInfo from init() without refreshing
                // the grid.
                if (appBaseInfo != null) {
                    Utility.appBaseInfo = appBaseInfo;
                    list=new ArrayList<ContentModel>();
            		stations=Utility.appBaseInfo.getStations();
            		if(stations.size()>0){
            			for (int i = 0; i < stations.size(); i++) {
            				Station station=stations.get(i);
            				list.add(new ContentModel(station.getImgurl(), station.getPlatFormName(), station.getPlatFormId()));
            			}
            			adapter.setList(list);
            			adapter.notifyDataSetChanged();
            		}
                } else {
                    AppBaseInfo appBaseInfo1 = new AppBaseInfo();
                    appBaseInfo1.init();
                    Utility.appBaseInfo = appBaseInfo1;
                }
    		}

    		@Override
    		public void onFailure(Throwable error, String content) {
    			MyLog.e("HomeActivity", "appBaseInfoHandler" + error.toString());
                AppBaseInfo appBaseInfo1 = new AppBaseInfo();
                appBaseInfo1.init();
                Utility.appBaseInfo = appBaseInfo1;
    		}
    	}, param);
	
    }
	
	/** 
     * 窗口焦点变化时回调，首次回调时初始化控件. 
     * 
     * @param hasWindowFocus 表示当前窗口是否获得焦点 
     */  
    @Override  
    public void onWindowFocusChanged(boolean hasWindowFocus) {  
        super.onWindowFocusChanged(hasWindowFocus);  
        // Runs at most once, because flag is set inside. By the first focus the views are laid
        // out, while in onCreate getWidth would still report 0.
        while (!flag) {  
            //初始化控件  
            initWidget();  
            flag = true;  
        }  
    }  
  
    /** 
     * 是否初始化组件. 
     */  
    private boolean flag = false;  
      
    /** 
     * 初始化控件. 
     */  
    private void initWidget() {  
        handler = new Handler(this);  
          
        linearLayout = (LinearLayout) this.findViewById(R.id.username_linearLayout);  
        checkBox = (CheckBox) this.findViewById(R.id.userName_checkBox);  
        ImageView nameText = (ImageView) this.findViewById(R.id.userName_iv);  
        
        // Captured once. Example: a container 600 px wide with a 60 px icon gives a popup 600-60-3
        // = 537 px wide, shown 60 px in from the container's left edge.
        final int length1= linearLayout.getWidth();  
        final int length2= userNameText.getWidth();  
        final int length3 = nameText.getWidth();  
          
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                // Unchecking does not close the popup; instead, the popup's dismiss listener
                // unchecks the box.
                if (isChecked) {//当选择框选择时，显示弹出的下拉列表  
                    popupWindowShowing(length3);  
                }  
            }  
        });  
        // Runs after handler is set, because the adapter built inside receives it.
        initPopupWindow(length1-length3-3);//初始化弹出的下拉列表  
    }  
      
    /** 
     * 初始化弹出的下拉列表. 
     * 
     * @param width 宽度 
     */  
    private void initPopupWindow(int width) {  
        //填充listview数据  
        initData();  
        //将列表填充到弹出的布局中  
        View popupView = getLayoutInflater().inflate(R.layout.popup_login, null);  
  
        listView = (ListView) popupView.findViewById(R.id.username_login_listview);  
        optionsAdapter = new OptionsAdapter(this, handler, datas); //创建适配器  
        listView.setAdapter(optionsAdapter); //将适配器添加到listview  
  
        //设置弹出窗体是否响应点击事件等属性  
        selectPopupWindow = new PopupWindow(popupView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);  
        selectPopupWindow.setTouchable(true);  
        selectPopupWindow.setOutsideTouchable(true);  
        //此句话不可删除，否则弹出窗口不会消失  
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));  
        //监听窗体是否被隐藏了  
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
            @Override  
            public void onDismiss() {  
                // Resetting the box lets the next check reopen the list, since only the checked
                // transition shows it.
                checkBox.setChecked(false);  
            }  
        });  
  
    }  
  
    /** 
     * 加载已保存的用户数据. 
     */  
    private void initData() {  
        // Clearing first keeps a repeated call from duplicating ids.
        datas.clear();//清空原有数据  
        //读取已保存的用户列表  
        users = UserListKeeper30.getUserList(instance);  
        for(User user:users){  
        	int userid=user.getUserid();
        	if(userid!=0){
        		datas.add(userid);  
        	} 
        }  
        
        // Prefills the fields from the first entry of the history keeper, if there is one.
        List<Map<String, String>> list=historyUser.getUser();
        if(list.size()!=0){
        	userNameText.setText(list.get(0).get("username"));
        	passwordText.setText(String.valueOf(list.get(0).get("password")));
        }
        
    }  
  
    /** 
     * 弹出窗口初始化. 
     * 
     * @param x 表示下拉列表的x坐标 
     */  
    public void popupWindowShowing(int x) {  
        // The offset is measured from the bottom-left of linearLayout, which places the list under
        // the text field rather than under the icon.
        selectPopupWindow.showAsDropDown(linearLayout, x, 0);  
    }  
      
    /** 
     * 弹出窗口隐藏. 
     */  
    public void dismiss() {  
        selectPopupWindow.dismiss();  
    }  
  
    @Override  
    public boolean handleMessage(Message msg) {  
        Bundle bundle = msg.getData();  
        switch (msg.what) {  
            //当选项被点击时  
            case 1:  
                //获取选中索引  
                int selectindex = bundle.getInt("selectIndex");  
                //改变选择框内容  
                userNameText.setText(String.valueOf(datas.get(selectindex)));  
                passwordText.setText("");
                checkBox.setChecked(false);//改变状态  
                dismiss();//隐藏弹出窗口  
                break;  
            //当删除按钮点击时  
            case 2:  
                //获取删除列表中的项的索引  
                int delindex = bundle.getInt("delIndex");        
                // Removes the first user whose id equals the chosen entry, both from memory and
                // from the keeper; the Integer from datas is unboxed for the comparison.
                for (int i = 0; i < users.size(); i++) {
                	if (users.get(i).getUserid() == datas.get(delindex)) {
                		UserListKeeper30.delUser(instance, users.remove(i));
                		break;
                	}
                }  
                //如果删除时，点击的是之前选择的项，则将选择框置空  
                if (String.valueOf(datas.get(delindex)).equals(userNameText.getText().toString())) {  
                	userNameText.setText("");  
            	    passwordText.setText("");
                }  
                //删除数据  
                datas.remove(delindex);  
                checkBox.setChecked(false);//改变选择框状态  
                //如果没有数据时，隐藏弹出窗口  
                if (datas.size() == 0) {  
                	dismiss();  
                }  
                optionsAdapter.notifyDataSetChanged();  
                break;  
            default:  
                break;  
        }  
        // Returning false lets the Handler's own handleMessage run too; for a plain Handler that
        // does nothing.
        return false;  
    } 
    /**
     * Station id sent with each login request, stored on the user and passed to registration.
     */
    private int parterId=30;

    /** Logs a station-30 account in as LoginUtils keeps one, and tells the loan screens too. */
    static void logIn30(Context context, User user) {
		LoginUtils.keepLogin(context, user);
		BroadcastUtils.sendBroadcast(context, "get_xiaozhan_user");//小站借贷-贷款信息更新广播
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A registration that returns 106 for request 105 closes this screen with 104, the same
		// result as a successful login.
		if(106==resultCode&&105==requestCode){
			setResult(104);
			instance.finish();
		}
	}
	
	/**
	 * 网络请求.
	 */
	private void doGetDataTask() {
		// Values are trimmed, and the trimmed password is the one stored on the user and in the
		// history.
		final String account=userNameText.getText().toString().trim();
		final String password=passwordText.getText().toString().trim();
		ApiClient.getInstance().doLoginAction(new ApiHandler() {

			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				System.out.println(response);
			    User user=ApiData.getInstance().doParseUser(response);
			    // A return code of 0 means success; any other code shows the server's message, or
			    // a generic one when that message is empty.
			    if(user.getReturnCode()==0){
			    	user.setParterId(parterId);
			    	user.setPassword(password);
			    	// The user is saved with its station id and password in both keepers before
			    	// the history entry is written.
			    	UserListKeeper30.addUser(instance, user);
			    	UserListKeeper.addUser(instance, user);
			    	//保存用户输入的账号/密码信息
		    		historyUser.saveUser(account,password);
					MyLog.i("======", "LoginActivity-success-user--->"+user.toString());
					// Sets the shared xiaozhan kind string from the station id (30 gives "30") and
					// copies it onto the user; this state is global to the enum.
					UserKindEnum.xiaozhan.setKindStr(new StringBuilder().append(parterId).toString());
					user.setUserKind(UserKindEnum.xiaozhan.getKindStr());
					user.setParterId(parterId);
					Utility.showToast(instance, "登录成功");
					// Stores the login and broadcasts the update; result 104 then tells the caller
					// the login succeeded.
					logIn30(instance, user);
					setResult(104);
					instance.finish();
			    }else{
			    	if (TextUtils.isEmpty(user.getMessage())) {
			    		MyLog.e(TAG, "错误信息为空");
						Utility.showToast(instance, "登录失败！");
					} else {
						Utility.showToast(instance, user.getMessage());
					}
			    }
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network errors only log and toast; the fields keep their values so the user can
				// retry.
				MyLog.e(TAG, "" + error.toString() + content);
				Utility.closeProgressDialog();
				Utility.showToast(instance, "登录失败！");
			}
		}, account, password,parterId);
	}
	
}
