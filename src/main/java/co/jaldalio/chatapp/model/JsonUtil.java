/*
 * Static JSON helpers: one turns a JSON array string into CustomMessageModel objects, and the
 * other copies a JSONObject into a String-to-Integer map.
 */
package co.jaldalio.chatapp.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    public static <T> List<T> parseJsonArray(String pJsonStr,T pList){
        // pList is cast to a list of CustomMessageModel whatever T is; parsed items are appended
        // to it and that same list is returned. A string that is not an array makes getAsJsonArray
        // throw.
        List<CustomMessageModel> list = (List<CustomMessageModel>) pList;
        Gson gson = new Gson();
        JsonElement el = new JsonParser().parse(pJsonStr);
        JsonArray jsonArray = el.getAsJsonArray();
        for(JsonElement jsonObj : jsonArray){
            CustomMessageModel bean = gson.fromJson(
                    jsonObj, CustomMessageModel.class);
            list.add(bean);
        }
        return (List<T>) list;
    }


    public static Map<String, Integer> getMap(JSONObject jsonObject) {
        Iterator<String> keyIter = null;
        try {
            keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Integer> valueMap = new HashMap<String, Integer>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                // A value that is not an Integer, such as 1.5 or "x", fails this cast; the catch
                // then discards the partial map and getMap returns null.
                valueMap.put(key, (Integer) value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
