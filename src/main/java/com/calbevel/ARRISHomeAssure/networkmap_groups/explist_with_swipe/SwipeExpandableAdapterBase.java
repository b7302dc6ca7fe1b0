/*
 * Lets an expandable list show a swipe menu behind each group and child row. When the list asks
 * getGroupView or getChildView for a row, the method unwraps the recycled wrapper to its content
 * view and lets the subclass build or reuse that content through getGroupRow or getChildRow. It
 * then fills a fresh SwipeMenu through the list's creator when the row allows a menu. Finally the
 * list's row method wraps content and menu into the view that is shown. The parent passed in must
 * be an ExpandableListViewWithSwipeMenu and any convertView a SwipeRow, or the casts fail.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * An expandable list adapter whose rows carry a swipe menu. Subclasses build the rows' own views;
 * this class puts each into a row that can be swiped open, with the menu that the list's
 * SwipeMenuCreator makes for it.
 */
public abstract class SwipeExpandableAdapterBase extends BaseExpandableListAdapter {

    /**
     * Builds a group's own view, where convertView is the content of a recycled row or null. Set
     * recycled only when convertView itself is returned, because only then is its wrapper handed
     * back for reuse.
     */
    public abstract SwipeListRow getGroupRow(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract SwipeListRow getChildRow(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                             ViewGroup parent);

    /** Whether a group row gets a swipe menu. */
    public boolean isGroupSelectable(int groupPosition) {
        return true;
    }

    /** Whether a child row gets a swipe menu. */
    public boolean isChildEnabled(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableListViewWithSwipeMenu.SwipeRow recycled = (ExpandableListViewWithSwipeMenu.SwipeRow) convertView;
        SwipeListRow row = getGroupRow(groupPosition, isExpanded, recycled == null ? null : recycled.content, parent);
        // A new menu is made for each call. It stays empty when the row takes no menu or the list
        // has no creator.
        SwipeMenu menu = new SwipeMenu();
        ExpandableListViewWithSwipeMenu list = (ExpandableListViewWithSwipeMenu) parent;
        if (isGroupSelectable(groupPosition) && list.getMenuCreator() != null) {
            list.getMenuCreator().createGroupMenu(menu);
        }
        // A child position of -1 marks a group row, since child rows always pass their real index
        // of 0 or more.
        return list.row(row.recycled ? recycled : null, row.view, menu, groupPosition, -1);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableListViewWithSwipeMenu.SwipeRow recycled = (ExpandableListViewWithSwipeMenu.SwipeRow) convertView;
        SwipeListRow row = getChildRow(groupPosition, childPosition, isLastChild, recycled == null ? null : recycled.content, parent);
        SwipeMenu menu = new SwipeMenu();
        ExpandableListViewWithSwipeMenu list = (ExpandableListViewWithSwipeMenu) parent;
        if (isChildEnabled(groupPosition, childPosition) && list.getMenuCreator() != null) {
            list.getMenuCreator().createChildMenu(menu);
        }
        return list.row(row.recycled ? recycled : null, row.view, menu, groupPosition, childPosition);
    }
}
