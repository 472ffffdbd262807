// Stand-in for the Easemob chat SDK (not the real library): connection state; the stand-in reports onConnected at login.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
