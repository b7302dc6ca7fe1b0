/*
 * Every touch passes through one SwipeTracker. On the down event it picks the touched row, and on
 * the first clearly horizontal move it decides the gesture is a swipe. It then slides that row
 * with the finger and snaps it open or shut on release. Adapters wrap each row view in a SwipeRow
 * through row(), which rebinds the menu buttons and their positions on each call, so recycled rows
 * report the right group and child. The tracker remembers the one open row so a new swipe
 * elsewhere can close it.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * An expandable list whose rows slide to the left under the finger and show their menu buttons
 * behind them. A row stays open when it was pulled past half of its menu; opening one row closes
 * the one open before, and a tap on a button reports it and closes the row.
 */
public class ExpandableListViewWithSwipeMenu extends ExpandableListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * One tracker per list, since it holds the touched and open rows between events.
     */
    private final SwipeTracker tracker = new SwipeTracker();

    /** Reports the menu button at index of the row (childPosition -1 for a group row). */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int groupPosition, int childPosition, int index);
    }

    public ExpandableListViewWithSwipeMenu(Context context) {
        this(context, null);
    }

    public ExpandableListViewWithSwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** The swipe row for a row's view, reusing the recycled one when there is one. */
    SwipeRow row(SwipeRow recycled, View content, SwipeMenu menu, final int groupPosition, final int childPosition) {
        // A recycled row keeps its old content view. Only the menu buttons and the reported
        // positions are replaced, and bind closes the row.
        SwipeRow row = recycled != null ? recycled : new SwipeRow(getContext(), content);
        row.bind(menu.getMenuItems(), new SwipeRow.OnMenuButtonClickListener() {
            @Override
            public void onMenuButtonClick(int index) {
                // With no listener set, a tap still closes the row but reports nothing.
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(groupPosition, childPosition, index);
                }
            }
        });
        return row;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Both this path and onTouchEvent feed the same tracker, so it sees the gesture whichever
        // path receives the event. While the tracker returns true, super is not called, so the
        // list neither scrolls nor handles clicks.
        return tracker.track(this, event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tracker.track(this, event) || super.onTouchEvent(event);
    }

    /** Follows horizontal drags on a list's swipe rows; one list keeps one. */
    public static class SwipeTracker {
        private SwipeRow touchedRow;
        private SwipeRow openRow;
        private float downX;
        private float downY;
        private boolean swiping;

        /** True while the event belongs to a row's drag. */
        public boolean track(AbsListView list, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    swiping = false;
                    // The child at index position minus first visible position is the row's view.
                    // A view that is not a SwipeRow, or no row at all, leaves nothing to slide.
                    int position = list.pointToPosition((int) downX, (int) downY);
                    View view = position == INVALID_POSITION ? null : list.getChildAt(position - list.getFirstVisiblePosition());
                    touchedRow = view instanceof SwipeRow ? (SwipeRow) view : null;
                    // The down event is never consumed, so taps still reach the rows.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    int touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
                    // A swipe starts only when the horizontal move is beyond the touch slop and
                    // also exceeds the vertical move; a drag 30 px across and 10 px down qualifies
                    // wherever the slop is below 30.
                    if (touchedRow != null && !swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                        swiping = true;
                        if (openRow != null && openRow != touchedRow) {
                            // Only one row stays open: starting a swipe on another row closes the
                            // previous one.
                            openRow.close();
                        }
                    }
                    if (swiping) {
                        // Moving left makes dx negative and the offset grow. With startOffset 200
                        // from an open row, dragging right by 60 gives slide(140).
                        touchedRow.slide(touchedRow.startOffset - dx);
                    }
                    return swiping;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!swiping) {
                        return false;
                    }
                    swiping = false;
                    // Snaps at half the menu: with a 200 px menu, an offset of 130 opens fully to
                    // 200, while 80 closes to 0.
                    touchedRow.slide(touchedRow.offset > touchedRow.menuWidth / 2f ? touchedRow.menuWidth : 0);
                    // Stores the resting offset, so the next drag starts from where the row
                    // stopped.
                    touchedRow.startOffset = touchedRow.offset;
                    openRow = touchedRow.offset > 0 ? touchedRow : null;
                    return true;
                default:
                    return swiping;
            }
        }
    }

    /** A row's view with its menu buttons lying to its right, out of sight until it slides. */
    public static class SwipeRow extends FrameLayout {
        public final View content;
        private final LinearLayout menuView;
        /**
         * Sum of the button widths; the farthest the row can slide.
         */
        int menuWidth;
        /**
         * The current slide in pixels, from 0 (closed) to menuWidth (open).
         */
        float offset;
        float startOffset;

        /** Reports the menu button that was tapped. */
        public interface OnMenuButtonClickListener {
            void onMenuButtonClick(int index);
        }

        public SwipeRow(Context context, View content) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        /** Shows these buttons behind the row, which closes; a tap closes it again and reports. */
        public void bind(List<SwipeMenuItem> items, final OnMenuButtonClickListener listener) {
            // Removes the old buttons and recounts the width, so binding a recycled row does not
            // stack menus.
            menuView.removeAllViews();
            menuWidth = 0;
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
                button.setBackground(item.getBackground());
                button.setGravity(Gravity.CENTER);
                if (item.getIcon() != 0) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes before reporting, so the row is shut even if the listener opens
                        // another screen.
                        close();
                        listener.onMenuButtonClick(index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            close();
        }

        void close() {
            slide(0);
            startOffset = 0;
        }

        /** Slides the row left by that many pixels, at most the menu's width. */
        void slide(float pixels) {
            // Clamped to 0..menuWidth, so over-dragging cannot pull the row further left or push
            // it right.
            offset = Math.max(0, Math.min(menuWidth, pixels));
            content.setTranslationX(-offset);
            // At offset 0 the menu is pushed right by its full width, out of sight; at menuWidth
            // it lies exactly where the content moved from.
            menuView.setTranslationX(menuWidth - offset);
        }
    }
}
