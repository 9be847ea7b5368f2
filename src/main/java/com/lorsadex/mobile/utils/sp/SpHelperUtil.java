/*
 * Wraps one private preferences file named "chituSDK" through a single shared instance and one
 * reused Editor; each write commits synchronously. put and the Object version of get choose the
 * storage type from the runtime type of the value or default, so a key must be read back with the
 * type it was written with. Two composite entries are kept on top: account history as a JSON map
 * through GsonUtil, and failed domains as one comma-joined string that is split into a list.
 */
package com.lorsadex.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SpHelperUtil {

    private final SharedPreferences sharedPreferences;
    /**
     * Created once and reused by every write method, so any change staged on it is saved by
     * whichever commit runs next.
     */
    private final SharedPreferences.Editor editor;
    private final String fileName = "chituSDK";
    /**
     * Set by getInstance; the constructor is also public, so separate instances can exist
     * alongside it.
     */
    public static SpHelperUtil spHelper;

    public SpHelperUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }


    public static synchronized SpHelperUtil getInstance(Context context) {
        if (spHelper == null) {
            // The application context is used so the shared instance does not keep a shorter-lived
            // Context alive.
            spHelper = new SpHelperUtil(context.getApplicationContext());
        }
        return spHelper;
    }

    /**
     * 修改key的value
     *
     * @param key 键
     * @param value 值
     */
    public void put(String key, Object value) {
        // A null value is ignored rather than deleting the key; use remove for deletion.
        if (editor == null || value == null) {
            LogUtil.d("key:" + key);
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text; for example a Double 1.5 becomes the
            // String "1.5" and must be read with a String default.
            editor.putString(key, value.toString());
        }
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    /**
     * 获取配置文件中key对应的value
     *
     * @param key 键
     * @return
     */
    public Object get(String key, Object defaultObj) {
        // The default's runtime type picks the getter; for example a Long default 0L reads with
        // getLong. A key stored as another type makes SharedPreferences throw ClassCastException.
        if (defaultObj instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObj);
        } else {
            // A null default or any other type falls back to a String read with "" as the default.
            return sharedPreferences.getString(key, "");
        }
    }

    /**
     * For String, boolean and int arguments the compiler picks these typed overloads instead of
     * get(String, Object).
     */
    public String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 保存历史账号密码
     * @param account
     * @param password
     */
    public void addHistory(String account, String password) {
        String historyJson = sharedPreferences.getString(SPConstantKey.HISTORY_ACCOUNT, "");
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(historyJson)) {
            // Entries already stored are loaded first, so adding one account keeps the others.
            map.putAll(GsonUtil.getInstance().toMap(historyJson));
        }
        // Saving an account that already exists replaces its stored password.
        map.put(account, password);
        String json = GsonUtil.getInstance().toJson(map);
        editor.putString(SPConstantKey.HISTORY_ACCOUNT, json);
        editor.commit();
    }

    public HashMap<String, String> getHistory() {
        String historyJson = sharedPreferences.getString(SPConstantKey.HISTORY_ACCOUNT, "");
        LogUtil.i("historyJson length = " + historyJson.length());
        HashMap<String, String> map = new HashMap<>();
        // An empty stored string makes Gson return null, so a missing history yields an empty map;
        // the JSON is parsed up to three times here.
        if (GsonUtil.getInstance().toMap(historyJson) != null && GsonUtil.getInstance().toMap(historyJson).size() > 0) {
            map.putAll(GsonUtil.getInstance().toMap(historyJson));
        }
        return map;
    }


    //失败的域名
    public void addFailDomain(String domain) {
        String failDomain = sharedPreferences.getString(SPConstantKey.FAIL_DOMAIN, "");
        if (!TextUtils.isEmpty(failDomain)) {
            // Duplicates are skipped by exact entry match; for example with "a.com" stored, adding
            // "b.com" gives "a.com,b.com", and adding "a.com" again changes nothing.
            if (!getFailDomain().contains(domain)) {
                failDomain += "," + domain;
            }
        } else {
            failDomain = domain;
        }
        // Written and committed even when nothing changed.
        editor.putString(SPConstantKey.FAIL_DOMAIN, failDomain);
        editor.commit();
    }

    public void removeFailDomain(String domain) {
       //去除当前成功的域名
        List<String> list = getFailDomain();
        if (list.size() > 0) {
            if (list.contains(domain)) {
                // List.remove(Object) drops only the first matching entry.
                list.remove(domain);
            }
        }
       //拼接成一个字符串
        StringBuilder sb = new StringBuilder();
        for (String str: list) {
           sb.append(str).append(",");
        }
        StringBuilder builder;
        if (sb.length() > 0) {
            // The trailing comma is cut, so ["a","b"] becomes "a,b," and then "a,b"; an empty list
            // stores "".
            builder = new StringBuilder(sb.substring(0, sb.length() - 1));
        } else {
            builder = sb;
        }
        editor.putString(SPConstantKey.FAIL_DOMAIN, builder.toString());
        editor.commit();
    }

    public List<String> getFailDomain() {
        String failDomain = sharedPreferences.getString(SPConstantKey.FAIL_DOMAIN, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(failDomain)) {
            // String.split drops trailing empty parts, so "a,b," still yields [a, b].
            String[] split = failDomain.split(",");
            if (split.length > 0) {
                list.addAll(Arrays.asList(split));
            }
        }
        return list;
    }

    public void remove(String key) {
        if (editor == null) {
            return;
        }
        // Removes just this key and commits at once.
        editor.remove(key).commit();
    }

    /**
     *  清除所有的内容
     */
    public void clear() {
        if (editor == null) {
            return;
        }
        // Removes every key in the file, including account history and the failed-domain list.
        editor.clear().commit();
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

}
