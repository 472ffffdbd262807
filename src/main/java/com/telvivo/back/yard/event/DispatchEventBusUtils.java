/*
 * Static helpers that post greenrobot EventBus messages on the default bus. Each message carries a
 * string tag such as "login", "logout" or "reload" that subscribers can match on. Two helpers also
 * attach a cash address object to the event before posting it. The class also keeps one
 * process-wide FlowerNumUpdate listener in a static field that callers set and read.
 */
package com.telvivo.back.yard.event;

import com.telvivo.back.yard.easemob.HxSdkHelper;
import com.telvivo.back.yard.model.CashAddressListVO;
import com.telvivo.back.yard.utils.AccountUtil;

import org.greenrobot.eventbus.EventBus;

public class DispatchEventBusUtils {

    public static void sendMsgLogin() {
        EventBus.getDefault().post(new EventLoginStatusMessage("login"));
    }

    public static void sendMsgLogout() {
        // The cached user data is cleared before the "logout" event is posted, so subscribers
        // reacting to it already see the cleared cache; the chat SDK helper logout runs after the
        // post.
        AccountUtil.getInstance().clearUserCache();
        EventBus.getDefault().post(new EventLoginStatusMessage("logout"));
        HxSdkHelper.getInstance().logout(true, null);
    }

    public static void sendEventHomeListReload() {
        EventBus.getDefault().post(new EventHomeListFragment("reload"));
    }

    public static void sendMsgBindBankcartSuccess() {
    }

    public static void sendMsg_addCashAddress() {
        EventBus.getDefault().post(new EventCashAddressSelectFragment("reload"));
    }

    public static void sendMsg_TakeCashSuccess() {
        EventBus.getDefault().post(new EventMineAssetFragment("reload"));
    }


    public static void sendMsg_TakeCashAddress(CashAddressListVO.ListBean addressVO) {
        // The address is attached with setObject before posting, so subscribers receive it
        // together with the "selectCashAddress" tag.
        EventTakeCashFragment eventTakeCashFragment = new EventTakeCashFragment("selectCashAddress");
        eventTakeCashFragment.setObject(addressVO);
        EventBus.getDefault().post(eventTakeCashFragment);
    }


    public static void sendMsg_updateCashAddress(CashAddressListVO.ListBean addressVO) {
        EventCashAddressSelectFragment eventCashAddressSelectFragment = new EventCashAddressSelectFragment("updateCashAddress");
        eventCashAddressSelectFragment.setObject(addressVO);

        EventBus.getDefault().post(eventCashAddressSelectFragment);
    }


    /**
     * A single static slot: it is null until set, and each set replaces the previous listener. It
     * stays reachable until it is replaced.
     */
    private static FlowerNumUpdate flowerNumUpdate;

    public interface FlowerNumUpdate {
        public void flowerNumUpdateListener(int totalNum);
    }

    public static FlowerNumUpdate getFlowerNumUpdate() {
        return flowerNumUpdate;
    }

    public static void setFlowerNumUpdate(FlowerNumUpdate flowerNumUpdate) {
        DispatchEventBusUtils.flowerNumUpdate = flowerNumUpdate;
    }
}
