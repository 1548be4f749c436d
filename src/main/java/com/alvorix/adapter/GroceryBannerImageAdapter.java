/*
 * Feeds a ViewPager one page per banner. Each page inflates a row layout, and Picasso loads the
 * banner's image URL into that page's ImageView. The page view itself serves as the key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.alvorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alvorix.R;
import com.alvorix.Retrofit.BannerImageData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of the home screen's banner pager, one image each.
 */
public class GroceryBannerImageAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<BannerImageData> bannerList;

    public GroceryBannerImageAdapter(Context context, ArrayList<BannerImageData> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.featured_grocery_home_banner_list_view_row, container, false);
        ImageView imgBannerIcon = view.findViewById(R.id.imgBannerIcon);
        // Picasso loads the image asynchronously, so the page is added and returned before the
        // image arrives.
        Picasso.with(context).load(bannerList.get(position).getImage()).into(imgBannerIcon);
        // The page has to be attached here, because the pager does not add the returned object to
        // the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
