/*
 * Stores rows of field-number-to-string maps with a current-row cursor. Records are built with
 * addRow and put and read back with getString and getInt. write and read use a count-prefixed
 * binary layout over Data streams; read appends rows through addRow and put, then resets the
 * cursor. Example: one row {1:"a"} is written as int 1, int 1, int 1, UTF "a".
 */
package com.obnonia.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易数据记录集: 若干行, 每行是 字段号 -> 字符串值.
 * 读取时取当前行 (默认第一行); 没有的字段 getString 返回 null, getInt 返回 0.
 * 编码 (write/read): int 行数; 每行 int 字段数, 每个字段 int 字段号 + UTF 字符串值.
 */
public class MDBF {
    protected final List<Map<Integer, String>> rows = new ArrayList<>();
    /**
     * getString returns null for any cursor outside the rows, so a bad index reads as missing
     * fields instead of throwing.
     */
    protected int currentRow;

    public int getRecordCount() {
        return rows.size();
    }

    public String getString(int fieldNo) {
        if (currentRow < 0 || currentRow >= rows.size()) {
            return null;
        }
        return rows.get(currentRow).get(fieldNo);
    }

    public int getInt(int fieldNo) {
        String value = getString(fieldNo);
        if (value == null) {
            return 0;
        }
        try {
            // Trimmed before parsing; non-numbers and missing fields both give 0, so a 0 result
            // cannot tell them apart.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 新增一行并设为当前行 */
    public MDBF addRow() {
        rows.add(new LinkedHashMap<>());
        currentRow = rows.size() - 1;
        return this;
    }

    /** 在当前行写入字段, 没有行时先建一行; 值为 null 时不写 */
    public MDBF put(int fieldNo, Object value) {
        if (rows.isEmpty()) {
            addRow();
        }
        if (value != null) {
            // LinkedHashMap keeps first-insert order, which write follows; putting a field again
            // replaces its value in place.
            rows.get(currentRow).put(fieldNo, String.valueOf(value));
        }
        return this;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(rows.size());
        for (Map<Integer, String> row : rows) {
            out.writeInt(row.size());
            for (Map.Entry<Integer, String> field : row.entrySet()) {
                out.writeInt(field.getKey());
                out.writeUTF(field.getValue());
            }
        }
    }

    /** 读入一个记录集到本对象 (追加行), 读完后当前行为第一行 */
    public void read(DataInputStream in) throws IOException {
        int rowCount = in.readInt();
        for (int i = 0; i < rowCount; i++) {
            addRow();
            int fieldCount = in.readInt();
            for (int j = 0; j < fieldCount; j++) {
                int fieldNo = in.readInt();
                put(fieldNo, in.readUTF());
            }
        }
        // Index 0 is the object's first row, which is not the first row read when rows already
        // existed.
        currentRow = 0;
    }
}
