/*
 * Lets the user pick a device model from a swipeable row of eight cards and opens
 * DeviceDetailsActivity for the tapped card. onCreate fills a CardPagerAdapter and attaches it,
 * with a PagerTransformer, to the ViewPager. It then builds a row of dot indicators sized to the
 * adapter, and onPageSelected keeps one dot highlighted as the page changes. Card taps arrive
 * through CardPagerAdapter.CardClickListener, and the back button simply closes the screen.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.adapter.CardItem;
import com.calbevel.ARRISHomeAssure.adapter.CardPagerAdapter;
import com.calbevel.ARRISHomeAssure.adapter.PagerTransformer;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;

public class ChooseDeviceActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, CardPagerAdapter.CardClickListener {


    private ViewPager viewPager;
    private CardPagerAdapter adapter;
    private PagerTransformer pagerTransformer;
    private LinearLayout dotsLayout;
    /**
     * Copied from adapter.getCount() once in setupDots; it bounds every loop over dots.
     */
    private int pageCount;
    private ImageView[] dots;
    private ImageButton backButton;
    /**
     * Each array holds three drawables that are passed whole to a CardItem; several cards share
     * one array.
     */
    private int sbrIcons[] = {R.drawable.styled_arcb, R.drawable.styled_arsc, R.drawable.styled_arsc_lite};
    private int intelIcons[] = {R.drawable.styled_dcx3400, R.drawable.styled_dcx3600, R.drawable.styled_dcx960};
    private int rdkIcons[] = {R.drawable.styled_xidr, R.drawable.styled_accelerated_intl_router, R.drawable.styled_cm};
    private int sbrAltIcons[] = {R.drawable.stb_server, R.drawable.stb_extender, R.drawable.stb_device};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_device);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        viewPager = findViewById(R.id.pager);
        dotsLayout = findViewById(R.id.play_advance);
        backButton = findViewById(R.id.imageButton);
        backButton.setOnClickListener(this);
        // Card order here is page order. The first three cards share one icon array and device
        // type, and the fourth uses its own. The next three share another array, and the last has
        // the same type as those three but the fourth array.
        adapter = new CardPagerAdapter(this, this);
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_DCX3400, DeviceTypeResolver.DeviceType.INTEL_DEVICE, intelIcons, getString(R.string.str_dcx3400)));
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_DCX3600, DeviceTypeResolver.DeviceType.INTEL_DEVICE, intelIcons, getString(R.string.str_dcx3600)));
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_DCX960, DeviceTypeResolver.DeviceType.INTEL_DEVICE, intelIcons, getString(R.string.str_dcx960)));
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_CCX9001, DeviceTypeResolver.DeviceType.RDK_DEVICE, rdkIcons, getString(R.string.str_ccx9001)));
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_SBR_ARCB, DeviceTypeResolver.DeviceType.SBR_DEVICE, sbrIcons, getString(R.string.str_sbr_arcb)));
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_SBR_ARSC, DeviceTypeResolver.DeviceType.SBR_DEVICE, sbrIcons, getString(R.string.str_sbr_arsc)));
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_SBR_ARSC_LITE, DeviceTypeResolver.DeviceType.SBR_DEVICE, sbrIcons, getString(R.string.str_sbr_arsc_lite)));
        adapter.addItem(new CardItem(DeviceTypeResolver.DEVICE_CATEGORY, DeviceTypeResolver.MODEL_SBR, DeviceTypeResolver.DeviceType.SBR_DEVICE, sbrAltIcons, getString(R.string.str_sbr)));
        pagerTransformer = new PagerTransformer(viewPager, adapter);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, pagerTransformer);
        viewPager.setOnPageChangeListener(this);
        // Keeps three pages built on each side of the current one. On card 4 (index 3), every page
        // from index 0 to 6 stays built.
        viewPager.setOffscreenPageLimit(3);
        pagerTransformer.setEffectEnabled(true);
        // Runs after every addItem, so the dot count matches all eight cards.
        setupDots();
    }

    /**
     * Adds one dot per page with 4-pixel side margins, then marks dot 0, the page the pager starts
     * on. It needs at least one page, since dots[0] is read unconditionally.
     */
    private void setupDots() {
        pageCount = adapter.getCount();
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dots));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            dotsLayout.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.dots_selected));
    }

    /**
     * Resets every dot, then marks the selected one, so exactly one stays highlighted. Swiping
     * from page 2 to 3 clears dots[2] in the reset pass and then marks dots[3].
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < pageCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dots));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.dots_selected));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Passes the tapped CardItem under the key CardItems. putExtra accepts it only because
     * CardItem is Serializable or Parcelable.
     */
    @Override
    public void onCardClick(View view, CardItem item) {
        Intent intent = new Intent(ChooseDeviceActivity.this, DeviceDetailsActivity.class);
        intent.putExtra("CardItems", item);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if(view == backButton){
            finish();
        }

    }
}
