package cn.belrara.qudao.util;

import java.util.Map;
import java.util.TreeMap;

public class StringUtil {

    /**
     * The text that is signed: the entries sorted by key, each "key=value", joined by "&".
     */
    public static String getKeyValues(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(String.valueOf(entry.getValue()));
        }
        return sb.toString();
    }
}
