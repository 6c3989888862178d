/*
 * Shows and edits the watch-face settings from WatchUtils.getConfig: the animation choice, analog
 * or digital mode, tick marks and screen-on. updateConfig fills the controls, then attaches
 * listeners that save each change at once through saveConfig with wakeUp false. The animation
 * button opens AnimActivity with the current animId under request code 101. onActivityResult
 * stores the returned id and redraws the preview through setPalette.
 */
package com.priretec.animatedwatchface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsActivity extends Activity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.btnColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> config = WatchUtils.getConfig(getApplicationContext());

                // Passed so that AnimActivity can scroll to the current entry.
                int animId = (int) config.get("animId");


                Intent intent = new Intent(getApplicationContext(), AnimActivity.class);
                intent.putExtra("animId", animId);
                startActivityForResult(intent, 101);
            }
        });

        updateConfig();
    }

    /**
     * Looks up the entry by id and shows its "_thumbz" bitmap and name. On any failure the preview
     * is left blank.
     */
    public void setPalette(int id) {
        JSONObject palette = WatchUtils.getPalette(getApplicationContext(), id);
        String name = "";
        Bitmap circleBmp = null;
        try {
            circleBmp = WatchUtils.getAnimBmp(getResources(), palette.getString("anim") + "_thumbz", getApplicationContext());
            name = palette.getString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ImageView) findViewById(R.id.circle)).setImageBitmap(circleBmp);
        ((TextView) findViewById(R.id.name)).setText(name);
    }

    private void updateConfig(){
        HashMap<String, Object> config = WatchUtils.getConfig(getApplicationContext());

        int animId = (int) config.get("animId");
        boolean isAnalog = (boolean) config.get("isAnalog");
        boolean showTicks = (boolean) config.get("showTicks");
        boolean screenOn = (boolean) config.get("screenOn");

        setPalette(animId);
        ((RadioButton) findViewById(R.id.isAnalog)).setChecked(isAnalog);
        ((RadioButton) findViewById(R.id.isDigital)).setChecked(!isAnalog);
        ((Switch) findViewById(R.id.screenOn)).setChecked(screenOn);
        ((Switch) findViewById(R.id.showTicks)).setChecked(showTicks);

        // The ticks switch only applies to analog mode. The listeners are attached after the
        // setChecked calls, so restoring the stored values does not trigger saves.
        findViewById(R.id.showTicks).setVisibility(isAnalog?View.VISIBLE:View.GONE);
        ((RadioGroup) findViewById(R.id.grpAnalogDigital)).setOnCheckedChangeListener(this);
        ((Switch) findViewById(R.id.showTicks)).setOnCheckedChangeListener(this);
        ((Switch) findViewById(R.id.screenOn)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Acts only when the reported button is checked.
        boolean checked = ((RadioButton) radioGroup.findViewById(id)).isChecked();
        if (checked) {
            switch (id) {
                case R.id.isAnalog:
                case R.id.isDigital:
                    // Both radio ids map to one boolean key: analog saves true and digital saves
                    // false.
                    WatchUtils.saveConfig(getApplicationContext(), "isAnalog", id==R.id.isAnalog, false); // false = don't call wakeUpAnim
                    findViewById(R.id.showTicks).setVisibility(id==R.id.isAnalog?View.VISIBLE:View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // If the extra is missing, id 1 is stored.
                int animId = intent.getIntExtra("animId", 1);
                //noinspection ResourceType
                WatchUtils.saveConfig(getApplicationContext(), "animId", animId, false); // false = don't call wakeUpAnim
                setPalette(animId);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the two switches register this listener; any other id is ignored.
        switch(compoundButton.getId()){
            case R.id.screenOn:
                WatchUtils.saveConfig(getApplicationContext(), "screenOn", isChecked, false); // false = don't call wakeUpAnim
                break;
            case R.id.showTicks:
                WatchUtils.saveConfig(getApplicationContext(), "showTicks", isChecked, false); // false = don't call wakeUpAnim
                break;
        }
    }
}
