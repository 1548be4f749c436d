/*
 * Holds a settings answer: status, the advance measurement amount, the gold and silver rates as
 * strings, and the plan list. The list starts empty, so it is not null when the answer omits it.
 */
package com.alvorix.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getsettings: plans, advance measurement price and the gold and silver rates.
 */
public class SettingList {
    private String status;
    private String advance_measurement_amount;
    private String gold_rate;
    private String silver_rate;
    private List<PlanData> plan_data = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getAdvance_measurement_amount() {
        return advance_measurement_amount;
    }

    public String getGold_rate() {
        return gold_rate;
    }

    public String getSilver_rate() {
        return silver_rate;
    }

    public List<PlanData> getPlan_data() {
        return plan_data;
    }
}
