/*
 * Adds a row count and an unchecked cursor move; out-of-range rows read as null.
 */
package com.obnonia.net;

/**
 * 多行应答记录集: 在 MDBF 之上按行号移动当前行
 */
public class MDBFNew extends MDBF {

    public int getRowCount() {
        return rows.size();
    }

    public void moveToRow(int row) {
        currentRow = row;
    }
}
