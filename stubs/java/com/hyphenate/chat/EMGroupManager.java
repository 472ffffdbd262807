// Stand-in for the Easemob chat SDK (not the real library): there are no groups; loading them does nothing.
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
