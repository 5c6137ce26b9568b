/*
 * Shows a two-page swipeable explanation screen. setupPager puts the first entry of the about
 * string array in the toolbar title, attaches an inline adapter that inflates one layout per page,
 * and hands the pager to the circle indicator so its dots follow the current page.
 */
package com.briderix.otp.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viafirma.otp.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Activity used to show several screen in a pager about the logic of Two Factor Authentication
 */
public class HowItWorksActivity extends BaseActivity {
    Toolbar toolbar;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;


    /**
     * Closes only this screen and returns to whichever activity opened it.
     */
    void onBackClick() {
        this.finish();
    }

    void setupPager() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Setup activity title
        String[] title_sections = getResources().getStringArray(R.array.string_array_about);
        getSupportActionBar().setTitle(title_sections[0]);

        // Setup Pager adapter
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at two pages to match the two cases in instantiateItem; a higher count
                // without a new case would make the extra pages fall back to the first layout.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Identity comparison works because instantiateItem returns the inflated view
                // itself as the page key.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int id = R.layout.first_howitworks;
                switch (position) {
                    case 0:
                        id = R.layout.first_howitworks;
                        break;
                    case 1:
                        id = R.layout.second_howitworks;
                }

                View view = getLayoutInflater().inflate(id, container, false);
                // The page has to be added to the container here, and destroyItem removes that
                // same view when the pager drops the page.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
    }
}
