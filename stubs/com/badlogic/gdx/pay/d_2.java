// Stand-in for gdx-pay's OfferType under its ProGuard name d_2 (the enum is final): holds the constant the converter copy compares with.
package com.badlogic.gdx.pay;

public final class d_2 {
    public static final OfferType SUBSCRIPTION = OfferType.SUBSCRIPTION;

    private d_2() {
    }
}
