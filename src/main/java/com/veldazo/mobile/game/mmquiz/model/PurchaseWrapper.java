package com.veldazo.mobile.game.mmquiz.model;

import com.badlogic.gdx.pay.Transaction;

/*
 * Wraps the purchase object from in-app purchases.
 */

public final class PurchaseWrapper {

    /**
     * Stored as given, with no checks added by the wrapper.
     */
    public final Transaction purchase;

    public PurchaseWrapper(Transaction purchase) {
        this.purchase = purchase;
    }

}
