/*
 * Maps a payment OfferType to the Google Play billing product-type string: subscriptions become
 * "subs", and every other type becomes "inapp".
 */
package com.badlogic.gdx.pay.android.googleplay.billing.converter;

import com.badlogic.gdx.pay.OfferType;

public class OfferToInAppPurchaseConverter {

    public static String convertOfferType(OfferType offerType) {
        // The call is made on offerType, so a null argument throws NullPointerException instead of
        // falling through to "inapp".
        if (offerType.equals(OfferType.SUBSCRIPTION)) {
            return "subs";
        } else {
            return "inapp";
        }
    }
}
