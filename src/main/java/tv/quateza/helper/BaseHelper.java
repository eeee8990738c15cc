/*
 * Packs list results with a refresh or load-more flag, or a follow flag, into a Bundle and reads
 * them back under the same fixed keys.
 */
package tv.quateza.helper;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

/**
 * 加载接口帮助类
 */
public class BaseHelper {

    public static final int LIST_TYPE_REFRESH = 0;// 刷新
    public static final int LIST_TYPE_LOADMORE = 1;// 加载更多

    public Bundle inflateData(List<?> list, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The cast throws ClassCastException if the list's runtime class is not Serializable.
        bundle.putSerializable("list", (Serializable) list);
        return bundle;
    }
    public List<?> getListFromBundle(Bundle bundle){
        return (List<?>) bundle.getSerializable("list");
    }
    /**
     * A bundle without the "type" key yields 0, which equals LIST_TYPE_REFRESH.
     */
    public int getTypeFromBundle(Bundle bundle){
        return bundle.getInt("type");
    }

    // 是否关注
    public Bundle inflateData(boolean isAtten) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAtten", isAtten);
        return bundle;
    }
    public boolean getIsAttenFromBundle(Bundle bundle){
        return bundle.getBoolean("isAtten");
    }
}
