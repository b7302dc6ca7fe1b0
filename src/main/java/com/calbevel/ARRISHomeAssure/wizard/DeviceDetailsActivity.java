/*
 * Shows one router card, passed as a CardItem under "CardItems": its title, model, description and
 * an image pager with dot indicators that advances by itself. Back and skip reset the stored
 * router type to NONE and close. Manual setup stores the card's router type and model and opens
 * DeviceConnectionActivity with isManualActivation set. The auto-slide runnable is posted in
 * onResume and removed in onPause.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.adapter.CardItem;
import com.calbevel.ARRISHomeAssure.adapter.ImagePagerAdapter;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;

public class DeviceDetailsActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageButton backButton;
    private RelativeLayout manualSetupLayout, skipLayout;
    private TextView titleView, subtitleView, footerView;
    private ViewPager imagePager;
    private LinearLayout dotContainer;
    private ImageView[] dots;
    private int pageCount;
    private ImagePagerAdapter pagerAdapter;
    private Handler handler;
    private Runnable autoSlideTask;
    private AppPreferences preferences;
    private CardItem cardItems;

    /**
     * Adds one dot per adapter page and marks the first one, so the adapter must have at least one
     * image.
     */
    private void addPageDots() {
        pageCount = pagerAdapter.getCount();
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_unselected));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(4, 0, 4, 0);
            dotContainer.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_selected));
    }

    @Override
    public void onPageScrolled(int pageIndex, float pageOffset, int positionPixels) {

    }

    @Override
    public void onPageSelected(int pageIndex) {
        for (int i = 0; i < pageCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_unselected));
        }
        dots[pageIndex].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_selected));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            preferences.setRouterType(DeviceTypeResolver.DeviceType.NONE);
            finish();
        } else if (v == manualSetupLayout) {
            preferences.setRouterType(cardItems.getRouterType());
            preferences.setModel(cardItems.getModel());
            Intent intent = new Intent(DeviceDetailsActivity.this, DeviceConnectionActivity.class);
            intent.putExtra("isManualActivation", true);
            startActivity(intent);
        } else if (v == skipLayout) {
            preferences.setRouterType(DeviceTypeResolver.DeviceType.NONE);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        overridePendingTransition(R.anim.open_details, R.anim.close_main);
        preferences = new AppPreferences(DeviceDetailsActivity.this);
        // Must be present in the intent, because its fields are read right away.
        cardItems = (CardItem) getIntent().getSerializableExtra("CardItems");
        backButton = findViewById(R.id.back_id);
        manualSetupLayout = findViewById(R.id.manual_setup_layout);
        skipLayout = findViewById(R.id.skip_layout);
        dotContainer = findViewById(R.id.dotLayout);
        imagePager = findViewById(R.id.image_pager);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        footerView = findViewById(R.id.tv_footer);
        titleView.setText(cardItems.getTitle());
        subtitleView.setText(cardItems.getModel());
        footerView.setText(cardItems.getDescription());
        pagerAdapter = new ImagePagerAdapter(DeviceDetailsActivity.this, cardItems.getImages());
        imagePager.setAdapter(pagerAdapter);
        imagePager.setOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive, so cycling does not
        // rebuild them.
        imagePager.setOffscreenPageLimit(3);
        addPageDots();
        handler = new Handler();
        // advances the pager every 2.5 seconds, wrapping to the first page
        autoSlideTask = new Runnable() {
            // The runnable's own counter, separate from manual swipes, so after a swipe the next
            // tick still goes to counter+1. With 3 pages it visits 1, 2, 0, 1, and so on.
            int position = 0;

            @Override
            public void run() {
                if (position == imagePager.getAdapter().getCount() - 1) {
                    position = 0;
                } else {
                    position++;
                }
                imagePager.setCurrentItem(position, true);

                // Reposts itself, so it keeps running until onPause removes it.
                handler.postDelayed(this, 2500);
            }
        };
        backButton.setOnClickListener(this);
        manualSetupLayout.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null)
            handler.removeCallbacks(autoSlideTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume starts one chain, and the matching onPause removes it, so only one chain
        // runs at a time.
        handler.postDelayed(autoSlideTask, 2500);
        pagerAdapter.notifyDataSetChanged();
    }
}
