/*
 * Holds one display name for a bottom sheet entry; it cannot change after construction.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 底部选择框的一项
 */
public class SheetItem {
    private final String name;

    public SheetItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
