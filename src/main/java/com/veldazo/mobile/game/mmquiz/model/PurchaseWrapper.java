package com.veldazo.mobile.game.mmquiz.model;

import com.badlogic.gdx.pay.i;

/*
 * Wraps the purchase object from in-app purchases.
 */

public final class PurchaseWrapper {

    /**
     * Stored as given, with no checks added by the wrapper.
     */
    public final i purchase;

    public PurchaseWrapper(i purchase) {
        this.purchase = purchase;
    }

}
