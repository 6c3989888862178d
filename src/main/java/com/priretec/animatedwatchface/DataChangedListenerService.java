/*
 * Receives Wearable data-layer change events. For each changed item at "/spiral-config", it passes
 * the item's "name", "value" and "wakeUp" entries to WatchUtils.saveConfig, so each item sets one
 * config key. wakeUp defaults to true when absent. Events that are not TYPE_CHANGED, or have other
 * paths, are ignored.
 */
package com.priretec.animatedwatchface;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

public class DataChangedListenerService extends WearableListenerService {

    public static final String MAP_NAME_CONFIG = "/spiral-config";

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged( dataEvents );

        for ( DataEvent event : dataEvents ) {
            if ( event.getType() == DataEvent.TYPE_CHANGED ) {

                DataItem dataItem = event.getDataItem();
                String path = dataItem.getUri().getPath();
                DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();

                if(path.equals(MAP_NAME_CONFIG)) {
                    WatchUtils.saveConfig(getApplicationContext(), dataMap.getString("name"), dataMap.get("value"), dataMap.getBoolean("wakeUp", true));
                }
            }
        }
        // The buffer is released after iteration, once no event is read anymore.
        dataEvents.release();
    }
}
