/*
 * Loads color palettes from the "palettes.json" asset and keeps watch-face settings in the private
 * "spiralPref" preferences. saveConfig writes one Integer or Boolean setting, commits it, and then
 * sends a local broadcast carrying the "/spiral-config" message and a wakeUp flag. getConfig reads
 * every setting back into a map with defaults. getAnimBmp decodes a drawable resource looked up by
 * its name.
 */
package com.priretec.animatedwatchface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WatchUtils {

    /**
     * This is the default animId when none is stored or the stored value cannot be read as an int.
     */
    private final static int DEFAULT_PALETTE = 1 ;



    static JSONArray loadPalettes(Context context){
        try {
            InputStream is = context.getAssets().open("palettes.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");

            JSONObject obj = new JSONObject(json);
            // Returns the "palettes" array from the root object, or null when reading or parsing
            // fails.
            return obj.getJSONArray("palettes");


        }catch (IOException e){
            e.printStackTrace();
            return null;
        }catch (JSONException je){
            je.printStackTrace();
        }
        return null;
    }

    static JSONObject getPalette(Context context, int id){
        JSONArray palettes = loadPalettes(context);
        JSONObject currentPalette = null;
        for (int i =0; i< palettes.length();i++){
            try {
                currentPalette = palettes.getJSONObject(i);
                // The first palette whose "id" equals id is returned.
                if (currentPalette.getInt("id") == id){
                    return currentPalette;
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }
        // When no id matches, the last palette read is returned instead, or null if the array is
        // empty.
        return currentPalette;
    }




    static void saveConfig(Context context, String key, Object value, boolean wakeUp){
        SharedPreferences.Editor sharedPref =
                context.getSharedPreferences("spiralPref", Context.MODE_PRIVATE).edit();
        // Only Integer and Boolean values are stored. Any other type is skipped, but the commit
        // and broadcast still happen.
        if (value instanceof Integer){
            sharedPref.putInt(key, (int) value);
        }else if (value instanceof Boolean){
            sharedPref.putBoolean(key, (boolean) value);
        }
        // commit writes synchronously before the broadcast, so a receiver that calls getConfig on
        // receipt sees the new value.
        sharedPref.commit();
        broadcastToWearableActivity(context, wakeUp);
    }

    static HashMap<String, Object> getConfig(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("spiralPref", Context.MODE_PRIVATE);
        HashMap<String, Object> config = new HashMap<>();
        try {
            // getInt throws if "animId" was stored as another type, and the catch then falls back
            // to DEFAULT_PALETTE.
            config.put("animId", sharedPref.getInt("animId", DEFAULT_PALETTE));
        }catch (Exception e){
            config.put("animId", DEFAULT_PALETTE );
        }
        config.put("premiumEnabled", sharedPref.getBoolean("premiumEnabled",false ));
        config.put("isAnalog", sharedPref.getBoolean("isAnalog",true ));
        config.put("showTicks", sharedPref.getBoolean("showTicks",false ));
        config.put("screenOn", sharedPref.getBoolean("screenOn",true ));

        return config;


    }


    private static void broadcastToWearableActivity(Context context, boolean wakeUp){
        Intent dataMapIntent = new Intent();
        dataMapIntent.setAction("android.intent.action.SEND");
        dataMapIntent.putExtra("message", "/spiral-config");
        dataMapIntent.putExtra("wakeUp", wakeUp);
        LocalBroadcastManager.getInstance(context).sendBroadcast(dataMapIntent);
    }

    public  static Bitmap getAnimBmp(Resources res, String name, Context context){
        // The name is resolved as a "drawable" resource in this app's own package.
        int resId = res.getIdentifier(name, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(res, resId);
    }



}
