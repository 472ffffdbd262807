// Stand-in for the Easemob chat SDK (not the real library): outcome of login/logout.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
