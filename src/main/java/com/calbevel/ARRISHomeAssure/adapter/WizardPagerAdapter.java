package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.ARRISHomeAssure.R;

/**
 * Wizard pager in which each page carries its own row of indicator dots. setData must be called
 * before the pager asks for the count, because getCount reads titles.length directly.
 */
public class WizardPagerAdapter extends PagerAdapter {
    private Context context;
    private int pageCount;
    private ImageView[] dots;
    private String[] titles;
    private String[] subtitles;
    private WizardPageListener listener;
    private int[] images;

    /**
     * The titles, subtitles and images arrays stay null until setData runs.
     */
    public WizardPagerAdapter(Activity activity, WizardPageListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public interface WizardPageListener {
        void goToPage(int page);

        void skip();
    }

    /**
     * Builds one dot per page inside the given layout. dots and pageCount are replaced on every
     * call, so afterwards they refer to the indicator of the page bound most recently. It expects
     * at least one page, because dots[0] is indexed unconditionally.
     */
    private void addDots(LinearLayout pager_indicator) {
        pageCount = getCount();
        dots = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {

            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(context.getResources().getDrawable(R.drawable.page_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // setMargins takes raw pixels, not dp.
            params.setMargins(10, 6, 10, 0);

            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(context.getResources().getDrawable(R.drawable.page_dot_selected));
    }

    /**
     * The three arrays must each have more than index entries. They are read in parallel by
     * position.
     */
    private void bindPage(String[] titles, String[] subtitles, int[] images, View page, final int index) {
        ImageView icon = page.findViewById(R.id.wizard_image);
        TextView title = page.findViewById(R.id.title);
        TextView description = page.findViewById(R.id.description);
        TextView skip = page.findViewById(R.id.skip);
        TextView nextText = page.findViewById(R.id.next);
        RelativeLayout nextLayout = page.findViewById(R.id.next_layout);

        LinearLayout pager_indicator = page.findViewById(R.id.viewPagerCountDots);

        addDots(pager_indicator);
        // Must come after addDots, because highlightDot walks the dots array that was just built
        // for this page.
        highlightDot(index);

        title.setText(titles[index]);
        // Only the last page shows the done label. With 3 titles, index 2 gets wizard_done and
        // indexes 0 and 1 get next.
        nextText.setText(index == titles.length - 1 ? R.string.wizard_done : R.string.next);
        description.setText(subtitles[index]);
        icon.setImageResource(images[index]);

        nextLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This always asks for index + 1, even on the last page. With 3 pages, the
                    // last page requests page 3, so the listener must handle a page equal to the
                    // count.
                    listener.goToPage(index + 1);
                }
            }
        );


        skip.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.skip();
                }
            }
        );
    }

    /**
     * Resets every dot to unselected, then selects index. index must be below pageCount.
     */
    private void highlightDot(int index) {
        for (int i = 0; i < pageCount; i++) {
            dots[i].setImageDrawable(context.getResources().getDrawable(R.drawable.page_dot));
        }

        dots[index].setImageDrawable(context.getResources().getDrawable(R.drawable.page_dot_selected));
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
        // attachToRoot is false because the page is added to the container explicitly on the next
        // line.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.wizard_flow_layout, container, false);
        container.addView(page);

        bindPage(titles, subtitles, images, page, position);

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
    }

    public void setData(String[] titles, String[] subtitles, int[] images) {
        this.titles = titles;
        this.subtitles = subtitles;
        this.images = images;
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
        return titles.length;
    }
}
