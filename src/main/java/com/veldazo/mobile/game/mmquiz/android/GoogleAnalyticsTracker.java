/*
 * Implements Tracker2 on top of Google Analytics for Android. The constructor creates one Tracker
 * from the R.xml.analytics configuration and attaches the A/B-test variant signature. Because that
 * value is set on the tracker, every later screen, event and purchase hit carries it. The screen
 * name and currency code are set on the tracker itself and therefore remain in effect for the hits
 * that follow. Errors from building a purchase hit are caught and passed to LoggerProxy, so
 * tracking a purchase never throws to the caller.
 */
package com.veldazo.mobile.game.mmquiz.android;

import com.badlogic.gdx.pay.Transaction;
import com.veldazo.mobile.game.mmquiz.abtest.ABTestManager;
import com.veldazo.mobile.game.mmquiz.assets.Tracker2;
import com.veldazo.mobile.game.mmquiz.analytics.LoggerProxy;
import com.veldazo.mobile.game.mmquiz.logger.Logger2;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import quiz.em.all.trivia.R;

public class GoogleAnalyticsTracker implements Tracker2 {

    private final Logger2 logger = new Logger2(GoogleAnalyticsTracker.class, Logger2.LogLevel.WARN);
    private Tracker tracker;

    public GoogleAnalyticsTracker(android.app.Application application) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
        this.tracker = analytics.newTracker(R.xml.analytics);
        this.tracker.enableAdvertisingIdCollection(true);
        // "&cd1" is custom dimension 1; it is set on the tracker rather than on one hit, so every
        // hit this tracker sends includes the variant signature.
        this.tracker.set("&cd1", ABTestManager.INSTANCE.getVariantSignature());
    }

    @Override
    public final void trackScreen(String screenName) {
        // The screen name stays set on the tracker, so later event hits are also attributed to
        // this screen until the next trackScreen call.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public final void trackEvent(String eventCategory, String eventAction, String eventLabel) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventLabel)
                .build());
    }

    @Override
    public final void trackEventWithValue(String eventCategory, String eventAction, String eventLabel, Long
            eventValue) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventLabel)
                .setValue(eventValue)
                .build());
    }

    @Override
    public final void trackPurchase(Transaction purchase) {
        try {
            // The product identifier serves as both id and name, with a quantity of 1. The cost is
            // divided by 100, so a purchase cost of 199 is reported as 1.99.
            Product product = new Product()
                    .setId(purchase.getIdentifier())
                    .setName(purchase.getIdentifier())
                    .setQuantity(1)
                    .setPrice(purchase.getPurchaseCost() / 100d);

            // The order id becomes the transaction id, and revenue uses the same divided cost as
            // the product price.
            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(purchase.getOrderId())
                    .setTransactionAffiliation("Google Store - Online")
                    .setTransactionRevenue(purchase.getPurchaseCost() / 100d);

            // The purchase is sent as a screen-view hit that carries the enhanced-ecommerce
            // product and action.
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .setProductAction(productAction);

            // "&cu" sets the currency code on the tracker before sending; it stays set for any
            // later hits.
            tracker.set("&cu", purchase.getPurchaseCostCurrency());
            tracker.send(builder.build());

        } catch (Exception e) {
            // Any failure while building or sending the hit is reported instead of being thrown to
            // the purchase flow.
            LoggerProxy.INSTANCE.report(e);
        }
    }
}
