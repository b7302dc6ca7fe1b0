/*
 * Shows a profile's search keywords as editable rows. All behaviour is inherited, so edits write
 * back into the list passed in.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The search keywords of a parental profile; rows behave as the web keywords' do.
 */
public class SearchKeywordAdapter extends WebKeywordAdapter {

    public SearchKeywordAdapter(Context context, ArrayList<String> keywords) {
        super(context, keywords);
    }
}
