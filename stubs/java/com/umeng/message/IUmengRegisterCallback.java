// Stand-in for the Umeng push SDK (not the real library): result of PushAgent.register().
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
