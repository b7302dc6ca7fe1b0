package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An expandable list whose rows slide to the left under the finger and show their menu buttons
 * behind them. A row stays open when it was pulled past half of its menu; opening one row closes
 * the one open before, and a tap on a button reports it and closes the row.
 */
public class ExpandableListViewWithSwipeMenu extends ExpandableListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private SwipeRow touchedRow;
    private SwipeRow openRow;
    private float downX;
    private float downY;
    private boolean swiping;

    /** Reports the menu button at index of the row (childPosition -1 for a group row). */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int groupPosition, int childPosition, int index);
    }

    public ExpandableListViewWithSwipeMenu(Context context) {
        this(context, null);
    }

    public ExpandableListViewWithSwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
    SwipeRow row(SwipeRow recycled, View content, SwipeMenu menu, int groupPosition, int childPosition) {
        SwipeRow row = recycled != null ? recycled : new SwipeRow(getContext(), content);
        row.bind(menu, groupPosition, childPosition);
        return row;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return track(event) || super.onTouchEvent(event);
    }

    /** Follows a horizontal drag on a row; true while the drag is the row's. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchedRow = view instanceof SwipeRow ? (SwipeRow) view : null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (touchedRow != null && !swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    if (openRow != null && openRow != touchedRow) {
                        openRow.slide(0);
                    }
                }
                if (swiping) {
                    touchedRow.slide(touchedRow.startOffset - dx);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                touchedRow.slide(touchedRow.offset > touchedRow.menuWidth / 2f ? touchedRow.menuWidth : 0);
                touchedRow.startOffset = touchedRow.offset;
                openRow = touchedRow.offset > 0 ? touchedRow : null;
                return true;
            default:
                return swiping;
        }
    }

    /** A row's view with its menu buttons lying to its right, out of sight until it slides. */
    public class SwipeRow extends FrameLayout {
        final View content;
        private final LinearLayout menuView;
        int menuWidth;
        float offset;
        float startOffset;
        private int groupPosition;
        private int childPosition;

        SwipeRow(Context context, View content) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(SwipeMenu menu, int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            menuView.removeAllViews();
            menuWidth = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
                button.setBackground(item.getBackground());
                button.setGravity(Gravity.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slide(0);
                        startOffset = 0;
                        openRow = null;
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(SwipeRow.this.groupPosition, SwipeRow.this.childPosition, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            startOffset = 0;
            slide(0);
        }

        /** Slides the row left by that many pixels, at most the menu's width. */
        void slide(float pixels) {
            offset = Math.max(0, Math.min(menuWidth, pixels));
            content.setTranslationX(-offset);
            menuView.setTranslationX(menuWidth - offset);
        }
    }
}
