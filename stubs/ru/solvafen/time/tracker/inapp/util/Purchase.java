// Stand-in for the in-app billing helper: the stand-in never creates one, since no purchase is ever reported.
package ru.solvafen.time.tracker.inapp.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
