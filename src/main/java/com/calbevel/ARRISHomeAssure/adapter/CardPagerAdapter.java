package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.ARRISHomeAssure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two lists aligned by position: items holds the data, and cards holds the CardView of each
 * instantiated page or null. Both lists grow only together, in addItem.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
    private List<CardItem> items;
    private List<CardView> cards;
    /**
     * Stays 0 until the first card is instantiated.
     */
    private float elevation;

    CardClickListener listener;

    public CardPagerAdapter(Activity context, CardClickListener listener) {
        items = new ArrayList<CardItem>();
        cards = new ArrayList<CardView>();
        this.listener = listener;
    }

    public interface CardClickListener {
        void onCardClick(View view, CardItem item);
    }

    private void bindCard(final CardItem item, View page) {
        ImageView icon = page.findViewById(R.id.card_icon);
        TextView title = page.findViewById(R.id.card_title);
        TextView description = page.findViewById(R.id.card_description);
        RelativeLayout main = page.findViewById(R.id.card_main);

        title.setText(item.getTitle());
        description.setText(item.getDescription());
        icon.setImageResource(item.getIconResId());

        main.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCardClick(v, item);
                }
            }
        );
    }

    /**
     * Return the base elevation taken from the first instantiated card.
     */
    @Override
    public float getElevation() {
        return elevation;
    }

    /**
     * Get the CardView at {@code position}; null while that page is not instantiated.
     */
    @Override
    public CardView getCardView(int position) {
        return cards.get(position);
    }

    /**
     * Creates the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure that this is done by the time it returns from
     * {@link #finishUpdate}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.wallet_item, container, false);
        container.addView(page);

        bindCard(items.get(position), page);

        CardView cardView = page.findViewById(R.id.card);

        // 0 means "not yet captured", so the base elevation is read from the first instantiated
        // card only. If the layout elevation itself is 0, it is re-read on every instantiation.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }

        // Lets CardView reserve shadow space for elevations up to 8x the base. For example, a base
        // of 2 gives a maximum of 16.
        cardView.setMaxCardElevation(elevation * 8.0F);
        // set, not add: addItem already created the slot, so position must be below items.size().
        cards.set(position, cardView);

        return page;
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * that this is done by the time it returns from {@link #finishUpdate}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        // Clears the slot so getCardView returns null for a page that is no longer instantiated.
        cards.set(position, null);
    }

    public void addItem(CardItem item) {
        // Adds a null placeholder so that cards indexes stay aligned with items.
        cards.add(null);
        items.add(item);
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
     * required for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return items.size();
    }
}
