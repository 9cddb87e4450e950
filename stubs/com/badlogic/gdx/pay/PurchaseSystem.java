// Stand-in for gdx-pay's static PurchaseSystem facade (gdx-pay 0.x; 1.x dropped it), which billing.PurchaseSystem calls:
// it hands each call on to the platform's PurchaseManager.
package com.badlogic.gdx.pay;

public final class PurchaseSystem {
    private static PurchaseManager manager;

    private PurchaseSystem() {
    }

    /** Sets the store of this platform. */
    public static void setManager(PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    public static boolean hasManager() {
        return manager != null;
    }

    public static boolean installed() {
        return manager != null && manager.installed();
    }

    public static void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        if (manager == null) {
            observer.handleInstallError(new GdxPayException("no store on this platform"));
        } else {
            manager.install(observer, config, autoFetchInformation);
        }
    }

    public static void purchase(String identifier) {
        manager.purchase(identifier);
    }

    public static void purchaseRestore() {
        manager.purchaseRestore();
    }

    public static Information getInformation(String identifier) {
        return manager.getInformation(identifier);
    }

    public static void dispose() {
        if (manager != null) {
            manager.dispose();
            manager = null;
        }
    }
}
