/*
 * Wraps whatever adapter it is given, so that each row is a SwipeRow holding the adapter's view
 * together with a menu built by the SwipeMenuCreator. Touch events go to a SwipeTracker first, and
 * the ListView only sees the ones the tracker does not take. A tap on a menu button goes to the
 * OnMenuItemClickListener with the row's position, its menu and the button index.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.ExpandableListViewWithSwipeMenu.SwipeRow;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.ExpandableListViewWithSwipeMenu.SwipeTracker;

/**
 * A list whose rows slide to the left under the finger and show the menu that the
 * SwipeMenuCreator made for them; a tap on a menu button is reported with the row's position.
 */
public class SwipeMenuListView extends ListView {
    private final SwipeTracker tracker = new SwipeTracker();
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    /** Reports the menu button at index of the row at position. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Shows the adapter's rows, each in front of its swipe menu. */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // convertView only comes back from this wrapper's own getView, so it is a SwipeRow
                // or null.
                SwipeRow recycled = (SwipeRow) convertView;
                View content = adapter.getView(position, recycled == null ? null : recycled.content, parent);
                // The old row is reused only when the adapter returned its very same content view;
                // a new content view gets a new SwipeRow.
                SwipeRow row = recycled != null && recycled.content == content ? recycled : new SwipeRow(getContext(), content);
                // A new menu is built on every getView call, and it stays empty when no creator is
                // set; a creator set after the adapter still applies to rows built later.
                final SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row.bind(menu.getMenuItems(), new SwipeRow.OnMenuButtonClickListener() {
                    @Override
                    public void onMenuButtonClick(int index) {
                        if (menuItemClickListener != null) {
                            // position is the one this row was built for, captured when the row
                            // was bound.
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                return row;
            }
        };
        // The ListView only observes the wrapper, so changes in the wrapped adapter are passed on;
        // without this the list would not refresh.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }
        });
        super.setAdapter(rows);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the tracker takes an event the list gets none of it, so a swipe does not also
        // scroll or click.
        return tracker.track(this, event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tracker.track(this, event) || super.onTouchEvent(event);
    }
}
