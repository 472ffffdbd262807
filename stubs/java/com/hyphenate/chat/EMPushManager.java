// Stand-in for the Easemob chat SDK (not the real library): keeps the nickname shown in chat pushes.
package com.hyphenate.chat;

public class EMPushManager {

    private String pushNickname;

    public boolean updatePushNickname(String nickname) {
        pushNickname = nickname;
        return true;
    }
}
