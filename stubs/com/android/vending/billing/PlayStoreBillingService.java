/*
 * Stand-in for the Play Store's billing service, which the Play Store binds for the intent
 * com.android.vending.billing.InAppBillingService.BIND. It answers unpaid: no purchase can be made,
 * and nothing is owned unless a test's own call marks it owned.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PlayStoreBillingService extends IInAppBillingService.Stub {

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final ArrayList<String> ownedSkus = new ArrayList<>();

    /** For a test only: the user owns this item. */
    public void markOwned(String sku) {
        ownedSkus.add(sku);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchaseData = new ArrayList<>();
        try {
            for (String sku : ownedSkus) {
                purchaseData.add(new JSONObject().put("packageName", packageName).put("productId", sku).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        return bundle;
    }
}
