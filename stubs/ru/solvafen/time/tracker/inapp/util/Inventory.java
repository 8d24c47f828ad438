// Stand-in for the in-app billing helper: billing is not rebuilt, so nothing is ever owned.
package ru.solvafen.time.tracker.inapp.util;

public class Inventory {
    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return false;
    }
}
