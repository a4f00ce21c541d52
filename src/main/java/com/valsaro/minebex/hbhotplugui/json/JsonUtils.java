/*
 * Static helpers around Gson's JsonObject: copying its entries into a map, binding it to a class,
 * and null-safe checks for emptiness and keys. hasKey relies on isEmpty, so null and empty objects
 * both report that no key is present.
 */
package com.valsaro.minebex.hbhotplugui.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class JsonUtils {

  public static Map<String, Object> toMap(JsonObject json) {
    Map<String, Object> map = new HashMap<String, Object>();
    if (json != null) {
      Set<Entry<String, JsonElement>> entrySet = json.entrySet();
      for (Entry<String, JsonElement> entry : entrySet) {
          // Values are kept as JsonElement instances and are not unwrapped. A null json yields an
          // empty map.
          map.put(entry.getKey(), entry.getValue());
      }
    }

    return map;
  }

  public static <T>T fromJson2(JsonObject json, Class<T> cls){
      if (json == null)
          return null;

      Gson gson = new Gson();
      return gson.fromJson(json, cls);
  }
  public static boolean isEmpty(JsonObject json) {
      return json == null || json.size() <= 0;
  }

  public static boolean hasKey(JsonObject json, String key) {
        return !isEmpty(json) && json.has(key);
  }
}
