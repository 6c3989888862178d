/*
 * Configures complication providers for four slots of ComplicationsWatchFaceService, with three of
 * the slots gated behind an in-app "premium" purchase. onCreate wires the left and unlock buttons,
 * starts a ProviderInfoRetriever, restores the premium flag from preferences and binds the billing
 * service, whose connection triggers a purchase check. setPremiumEnabled persists the flag,
 * attaches or removes the listeners on the right, top and bottom buttons, toggles the unlock
 * button and re-requests provider info, which updateComplicationViews turns into button icons.
 * Slot taps open the provider chooser and the unlock tap starts the purchase; both results return
 * through onActivityResult, told apart by request code.
 */
package com.priretec.animatedwatchface;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplicationsConfigActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the provider chooser, kept distinct from BUY_REQUEST_CODE (1001) so
     * onActivityResult can route results.
     */
    private static final int PROVIDER_CHOOSER_REQUEST_CODE = 1;
    private ProviderInfoRetriever mProviderInfoRetriever;
    private ComponentName componentName;
    /**
     * Slot id 0 to 3 of the last tapped slot button, or -1 when the last tap was not a slot.
     */
    private int mSelectedComplicationId;
    /**
     * Starts false, and setPremiumEnabled saves only on a change, so restoring a stored false
     * writes nothing.
     */
    private boolean premiumEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnUnlock).setOnClickListener(this);

        componentName = new ComponentName(getApplicationContext(), ComplicationsWatchFaceService.class);
        mProviderInfoRetriever = new ProviderInfoRetriever(getApplicationContext(), Executors.newCachedThreadPool());
        mProviderInfoRetriever.init();

        // restore config
        SharedPreferences prefs = getSharedPreferences( "spiralPref", MODE_PRIVATE);
        // Besides setting the flag, this call performs the first provider lookup, so icons load
        // even without premium.
        setPremiumEnabled(prefs.getBoolean("premiumEnabled", false));


        // bind billing service
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous, and mService stays null until onServiceConnected. A purchase
        // attempted before that fails inside launchPurchaseFlow's catch and shows the error toast.
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
    }

    /**
     * The billing binder; it is null before the connection and after a disconnection.
     */
    private IInAppBillingService mService;
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // isAlreadyPurchased already syncs the flag both ways, so this call mainly repeats the
            // listener setup and the provider refresh.
            if(isAlreadyPurchased())
                setPremiumEnabled(true);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        mProviderInfoRetriever.release();
        // These pair with init() and bindService in onCreate.
        unbindService(mServiceConn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PROVIDER_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            ComplicationProviderInfo complicationProviderInfo = data.getParcelableExtra(
                    "android.support.wearable.complications.EXTRA_PROVIDER_INFO");
            // The -1 guard skips the update when the chooser was not opened from a slot tap.
            if (mSelectedComplicationId >= 0) {
                updateComplicationViews(mSelectedComplicationId, complicationProviderInfo);
            }
        }else if(requestCode == BUY_REQUEST_CODE && data != null){
            // A missing RESPONSE_CODE defaults to 0, which the check below treats as success.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);

            // 0 means OK and 7 means already owned. Both count only when the activity also
            // returned RESULT_OK.
            if (resultCode == RESULT_OK && (responseCode == 0 || responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)) {
                try {
                    String sku = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
                    if(sku.equals(SKU_PREMIUM)) {
                        setPremiumEnabled(true);
                        return;
                    }
                }catch(JSONException e){e.printStackTrace();}
            }

            // Any other outcome, such as a cancel, another response code, a different SKU or a
            // JSON parse failure, shows the error toast.
            purchaseError();

        }
    }

    private static final int BUY_REQUEST_CODE = 1001;
    private static final String SKU_PREMIUM = "premium";
    @Override
    public void onClick(View view) {
        // Reset first, so an unlock tap does not leave a stale slot id for onActivityResult.
        mSelectedComplicationId = -1;
        switch (view.getId()) {
            case R.id.btnUnlock:
                launchPurchaseFlow();
                return;
            case R.id.btnLeft:
                mSelectedComplicationId = 0;
                break;
            case R.id.btnRight:
                mSelectedComplicationId = 1;
                break;
            case R.id.btnTop:
                mSelectedComplicationId = 2;
                break;
            case R.id.btnBottom:
                mSelectedComplicationId = 3;
                break;
        }

        // The slot id is both the complication id passed to the chooser and the index into
        // COMPLICATION_SUPPORTED_TYPES.
        startActivityForResult(
                ComplicationHelperActivity.createProviderChooserHelperIntent(
                        getApplicationContext(),
                        componentName,
                        mSelectedComplicationId,
                        ComplicationsWatchFaceService.COMPLICATION_SUPPORTED_TYPES[mSelectedComplicationId]),
                PROVIDER_CHOOSER_REQUEST_CODE);

    }

    /**
     * Requests providers for every id in COMPLICATION_IDS. Each answer is passed to
     * updateComplicationViews with its id and possibly null info.
     */
    public void retrieveInitialComplicationsData() {
        mProviderInfoRetriever.retrieveProviderInfo(
                new ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                    @Override
                    public void onProviderInfoReceived(int watchFaceComplicationId, @Nullable ComplicationProviderInfo complicationProviderInfo) {
                        updateComplicationViews(watchFaceComplicationId, complicationProviderInfo);
                    }
                },
                componentName, ComplicationsWatchFaceService.COMPLICATION_IDS);
    }

    /**
     * The left slot always shows its provider icon, or the add icon when it has none. Slots 1 to 3
     * show a provider icon only with premium; otherwise they show add (premium, no provider) or
     * locked_sm (no premium). For example, slot 2 with a provider but no premium shows locked_sm.
     */
    private void updateComplicationViews( int watchFaceComplicationId, ComplicationProviderInfo complicationProviderInfo) {
        if (watchFaceComplicationId == 0) {
            if (complicationProviderInfo != null)
                ((ImageButton) findViewById(R.id.btnLeft)).setImageIcon(complicationProviderInfo.providerIcon);
            else
                ((ImageButton) findViewById(R.id.btnLeft)).setImageResource(R.drawable.add);

        } else if (watchFaceComplicationId == 1) {
            if (premiumEnabled && complicationProviderInfo != null)
                ((ImageButton) findViewById(R.id.btnRight)).setImageIcon(complicationProviderInfo.providerIcon);
            else
                ((ImageButton) findViewById(R.id.btnRight)).setImageResource(premiumEnabled?R.drawable.add:R.drawable.locked_sm);
        } else if (watchFaceComplicationId == 2) {
            if (premiumEnabled && complicationProviderInfo != null)
                ((ImageButton) findViewById(R.id.btnTop)).setImageIcon(complicationProviderInfo.providerIcon);
            else
                ((ImageButton) findViewById(R.id.btnTop)).setImageResource(premiumEnabled?R.drawable.add:R.drawable.locked_sm);
        } else if (watchFaceComplicationId == 3) {
            if (premiumEnabled && complicationProviderInfo != null)
                ((ImageButton) findViewById(R.id.btnBottom)).setImageIcon(complicationProviderInfo.providerIcon);
            else
                ((ImageButton) findViewById(R.id.btnBottom)).setImageResource(premiumEnabled?R.drawable.add:R.drawable.locked_sm);
        }
    }

    /**
     * Saves with wakeUp false. The listener and lock refresh below run even when the value is
     * unchanged.
     */
    public void setPremiumEnabled(boolean _premiumEnabled){
        // save if different
        if(_premiumEnabled != premiumEnabled) {
            premiumEnabled = _premiumEnabled;
            WatchUtils.saveConfig(getApplicationContext(), "premiumEnabled", premiumEnabled, false);
        }

        // update click listeners and lock
        ImageButton right = (ImageButton) findViewById(R.id.btnRight);
        ImageButton top = (ImageButton) findViewById(R.id.btnTop);
        ImageButton bottom = (ImageButton) findViewById(R.id.btnBottom);
        if(premiumEnabled){
            right.setOnClickListener(this);
            top.setOnClickListener(this);
            bottom.setOnClickListener(this);
            findViewById(R.id.btnUnlock).setVisibility(View.GONE);
        }else{
            // Clearing the listeners makes the locked slots ignore taps.
            right.setOnClickListener(null);
            top.setOnClickListener(null);
            bottom.setOnClickListener(null);
            findViewById(R.id.btnUnlock).setVisibility(View.VISIBLE);
        }

        // Refreshing the icons makes the locked or unlocked state visible at once.
        retrieveInitialComplicationsData();
    }
    /**
     * The billing response code for an item the user already owns.
     */
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private void launchPurchaseFlow(){
        try {
            // Uses billing API version 3, the "inapp" item type and a null developer payload. The
            // returned bundle carries the purchase PendingIntent under BUY_INTENT.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), SKU_PREMIUM, "inapp", null);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The purchase result comes back to onActivityResult under BUY_REQUEST_CODE.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    BUY_REQUEST_CODE, new Intent(), 0, 0, 0);

        } catch (Exception e) {
            // Catching Exception covers a RemoteException, a null mService and a bundle without
            // BUY_INTENT.
            purchaseError();
        }
    }

    private void purchaseError(){
        Toast.makeText(ComplicationsConfigActivity.this, R.string.purchaseError, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when the owned SKU list contains "premium", and syncs the stored flag either
     * way. A non-zero response or a RemoteException returns false and leaves the flag unchanged.
     */
    private boolean isAlreadyPurchased(){
        Bundle ownedItems = null;
        try {
            ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                boolean isPremium = false;
                // The two lists are read as parallel, with index i of the data list paired with
                // index i of the SKU list.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String sku = ownedSkus.get(i);
                    if(sku.equals(SKU_PREMIUM)){
                        isPremium = true;
                    }
                }
                if(premiumEnabled != isPremium)
                    setPremiumEnabled(isPremium);
                return isPremium;
            }
        } catch (RemoteException e){
            e.printStackTrace();
        }
        return false;
    }

}
