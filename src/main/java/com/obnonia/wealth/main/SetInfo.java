package com.obnonia.wealth.main;

/**
 * "我的"页的一行设置: ini [mine] 中 c<i> = "名称,编号"
 */
public class SetInfo {
    public String name;
    public int id;
}
