// Stand-in for the Umeng push SDK (not the real library): a push message, its custom text and extra key/values.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
