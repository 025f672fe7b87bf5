// Stand-in for the EZVIZ stream library's JSON helper (not served): fastjson reads the text into the type.
package com.ez.stream;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
