package com.alvorix.Utils;

public class Constants {

    /**
     * The gold type chosen on GoldOptionActivity: "plain" or "adv".
     */
    public static String GOLD_TYPE = "";
}
