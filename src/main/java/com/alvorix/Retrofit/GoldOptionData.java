package com.alvorix.Retrofit;

/**
 * A density option row; isselected is "Y" for the chosen row and "N" otherwise.
 */
public class GoldOptionData {
    private String option_value;
    private String isselected = "N";

    public String getOption_value() {
        return option_value;
    }

    public void setOption_value(String option_value) {
        this.option_value = option_value;
    }

    public String getIsselected() {
        return isselected;
    }

    public void setIsselected(String isselected) {
        this.isselected = isselected;
    }
}
