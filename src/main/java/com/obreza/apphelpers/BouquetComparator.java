package com.obreza.apphelpers;

import com.obreza.gson.BouquetsJsonObjects;

import java.util.Comparator;

/**
 * Orders bouquets by the price of their tenure for the given number of months, cheapest first.
 * Bouquets without such a tenure come last.
 */
public class BouquetComparator implements Comparator<BouquetsJsonObjects.Bouquet> {

    private final Integer months;

    public BouquetComparator(Integer months) {
        this.months = months;
    }

    @Override
    public int compare(BouquetsJsonObjects.Bouquet first, BouquetsJsonObjects.Bouquet second) {
        return Double.compare(priceOf(first), priceOf(second));
    }

    private double priceOf(BouquetsJsonObjects.Bouquet bouquet) {
        if (bouquet != null && bouquet.tenures != null && months != null) {
            for (BouquetsJsonObjects.Tenure tenure : bouquet.tenures) {
                try {
                    if (Integer.parseInt(tenure.periodinmonths) == months) {
                        return Double.parseDouble(tenure.price);
                    }
                } catch (RuntimeException e) {
                    // a tenure without a readable period or price does not count
                }
            }
        }
        return Double.MAX_VALUE;
    }
}
