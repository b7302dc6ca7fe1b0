package com.calbevel.ARRISHomeAssure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.ARRISHomeAssure.R;

/**
 * One page per drawable resource id in images. The page count is images.length.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int[] images;

    /**
     * The array is stored as given and must not be null, because getCount reads its length.
     */
    public ImagePagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // attachToRoot is false. The page gets its image first and is then added below.
        View page = inflater.inflate(R.layout.image_view, container, false);
        ((ImageView)page.findViewById(R.id.image)).setImageResource(images[position]);

        container.addView(page);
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
        // object is the page View returned by instantiateItem.
        container.removeView((View) object);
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
        return images.length;
    }
}
