package com.alvorix.Retrofit;

/**
 * One home banner; image is its URL.
 */
public class BannerImageData {
    private String image;

    public String getImage() {
        return image;
    }
}
