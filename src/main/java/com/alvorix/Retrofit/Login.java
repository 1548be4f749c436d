package com.alvorix.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer that carries the member rows (sign-up, key checks, profile).
 */
public class Login {
    private String status;
    private String message;
    private List<LoginData> logindata = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<LoginData> getLogindata() {
        return logindata;
    }
}
