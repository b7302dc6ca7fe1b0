/*
 * Feeds a ViewPager with one inflated dialog_page per DialogItem and reports button taps to a
 * DialogActionListener. The primary button reports onDialogDismissed with the page's position, and
 * the close button reports onDialogCancel. setItems swaps the list and forces every page to be
 * rebuilt.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.ARRISHomeAssure.R;

import java.util.ArrayList;

/**
 * Pages of a dialog shown in a pager: a picture, a title, a message and a button; a cancelable
 * page also has a close button.
 */
public class DialogAdapter extends PagerAdapter {

    /** One page. */
    public static class DialogItem {
        /**
         * Empty defaults keep setText from receiving null when a field is left unset.
         */
        public String title = "";
        /**
         * 0 means no picture: the page then keeps whatever its layout shows.
         */
        public int imageResId;
        public String primaryText = "";
        public String secondaryText = "";
        public boolean cancelable;
    }

    /** What the user did on a page. */
    public interface DialogActionListener {
        void onDialogDismissed(int id, int response);

        void onDialogNeutral();

        void onDialogCancel();
    }

    private final Context context;
    private final DialogActionListener listener;
    /**
     * Starts empty, so getCount is 0 until setItems is called.
     */
    private ArrayList<DialogItem> items = new ArrayList<>();

    public DialogAdapter(Context context, DialogActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<DialogItem> items) {
        // The list is held by reference; later edits to it need another notifyDataSetChanged
        // before the pager sees them.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        DialogItem item = items.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.dialog_page, container, false);
        ((TextView) page.findViewById(R.id.dialog_page_title)).setText(item.title);
        ((TextView) page.findViewById(R.id.dialog_page_message)).setText(item.secondaryText);
        if (item.imageResId != 0) {
            ((ImageView) page.findViewById(R.id.dialog_page_image)).setImageResource(item.imageResId);
        }
        Button primary = page.findViewById(R.id.dialog_page_primary);
        primary.setText(item.primaryText);
        primary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's position is passed as the id, and the response is always 0.
                listener.onDialogDismissed(position, 0);
            }
        });
        View close = page.findViewById(R.id.dialog_page_close);
        // GONE hides the close button of a non-cancelable page and frees its space; its listener
        // is still attached but cannot be tapped.
        close.setVisibility(item.cancelable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogCancel();
            }
        });
        // instantiateItem must add the page to the container itself; the returned view is the key
        // that isViewFromObject compares.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page survives a data change, so after setItems
        // every page is destroyed and instantiated again.
        return POSITION_NONE;
    }
}
