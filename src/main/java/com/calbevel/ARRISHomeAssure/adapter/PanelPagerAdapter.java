package com.calbevel.ARRISHomeAssure.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.ARRISHomeAssure.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager of input panels. Each panel is either a free-text field or a list of setting options. The
 * listener receives the submitted values.
 */
public class PanelPagerAdapter extends PagerAdapter {
    private ArrayList<PanelItem> panels;

    PanelListener listener;

    /**
     * Data for one panel. editable selects text input over the options list. showLink is only used
     * on list panels.
     */
    public static class PanelItem {
        public String title = "";
        public String subtitle = "";
        public String hint = "";
        /**
         * These are boxed Booleans unboxed in bindPanel, so assigning null to them would throw
         * there.
         */
        public Boolean editable = false;
        public Boolean showLink = false;
        public ArrayList<SettingsListAdapter.SettingsOption> options;
        /**
         * Created on the first bind of a list panel and reused on later binds. The same
         * SettingsListAdapter instance therefore serves every page instantiated for this panel.
         */
        private SettingsListAdapter adapter;

        public PanelItem() {
            options = new ArrayList<>();
            adapter = null;
        }
    }

    public PanelPagerAdapter(PanelListener listener) {

        this.listener = listener;

        panels = new ArrayList<>();
    }

    public interface PanelListener {
        void onTextSubmit(String value);
        void onSubmitAll(HashMap<String, String> values, boolean isBooleanTrue, String dhcpStartAddress);
        void onAction();
        boolean hasAction();
        void onClear();
        void onHelp();
    }

    private void bindPanel(final PanelItem panel, View page) {
        RelativeLayout main = page.findViewById(R.id.panel_main);
        TextView title = page.findViewById(R.id.panel_title);
        TextView description = page.findViewById(R.id.panel_description);
        final TextView hint = page.findViewById(R.id.hint);
        TextView showLink = page.findViewById(R.id.show_link);
        final EditText editText = page.findViewById(R.id.input);
        RecyclerView settingsList = page.findViewById(R.id.settings_list);
        TextView clear = page.findViewById(R.id.clear);
        ImageButton action = page.findViewById(R.id.action);

        title.setText(panel.title);
        description.setText(panel.subtitle);
        hint.setText(panel.hint);
        // The action button's visibility depends only on the listener, so it is the same for all
        // panels.
        action.setVisibility(listener.hasAction() ? View.VISIBLE : View.GONE);

        // Editable panels show the input and the clear button. List panels show the options and,
        // optionally, the help link.
        if (panel.editable) {
            editText.setVisibility(View.VISIBLE);

            settingsList.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
            showLink.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.GONE);

            settingsList.setVisibility(View.VISIBLE);
            clear.setVisibility(View.GONE);
            showLink.setVisibility(panel.showLink ? View.VISIBLE : View.GONE);

            // The layout manager and divider are set on every bind, because each instantiation
            // inflates a new RecyclerView.
            settingsList.setHasFixedSize(true);
            settingsList.setLayoutManager(new LinearLayoutManager(page.getContext()));
            if (panel.adapter == null) {
                panel.adapter = new SettingsListAdapter(page.getContext(), panel.options);
            }

            settingsList.setAdapter(panel.adapter);
            // The reused adapter may hold options that changed since the last bind, so it is
            // refreshed.
            panel.adapter.notifyDataSetChanged();

            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(
                            page.getContext(),
                            LinearLayoutManager.VERTICAL
                    );

            dividerItemDecoration.setDrawable(
                page.getContext().getDrawable(R.drawable.entry_divider)
            );

            settingsList.addItemDecoration(dividerItemDecoration);
        }

        // Both the hint and the panel body submit. Text panels submit the typed value; list panels
        // submit all values collected by the list adapter in one call.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint.requestFocus();
                if (panel.editable) {
                    listener.onTextSubmit(editText.getText().toString());
                } else {
                    if (panel.adapter != null) {
                        listener.onSubmitAll(
                                panel.adapter.getValues(),
                                panel.adapter.getBooleanValue(),
                                panel.adapter.getDhcpStartAddress()
                        );
                    }
                }
            }
        };

        page.findViewById(R.id.hint).setOnClickListener(onClickListener);
        main.setOnClickListener(onClickListener);

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });

        clear.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the field before notifying the listener, so onClear sees the input
                    // already cleared.
                    editText.setText("");
                    listener.onClear();
                }
            }
        );

        showLink.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHelp();
                }
            }
        );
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
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.panel_item, container, false);
        container.addView(page);

        bindPanel(panels.get(position), page);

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

    /**
     * getCount reads the list size directly. Panels added after the pager is attached need
     * notifyDataSetChanged.
     */
    public void addPanel(PanelItem item) {
        panels.add(item);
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
        return panels.size();
    }
}
