package com.badlogic.gdx.pay.android.googleplay.billing.converter;

import com.badlogic.gdx.pay.d_2;

public class OfferToInAppPurchaseConverter {

    /**
     * Only SUBSCRIPTION maps to "subs"; every other offer type maps to "inapp". A null type
     * throws, since equals is called on it.
     */
    public static String convertOfferType(d_2 offerType) {
        if (offerType.equals(d_2.SUBSCRIPTION)) {
            return "subs";
        } else {
            return "inapp";
        }
    }
}
