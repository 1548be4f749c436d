/*
 * Holds a home answer: status and message, the member's plan and option flags as strings, and the
 * banner and plan lists. Both lists start empty, so a missing list in the answer reads as no
 * banners or no plans rather than null.
 */
package com.alvorix.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of gethome: banners, plans and the member's plan and option flags ("Y" or "N").
 */
public class BannerModel {
    private String status;
    private String message;
    private String plan_paid;
    private String plan_expired;
    private String advance_measurement;
    private String advance_measurement_paid;
    private String is_bank;
    /**
     * Entries of this type are the pages that GroceryBannerImageAdapter shows.
     */
    private List<BannerImageData> bannerImageData = new ArrayList<>();
    private List<PlanData> planData = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPlan_paid() {
        return plan_paid;
    }

    public String getPlan_expired() {
        return plan_expired;
    }

    public String getAdvance_measurement() {
        return advance_measurement;
    }

    public String getAdvance_measurement_paid() {
        return advance_measurement_paid;
    }

    public String getIs_bank() {
        return is_bank;
    }

    public List<BannerImageData> getBannerImageData() {
        return bannerImageData;
    }

    public List<PlanData> getPlanData() {
        return planData;
    }
}
