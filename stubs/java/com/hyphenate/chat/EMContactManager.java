// Stand-in for the Easemob chat SDK (not the real library): the black list, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final List<String> blackList = new ArrayList<>();

    /**
     * Kept only in memory here, with both ignored; the SDK's call goes to its server.
     */
    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        if (username == null) {
            throw new HyphenateException("username is null");
        }
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        if (!blackList.remove(username)) {
            throw new HyphenateException(username + " is not in the black list");
        }
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }
}
