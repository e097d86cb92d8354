/*
 * Gson-based conversions between JSON text and model objects. Generic helpers turn whole strings
 * into objects and back, while two readers pull the array under a fixed key ("data" or "version")
 * out of a top-level JSON object. ReportBean is built by hand from two string fields.
 */
package com.fensazo.retailmsg.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fensazo.retailmsg.model.ReportBean;
import com.fensazo.retailmsg.model.VersionBean;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    private static Gson mGson = new Gson();

    /**
     * Takes a raw Class, so the caller must cast the result.
     */
    public static Object stringToObject(String jsonString, Class c) {
        return mGson.fromJson(jsonString, c);
    }

    public static <T> String objectToString(T t) {
        return mGson.toJson(t);
    }

    /**
     * json转List类型
     */
    public static <T> List<T> stringToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        // Throws if the text is not a JSON object at its top level; a missing "data" key leaves
        // the list empty.
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        JsonArray jsonArray;
        jsonArray = jsonObject.getAsJsonArray("data");
        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                list.add(gson.fromJson(element, cls));
            }
        }
        return list;
    }
    public static VersionBean jsonToVersionBean(String json) {
        Gson gson = new Gson();
        List<VersionBean> list = new ArrayList<VersionBean>();
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        JsonArray jsonArray;
        jsonArray = jsonObject.getAsJsonArray("version");
        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                list.add(gson.fromJson(element, VersionBean.class));
            }

        }
        // Only the first entry of the version array is used; null when the key is absent or the
        // array is empty.
        if(list.size()!=0){
            return list.get(0);
        }else{
            return null;
        }

    }
    public static ReportBean jsonToReportBean(String json){
        ReportBean bean=null;
        // null or empty input returns null without parsing.
        if(json!=null && !json.equals("")){

            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();

                JsonElement result_code = jsonObject.get("result_code");
                JsonElement result_desc = jsonObject.get("result_desc");
                // A missing result_code or result_desc key makes get return null, so getAsString
                // throws NullPointerException.
                String resultCode = result_code.getAsString();
                String resultDesc = result_desc.getAsString();
                bean = new ReportBean(resultCode,resultDesc);

        }

        return bean;
   }
}
