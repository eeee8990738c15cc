/*
 * Base type for server result objects. Its static helpers keep raw JSON strings in SPUtils
 * key-value storage under a caller-chosen key. Clearing is done by writing null under that key.
 */
package tv.quateza.data.result;

import java.io.Serializable;

import tv.quateza.utils.SPUtils;

public class BaseRes implements Serializable {

    public static void saveJsonCache(String cacheKey, String json) {
        SPUtils.commitString(cacheKey, json);
    }

    public static void clearJsonCache(String cacheKey) {
        SPUtils.commitString(cacheKey, null);
    }

    public static String loadJsonCache(String cacheKey) {
        return SPUtils.getString(cacheKey);
    }
}
