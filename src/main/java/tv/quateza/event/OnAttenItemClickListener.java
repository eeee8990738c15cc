/*
 * Callback for avatar and attention clicks, keyed by a login id.
 */
package tv.quateza.event;

import android.view.View;

public interface OnAttenItemClickListener {
    void onAvatarClick(String loginid);

    void onAttenClick(String loginid,View v);
}
