package com.veldazo.mobile.game.mmquiz.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.Transaction;
import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.GdxTestHost;
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.model.Notification2;
import com.veldazo.mobile.game.mmquiz.model.PurchaseWrapper;
import com.veldazo.mobile.game.mmquiz.services.LivesService;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import standin.billing.StoreStandIn;

/** Purchases through PurchaseSystem, the gdx-pay facade and the store stand-in, as the shop and the lives popup make them. */
public class PurchaseSystemTest {

    @Rule
    public GdxTestHost host = new GdxTestHost();

    private final List<Object> events = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onPurchase(PurchaseWrapper purchase) {
            events.add(purchase);
        }

        @Subscribe
        public void onCoinsChanged(Notification2 notification) {
            events.add(notification);
        }
    };
    private Transaction purchased;
    private Throwable failure;
    private final PurchaseSystem.PurchaseListener purchaseListener = new PurchaseSystem.PurchaseListener() {
        @Override
        public void onPurchased(Transaction transaction) {
            purchased = transaction;
        }

        @Override
        public void onPurchaseFailed(Throwable throwable) {
            failure = throwable;
        }

        @Override
        public void onPurchaseCancelled() {
        }
    };

    @Before
    public void installStore() {
        PurchaseSystem.INSTANCE.setEncodedPrefs(new KeyValueStore("billing"));
        com.badlogic.gdx.pay.PurchaseSystem.setManager(new StoreStandIn());
        PurchaseSystem.INSTANCE.setObserver(new PurchaseSystem.PurchaseObserver(PurchaseSystem.INSTANCE, StoreCatalog.INSTANCE));
        com.badlogic.gdx.pay.PurchaseSystem.install(PurchaseSystem.INSTANCE.getObserver(), StoreCatalog.INSTANCE.getStore(), true);
        LivesService.refresh();
        PremiumStatus.setPremiumUser(false);
        EventBus.register(listener);
    }

    @After
    public void uninstallStore() {
        EventBus.unregister(listener);
        StoreStandIn.answerPaid(false);
        PurchaseSystem.dispose();
        PremiumStatus.setPremiumUser(false);
    }

    @Test
    public void endlessLivesAreNotBoughtUnpaid() {
        new KeyValueStore("sync_prefs").putString("lives", "0");

        PurchaseSystem.INSTANCE.purchase(StoreCatalog.livesEndless.getIdentifier(), purchaseListener);

        assertTrue(failure.getMessage(), failure.getMessage().contains("not paid"));
        assertEquals(null, purchased);
        assertTrue(events.isEmpty());
        assertFalse(PremiumStatus.isPremiumUser());
        assertEquals(0, LivesService.count());
    }

    @Test
    public void paidPurchasesGrantCoinsAndEndlessLives() {
        StoreStandIn.answerPaid(true);
        ShopItem coins = StoreCatalog.shopItems.get(0);
        int before = CoinsStore.getCoins();
        PurchaseSystem.INSTANCE.purchase(coins.getIdentifier(), new PurchaseSystem.PurchaseListener() {
            // what the shop popup does with a purchase
            @Override
            public void onPurchased(Transaction transaction) {
                CoinsStore.addCoins(coins.amount);
            }

            @Override
            public void onPurchaseFailed(Throwable throwable) {
                failure = throwable;
            }

            @Override
            public void onPurchaseCancelled() {
            }
        });
        assertEquals(null, failure);
        assertEquals(before + coins.amount, CoinsStore.getCoins());
        assertTrue(events.get(events.size() - 1) instanceof Notification2);

        new KeyValueStore("sync_prefs").putString("lives", "0");
        PurchaseSystem.INSTANCE.purchase(StoreCatalog.livesEndless.getIdentifier(), purchaseListener);
        assertEquals(StoreCatalog.livesEndless.getIdentifier(), purchased.getIdentifier());
        assertTrue(PremiumStatus.isPremiumUser());
        assertTrue(LivesService.hasFullLives());
    }
}
