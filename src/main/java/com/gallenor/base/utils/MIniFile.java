/*
 * Reads an INI stream once in the constructor into a map from section name to key/value map; later
 * lookups are plain map reads that fall back to a caller default.
 */
package com.gallenor.base.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * ini 配置文件: [section] 下的 key=value, ';' 或 '#' 开头为注释
 */
public class MIniFile {
    private final Map<String, Map<String, String>> sections = new HashMap<>();

    public MIniFile(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Map<String, String> section = null;
        // Lines before the first section and lines with no '=' after position 0 are dropped. A
        // repeated [section] starts a new map that replaces the earlier one, and a repeated key
        // keeps its last value.
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new HashMap<>();
                sections.put(line.substring(1, line.length() - 1).trim(), section);
            } else if (section != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        reader.close();
    }

    public String readString(String section, String key, String def) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? def : value;
    }

    public int readInt(String section, String key, int def) {
        try {
            // A missing key falls back through the default's own text, e.g. def 5 parses "5";
            // unparsable values such as "1.5" also return def.
            return Integer.parseInt(readString(section, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
