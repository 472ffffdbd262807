/*
 * Holds one page of system messages: a total kept as text and a list of rows, each with a message
 * id, its content and a creation time.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SysMsgListVO implements BaseModel {

    /**
     * total : 2
     * rows : [{"userMsgId":0,"content":"","createTime":""}]
     */

    public String total;
    public List<RowsBean> rows;

    public static class RowsBean {
        /**
         * userMsgId : 0
         * content :
         * createTime :
         */

        public int userMsgId;
        public String content;
        public String createTime;
    }
}
