/*
 * Shows a grid of cars and buys one after the user confirms. clickBuyBtn is the entry point: a
 * logged-out user gets a notice dialog, and a logged-in user gets a confirmation dialog whose
 * positive button starts GetDataTask with the car's id. The task sends the user id, car id and
 * sign from a background thread. On return code 0 it writes the new balance to Utility.amount, the
 * user object and the stored user list; on any other code it shows the server's message or a
 * generic failure toast.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.adapter.CarGridViewPagerAdapter2;
import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.r0adkll.slidr.Slidr;

import java.util.HashMap;
import java.util.Map;

public class BuyCarActivity extends TelvivexBaseActivity {

    private BuyCarActivity instance;
    private LinearLayout navBar;
    private TextView titleView;
    private ImageButton leftBtn;
    private GridView carGridView;
    private Car curCar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.instance = this;
        setContentView(R.layout.xz_activity_car);
        Slidr.attach(this, Utility.mConfig);

        navBar = (LinearLayout) findViewById(R.id.nav_bar);
        titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                instance.finish();
            }

        });
        titleView.setText("座驾购买");

        carGridView = (GridView) findViewById(R.id.activity_carGridView);

        CarGridViewPagerAdapter2 carGridViewAdapter = new CarGridViewPagerAdapter2(instance);
        carGridView.setAdapter(carGridViewAdapter);
    }

    public void clickBuyBtn(Car car) {
        // Login is read from the global Utility.IS_LOGIN flag at click time, so no purchase
        // request is built while it is false.
        if (! Utility.IS_LOGIN){
            showLoginAlert();
        }else{
            showLoginAlertDialog(car, "确定购买该汽车?", "确定购买该汽车?", "确定");
        }
    }

    /**
     * Both buttons only dismiss the dialog; it offers no way to reach a login screen.
     */
    public void showLoginAlert(){
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);

        builder.setTitle("请先登录");
        builder.setMessage("请先登录");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * The caller supplies the title, message and button text; car is final so that the positive
     * button's listener can read it when pressed.
     */
    public void showLoginAlertDialog(final Car car, String title, String text, String buttonText){
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);

        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(buttonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog is dismissed first, and a new task is created on each
                        // confirm, because an AsyncTask instance can be executed only once.
                        dialog.dismiss();
                        new GetDataTask().execute(String.valueOf(car.getCarID()));

                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 异步更新控件，调用buyCar接口
     * 根据返回结果更新界面
     */
    private class GetDataTask extends AsyncTask<String, Void, ReturnMessage> {
        @Override
        protected ReturnMessage doInBackground(String... params) {
            // 购买该座驾
            String carId = params[0];
            // The request sends three fields: userId and usersign from the current Utility.user,
            // and carId as passed in params[0].
            Map<String, String> pas = new HashMap<String, String>();
            pas.put("userId", String.valueOf(Utility.user.getUserid()));
            pas.put("carId", carId);
            pas.put("usersign", Utility.user.getSign());
            ReturnMessage returnMessage = ApiClient.getInstance().doBuyCarAction(
                    instance, pas);

            return returnMessage;
        }

        @Override
        protected void onPostExecute(ReturnMessage rm) {
            super.onPostExecute(rm);
            // A return code of 0 means success; any other code is handled as a failure.
            if (rm.getReturnCode() == 0) {
                Utility.showToast(instance,"购买成功!");
                // The same balance goes to three places: the global amount that BillpayActivity
                // shows, the in-memory user, and the stored user list. Writing all three keeps
                // them in step.
                Utility.amount=rm.getAccount();
                Utility.user.setAmount(rm.getAccount());
                UserListKeeper.updateUserAmount(instance, Utility.user.getUserid(), rm.getAccount());
            }else{
                // A null or empty server message falls back to a generic failure toast.
                if (rm.getMessage()==null || rm.getMessage().isEmpty()){
                    Utility.showToast(instance,"购买失败!");
                }else{
                    Utility.showToast(instance,rm.getMessage());
                }

            }
        }
    }


}
