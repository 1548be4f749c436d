/*
 * Holds one ball from the ball catalogue. Every field is a String exactly as sent, including
 * weight, percentage and count, so callers parse the numbers themselves. Setters let a screen fill
 * in or adjust a ball before adding it to a test's list.
 */
package com.alvorix.Retrofit;

/**
 * A ball: weight in weight_unit, and the percentage of it taken off the liquid reading.
 */
public class BallData {
    private String id;
    private String name;
    private String align;
    private String weight;
    private String weight_unit;
    private String weight_percentage;
    /**
     * BallListAdapter shows this count after the name and align, as "name | align x count".
     */
    private String ball_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(String weight_unit) {
        this.weight_unit = weight_unit;
    }

    public String getWeight_percentage() {
        return weight_percentage;
    }

    public void setWeight_percentage(String weight_percentage) {
        this.weight_percentage = weight_percentage;
    }

    public String getBall_count() {
        return ball_count;
    }

    public void setBall_count(String ball_count) {
        this.ball_count = ball_count;
    }
}
