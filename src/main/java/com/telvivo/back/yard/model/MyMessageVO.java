/*
 * Message centre summary: int counters for new likes, mentions, replies, friend requests and
 * system messages, plus two lists of nested records.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class MyMessageVO implements BaseModel {
    public int newLikeMsg;
    public int newAtMsg;
    public int newReplyMsg;
    public int newFriendMsg;
    public int sysMsg;
    public List<ChatHoldListBean> chatHoldList;
    public List<SysMessageListBean> sysMessageList;

    /**
     * Chat entry with the friend's details, the last chat time and content, and isRefused and
     * isTop held as ints.
     */
    public static class ChatHoldListBean {
        public int userChatHoldId;
        public String friendAvatar;
        public int chatType;
        public int friendId;
        public String lastChatTime;
        public String friendHuanXin;
        public int userId;
        public String chatContent;
        public String friendNickName;
        public int isRefused;
        public int isTop;
    }

    /**
     * System message entry with an id, a time and the text.
     */
    public static class SysMessageListBean {
        public int userMsgId;
        public String createTime;
        public String content;
    }
}
