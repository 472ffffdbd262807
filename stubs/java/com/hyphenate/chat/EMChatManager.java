// Stand-in for the Easemob chat SDK (not the real library): conversations kept in memory, keyed by the partner's id.
// sendMessage() stores the message and reports onMessageDelivered; receiveMessage() (for tests, or whatever plays
// the partner) stores an incoming message and reports onMessageReceived. Listeners are called on the main looper.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final Map<String, List<EMMessage>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** A copy of the messages exchanged with this partner, oldest first. */
    public synchronized List<EMMessage> getConversation(String username) {
        List<EMMessage> messages = conversations.get(username);
        return messages == null ? new ArrayList<EMMessage>() : new ArrayList<>(messages);
    }

    public void sendMessage(final EMMessage message) {
        store(message.getTo(), message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    listener.onMessageDelivered(Collections.singletonList(message));
                }
            }
        });
    }

    public void receiveMessage(final EMMessage message) {
        store(message.getFrom(), message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    listener.onMessageReceived(Collections.singletonList(message));
                }
            }
        });
    }

    private synchronized void store(String partner, EMMessage message) {
        List<EMMessage> messages = conversations.get(partner);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(partner, messages);
        }
        messages.add(message);
    }
}
