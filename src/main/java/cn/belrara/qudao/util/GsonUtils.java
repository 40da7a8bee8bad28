/*
 * Shares one Gson instance for both directions; jsonToBean returns Object, so callers cast the
 * result to cls.
 */
package cn.belrara.qudao.util;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String beanToJson(Object bean) {
        return gson.toJson(bean);
    }

    public static Object jsonToBean(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }
}
