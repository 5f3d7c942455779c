/*
 * Keeps OkHttp cookies in a process-wide map mirrored to the "persistent_cookie" SharedPreferences
 * file. The constructor reloads the map from the file, saveFromResponse updates both, and
 * loadForRequest and getCookies read the map while purging expired entries from both. Each cookie
 * is stored as a JSON string under the key name@domain+path. Every access to the map and the prefs
 * is synchronized on the map.
 */
package com.android.teach.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar kept across runs in its own SharedPreferences file, one JSON entry per cookie
 * (keyed by name, domain and path). Expired cookies are dropped when read.
 */
public class PersistentCookie implements CookieJar {

    private static final String PREFS_NAME = "persistent_cookie";

    /**
     * Static, so every instance and the static getCookies share one map; insertion order keeps
     * getCookies results in the order cookies were first stored.
     */
    private static final Map<String, Cookie> mCookies = new LinkedHashMap<>();
    /**
     * Reassigned by each constructor; getCookies and clear need a constructor to have run first.
     */
    private static SharedPreferences mPrefs;

    public PersistentCookie(Context context) {
        synchronized (mCookies) {
            mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Clearing first makes the map match the file exactly, dropping anything added before.
            mCookies.clear();
            for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
                try {
                    // An entry that fails to parse is logged and skipped but stays in the file.
                    mCookies.put(entry.getKey(), decode((String) entry.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        synchronized (mCookies) {
            SharedPreferences.Editor editor = mPrefs.edit();
            for (Cookie cookie : cookies) {
                // A cookie named sid with domain d and path /api gets the key "sid@d/api", so a
                // newer cookie with the same name, domain and path replaces the old one.
                String key = cookie.name() + "@" + cookie.domain() + cookie.path();
                // An already expired cookie is how a server deletes one, so this removes the
                // stored copy instead of adding it.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    mCookies.remove(key);
                    editor.remove(key);
                } else {
                    mCookies.put(key, cookie);
                    editor.putString(key, encode(cookie));
                }
            }
            // apply writes the file in the background; the map is already updated.
            editor.apply();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getCookies()) {
            // matches applies OkHttp's domain, path and secure rules to the request URL.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Every stored cookie that has not expired.
     */
    public static List<Cookie> getCookies() {
        synchronized (mCookies) {
            List<Cookie> result = new ArrayList<>();
            SharedPreferences.Editor editor = mPrefs.edit();
            Iterator<Map.Entry<String, Cookie>> it = mCookies.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Cookie> entry = it.next();
                if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    it.remove();
                    editor.remove(entry.getKey());
                } else {
                    result.add(entry.getValue());
                }
            }
            editor.apply();
            return result;
        }
    }

    public void clear() {
        synchronized (mCookies) {
            mCookies.clear();
            // Empties the file as well, so the cleared cookies do not come back on the next
            // construction.
            mPrefs.edit().clear().apply();
        }
    }

    private static String encode(Cookie cookie) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", cookie.name());
            json.put("value", cookie.value());
            json.put("expiresAt", cookie.expiresAt());
            // persistent and hostOnly are kept so decode can rebuild the same kind of cookie.
            json.put("persistent", cookie.persistent());
            json.put("domain", cookie.domain());
            json.put("hostOnly", cookie.hostOnly());
            json.put("path", cookie.path());
            json.put("secure", cookie.secure());
            json.put("httpOnly", cookie.httpOnly());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static Cookie decode(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        Cookie.Builder builder = new Cookie.Builder()
                .name(json.getString("name"))
                .value(json.getString("value"))
                .path(json.getString("path"));
        // Only persistent cookies get an explicit expiry; a session cookie is rebuilt with the
        // builder's default.
        if (json.getBoolean("persistent")) {
            builder.expiresAt(json.getLong("expiresAt"));
        }
        // A host-only cookie has to be rebuilt with hostOnlyDomain; with domain it would match
        // subdomains too.
        if (json.getBoolean("hostOnly")) {
            builder.hostOnlyDomain(json.getString("domain"));
        } else {
            builder.domain(json.getString("domain"));
        }
        if (json.getBoolean("secure")) {
            builder.secure();
        }
        if (json.getBoolean("httpOnly")) {
            builder.httpOnly();
        }
        return builder.build();
    }
}
