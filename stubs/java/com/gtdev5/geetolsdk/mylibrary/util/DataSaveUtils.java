// Stand-in for the geetolsdk client SDK: serves the config stored by HttpUtils.postUpdate (VIP, goods).
package com.gtdev5.geetolsdk.mylibrary.util;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataSaveUtils {
    private static final String KEY_UPDATE = "update_bean";
    private static final DataSaveUtils INSTANCE = new DataSaveUtils();

    public static DataSaveUtils getInstance() {
        return INSTANCE;
    }

    /** Stores the raw /app/update answer; kept across restarts. */
    public void saveUpdate(String json) {
        SpUtils.getInstance().putString(KEY_UPDATE, json);
    }

    /** null when nothing was stored yet. */
    public UpdateBean getUpdate() {
        String json = SpUtils.getInstance().getString(KEY_UPDATE);
        return json.isEmpty() ? null : new Gson().fromJson(json, UpdateBean.class);
    }

    public Vip getVip() {
        UpdateBean update = getUpdate();
        return update == null ? null : update.getVip();
    }

    /** VIP only as the server says: a plan (count > 0) whose expiry time is not past. */
    public boolean isVip() {
        Vip vip = getVip();
        if (vip == null || vip.getCount() <= 0 || vip.getTime() == null) {
            return false;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(vip.getTime());
            return end.getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    public List<Gds> getAllGds() {
        UpdateBean update = getUpdate();
        return update == null || update.getGds() == null ? new ArrayList<>() : update.getGds();
    }
}
