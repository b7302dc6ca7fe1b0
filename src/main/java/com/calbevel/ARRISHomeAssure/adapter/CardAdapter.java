/*
 * Gives PagerTransformer the base elevation it multiplies and the card view at a pager position.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import androidx.cardview.widget.CardView;

/**
 * A pager of cards whose card views PagerTransformer lifts and scales.
 */
public interface CardAdapter {
    float getElevation();

    CardView getCardView(int position);
}
