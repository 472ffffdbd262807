/*
 * Hosts the main navigation screen with its toolbar hidden. When a new intent arrives while the
 * user is logged out, it shows a notice and opens login. A three-second guard stops repeated
 * intents from opening login more than once. Exiting takes two back presses within two seconds,
 * with the static ExitHelp flag holding the first press until a Timer clears it.
 */
package com.telvivo.back.yard.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.fragment.NavigationFragment;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class NavigationActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        setStatusBar();
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return NavigationFragment.newInstance();
    }

    /**
     * True for 3000 ms after onNewIntent opened login; while it is set, further logged-out intents
     * are ignored.
     */
    private boolean isOpenLogin;

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on every resume, not only once, so the toolbar stays gone each time the screen
        // comes back.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!AccountUtil.getInstance().hasLogin()) {
            if (isOpenLogin) {
                return;
            }
            isOpenLogin = true;
            // Clears the guard after 3000 ms on the toolbar's queue, e.g. a second logout intent 1
            // s later is dropped, while one 4 s later opens login again.
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isOpenLogin = false;
                }
            }, 3000);
            showToast("账号已退出，请重新登录");
            AppPageDispatch.beginLogin(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to close(); any other key returns false without reaching
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //下面是自己的关闭提示
            close();
            return true;
            //事件消费了，不再往下传递
        }
        return false;
    }

    public void close() {
        // On the first press it sets the flag, shows the hint and schedules the reset; a second
        // press before the 2000 ms task runs finishes the activity.
        if (!ExitHelp.getExit()) {
            ExitHelp.setExit(true);
            final Timer timer = new Timer();
            //启动定时任务，通过内部类的匿名对象
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ExitHelp.setExit(false);
                    timer.cancel();
                }
            };
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The timer runs on a background thread, resets the static flag, then ends its thread.
            timer.schedule(task, 2000);

        } else {
            finish();
        }

    }

    public static class ExitHelp {
        /**
         * Static, so the flag is shared by every NavigationActivity instance and stays set until
         * the timer task clears it.
         */
        public static Boolean isExit = false;

        public static void setExit(boolean exit) {
            isExit = exit;
        }

        public static boolean getExit() {
            return isExit;
        }

    }

    private static boolean hasGotToken = false;

    public static boolean checkTokenStatus() {
        return hasGotToken;
    }

}
