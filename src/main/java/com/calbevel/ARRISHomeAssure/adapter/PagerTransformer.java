/*
 * Rescales and re-elevates each page as the ViewPager scrolls, driven by the page's offset from
 * the center.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Card carousel effect: the card in the middle is lifted to 8 times the base elevation and
 * scaled up by a tenth; the cards beside it fall back as they move away.
 */
public class PagerTransformer implements ViewPager.PageTransformer {
    private final ViewPager viewPager;
    private final CardAdapter adapter;
    private boolean effectEnabled;

    public PagerTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centered page and ±1 one page away, so nearness runs from 1 down
        // to 0; at 0.5 it is 0.5, giving scale 1.05 and 4.5 times the base elevation.
        float nearness = Math.max(0f, 1f - Math.abs(position));
        float scale = effectEnabled ? 1f + 0.1f * nearness : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        CardView card = page.findViewById(com.calbevel.ARRISHomeAssure.R.id.card);
        // Pages without a view of id card, or an adapter elevation of 0 or less, are only scaled;
        // with the effect off every card gets the base elevation.
        if (card != null && adapter.getElevation() > 0) {
            card.setCardElevation(adapter.getElevation() * (1f + 7f * (effectEnabled ? nearness : 0f)));
        }
    }
}
