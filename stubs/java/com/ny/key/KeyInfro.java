// Stand-in for the key service (not served): hands back the keys kept in the SharedPreferences
// file "key_standin": "baidu_ak" + "baidu_sk" go to baiduInfro, "jishu_ak" to jishuInfro;
// error() when none of them is set.
package com.ny.key;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class KeyInfro {
    private KeyInfro() {
    }

    public static void getAcccount(String appKey, boolean refresh, String accountKey, AccountCallBack callBack) {
        SharedPreferences keys = ActivityThread.currentApplication().getSharedPreferences("key_standin", Context.MODE_PRIVATE);
        String baiduAk = keys.getString("baidu_ak", null);
        String baiduSk = keys.getString("baidu_sk", null);
        String jishuAk = keys.getString("jishu_ak", null);
        boolean handed = false;
        if (!TextUtils.isEmpty(baiduAk) && !TextUtils.isEmpty(baiduSk)) {
            callBack.baiduInfro(baiduAk, baiduSk);
            handed = true;
        }
        if (!TextUtils.isEmpty(jishuAk)) {
            callBack.jishuInfro(jishuAk);
            handed = true;
        }
        if (!handed) callBack.error();
    }
}
