/*
 * Holds a catalogue answer's status and its balls; the list starts empty, so it is not null when
 * the answer has no ballData field.
 */
package com.alvorix.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getball: the ball catalogue.
 */
public class BallList {
    private String status;
    private List<BallData> ballData = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<BallData> getBallData() {
        return ballData;
    }
}
