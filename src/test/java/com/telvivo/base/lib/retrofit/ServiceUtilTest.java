/*
 * Logs in through the navigation screen, has ApiStub expire every token, and then opens the
 * collections screen from tab 3 so that its request gets the expired-token reply. The test then
 * waits for AccountUtil to report logged out and checks the toast text.
 */
package com.telvivo.base.lib.retrofit;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.MineCollectActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.utils.AccountUtil;

import org.junit.Test;

import apistub.ApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServiceUtilTest extends AppTestBase {

    /** A reply with key 10005 reaches onFailure with its message and the token-invalid hook logs the app out. */
    @Test
    public void anExpiredTokenLogsTheAppOut() {
        NavigationActivity nav = start();
        login(nav, "13800000001", "123456");
        assertTrue(AccountUtil.getInstance().hasLogin());
        ApiStub.expireTokens();

        tab(nav, 3);
        click(nav.findViewById(R.id.ll_mine_collect));
        // Opening the screen sends its request with the now-expired token.
        open(nav, MineCollectActivity.class);
        waitUntil("logout", () -> !AccountUtil.getInstance().hasLogin());
        assertEquals("token失效，请重新登录", toast());
    }
}
