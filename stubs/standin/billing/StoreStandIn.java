// Stand-in for the app store's billing (not rebuilt; there is no store on this machine): a gdx-pay PurchaseManager
// that answers every purchase unpaid. Only a test's own call to answerPaid(true) makes it answer paid.
package standin.billing;

import com.badlogic.gdx.pay.FetchItemInformationException;
import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.InvalidItemException;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class StoreStandIn implements PurchaseManager {
    private static volatile boolean paid;

    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private final List<Transaction> entitlements = new ArrayList<>();

    /** Tests only: whether the store answers purchases paid (unpaid until a test says so). */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    @Override
    public String storeName() {
        return "StandIn";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (config.getOffer(identifier) == null) {
            observer.handlePurchaseError(new InvalidItemException(identifier));
        } else if (!paid) {
            observer.handlePurchaseError(new GdxPayException("not paid: there is no store on this machine"));
        } else {
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setStoreName(storeName());
            transaction.setOrderId(UUID.randomUUID().toString());
            transaction.setPurchaseTime(new Date());
            if (config.getOffer(identifier).getType() == OfferType.ENTITLEMENT) {
                entitlements.add(transaction);
            }
            observer.handlePurchase(transaction);
        }
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(entitlements.toArray(new Transaction[0]));
    }

    /** No store lists prices here. */
    @Override
    public Information getInformation(String identifier) {
        // Every item throws here; gdx-pay's PurchaseManager answers Information.UNAVAILABLE for an
        // item it has no information on.
        throw new FetchItemInformationException("no price of " + identifier + ": there is no store on this machine");
    }
}
