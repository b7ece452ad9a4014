/*
 * Shows a 2-second fade-in splash and, in parallel, gets a notification id for the user's city
 * before opening the main screen. The end of the animation starts a Pgyer update check, which sets
 * checkUp. A location poll leads to a notification request, which sets getid. gotomain opens the
 * main screen only when both flags are true, so whichever finishes last triggers the jump. If no
 * location appears after 19 polls, the main screen opens without waiting for either flag.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.MyApplication;
import com.client.qilin.tool.URLManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity
{
    private String Tag = "SplashActivity";
    private LinearLayout ll_loading_bg;
    private AlphaAnimation alphaAnimation;
    private BDLocation location = null;
    /**
     * Counts consecutive failed location polls.
     */
    private int num = 0;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with PgyUpdateManager.register in checkUpdate.
        PgyUpdateManager.unregister();
        ActivityJumpControl.getInstance(activity).popActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        ll_loading_bg = (LinearLayout)findViewById(R.id.ll_loading_bg);
        // Fades from 20% to full opacity over 2000 ms; onAnimationEnd then starts the update
        // check.
        alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(animationListener);
        ll_loading_bg.startAnimation(alphaAnimation);
        getbdloc();
    }

    private void getbdloc()
    {
        // The location is held by the application object and is polled here rather than requested.
        location = ((MyApplication)activity.getApplication()).getApplocation();
        if (location != null)
        {
            num = 0;
            String cityname = location.getCity();
            getNotificationsid(cityname);
        }
        else
        {
            num = num + 1;
            // Retries every 300 ms. The first call plus 18 retries gives 19 attempts, about 5.4 s,
            // before the fallback below runs.
            if (num < 19)
            {
                getHandler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        getbdloc();
                    }
                } , 300);
            }
            else
            {
                // This fallback skips both flags and the notification request entirely.
                ActivityJumpControl.getInstance(activity).gotoMainActivity();
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 屏蔽BACK键
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * 动画监听器，动画结束后检查更新
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            checkUpdate();
        }
    };
    /**
     * True once there is no newer version or the user declines it; false after a download starts.
     */
    boolean checkUp = false;
    /**
     * Set when the notification request ends, successful or not.
     */
    boolean getid = false;

    /**
     * 检查更新并获取公告id后才跳转
     */
    private void gotomain()
    {
        // Called from every completion callback, so the later of the two completions performs the
        // jump.
        if (checkUp && getid)
        {
            ActivityJumpControl.getInstance(activity).gotoMainActivity();
            finish();
        }
    }

    /**
     * 获取版本更新
     */

    private void checkUpdate()
    {
        PgyUpdateManager.register(activity, new UpdateManagerListener()
        {
            @Override
            public void onNoUpdateAvailable()
            {
                checkUp = true;
                gotomain();
            }

            @Override
            public void onUpdateAvailable(String result)
            {
                final AppBean appBean = getAppBeanFromString(result);
                // Version codes are compared as integers; an equal or lower server version is
                // treated like no update.
                if (Integer.valueOf(appBean.getVersionCode()) > Integer.valueOf(Futile.getVersionCode(context)))
                {
                    Futile.dialogdefault(context, "温馨提示", "有新版了，下载试试吧！", "立即更新", "暂不更新", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            startDownloadTask(activity, appBean.getDownloadURL());
                            // Starting the download leaves checkUp false, so the splash stays
                            // instead of moving on.
                            checkUp = false;
                        }
                    } , new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            checkUp = true;
                            gotomain();
                        }
                    });
                }
                else
                {
                    checkUp = true;
                    gotomain();
                }
            }

        });
    }

    /**
     * 获取公告id
     */
    private void getNotificationsid(String cityname)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("branch_name", cityname);
        params.put("appname", "示例出行");
        params.put("company", Constants.company);
        LogUtil.showELog(Tag, "cityname" + cityname);
        http = new HttpConnection();
        http.doPost(URLManager.getNotificationsid(), params, new HttpResult()
        {
            @Override
            public void Success(String jsonresult)
            {
                try
                {
                    JSONObject obj = new JSONObject(jsonresult);
                    LogUtil.showELog(Tag, "获取公告id" + obj);
                    // Only a "pass" result stores the notifications value; other results and parse
                    // errors still set getid, so startup does not stall on this request.
                    if (obj.getString("result").equals("pass"))
                    {
                        String notifications = obj.getString("notifications");
                        Futile.saveValue(context, "notifications", notifications);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                getid = true;
                gotomain();
            }

            @Override
            public void Error(String message)
            {
                // A request error also counts as done, so a failed request cannot block startup.
                getid = true;
                gotomain();
            }
        });
    }
}
