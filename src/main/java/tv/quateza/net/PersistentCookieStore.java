/*
 * Keeps cookies in an in-memory BasicCookieStore and mirrors each one into the "cookies"
 * SharedPreferences file. Each key holds one tab-separated line of name, value, domain, path and
 * expiry millis. The constructor reloads every well-formed line, so saved cookies come back in the
 * next process. addCookie writes through or removes the saved line, and clear empties both places.
 * Reads and expiry cleanup touch memory only.
 */
package tv.quateza.net;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.Date;
import java.util.List;

/**
 * A cookie store kept in SharedPreferences, so the session cookies outlive the process.
 */
public class PersistentCookieStore implements CookieStore {
	private final BasicCookieStore store = new BasicCookieStore();
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		for (String key : prefs.getAll().keySet()) {
			// The -1 limit keeps trailing empty fields, so a cookie with no expiry still splits
			// into five parts; lines of any other length are skipped.
			String[] parts = prefs.getString(key, "").split("\t", -1);
			if (parts.length == 5) {
				BasicClientCookie cookie = new BasicClientCookie(parts[0], parts[1]);
				cookie.setDomain(parts[2]);
				cookie.setPath(parts[3]);
				// An empty fifth field means a session cookie with no expiry date.
				if (parts[4].length() > 0) {
					cookie.setExpiryDate(new Date(Long.parseLong(parts[4])));
				}
				store.addCookie(cookie);
			}
		}
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		store.addCookie(cookie);
		// Domain, path and name together form the key, so a cookie with the same three replaces
		// the saved line.
		String key = cookie.getDomain() + cookie.getPath() + cookie.getName();
		// An expired cookie deletes its saved line. It still goes to the memory store first, and
		// BasicCookieStore drops the matching cookie there.
		if (cookie.isExpired(new Date())) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, cookie.getName() + "\t" + cookie.getValue() + "\t" + cookie.getDomain()
					+ "\t" + cookie.getPath() + "\t" + (cookie.getExpiryDate() == null ? "" : cookie.getExpiryDate().getTime())).commit();
		}
	}

	/** Keeps every cookie of the other store. */
	public void addCookieStore(CookieStore other) {
		// Copying its own cookies would only rewrite the same lines, so the store itself is
		// skipped.
		if (other != this) {
			for (Cookie cookie : other.getCookies()) {
				addCookie(cookie);
			}
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return store.getCookies();
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		// Only the in-memory store is pruned; the saved lines are left as they are.
		return store.clearExpired(date);
	}

	@Override
	public synchronized void clear() {
		store.clear();
		prefs.edit().clear().commit();
	}
}
