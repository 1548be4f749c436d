package com.alvorix.Retrofit;

/**
 * Answer of a request that carries only a status ("S" on success) and a message.
 */
public class Success {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
