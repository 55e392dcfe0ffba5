/*
 * Has no setters, so its values come only from deserializing the reply; an absent haveUnread reads
 * 0.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * IM 未读消息查询的返回: { "data": { "haveUnread": 1 } }
 */
public class CheckIMInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int haveUnread;

        public int getHaveUnread() {
            return haveUnread;
        }
    }
}
