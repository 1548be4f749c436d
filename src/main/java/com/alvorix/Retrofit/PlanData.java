/*
 * Holds a plan's id, name and amount as strings; it has no setters, so callers only read it.
 */
package com.alvorix.Retrofit;

/**
 * A subscription plan.
 */
public class PlanData {
    private String id;
    private String name;
    private String amount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
