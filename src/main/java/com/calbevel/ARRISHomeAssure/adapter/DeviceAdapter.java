/*
 * Builds each row of a list or spinner of DeviceInfo entries, showing a device's name and an icon
 * chosen from its device type and hardware type. getView and getDropDownView both hand off to
 * buildView, which inflates a new row on every call and draws icons from the Resources given to
 * the constructor. Each entry in items must be a DeviceInfo, since buildView casts it.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.R;

import com.calbevel.ARRISHomeAssure.model.DeviceInfo;
import com.calbevel.ARRISHomeAssure.wizard.DeviceConnectionActivity;

import java.util.ArrayList;

public class DeviceAdapter extends ArrayAdapter<String> {
	private Activity activity;
	private ArrayList items;
	/**
	 * Overwritten by every buildView call with the entry being drawn, so it only holds the last
	 * row built.
	 */
	DeviceInfo tempCustom=null;
	public Resources resources;
	LayoutInflater inflater;
	public DeviceAdapter(DeviceConnectionActivity activity, int ssid, ArrayList items, Resources resources) {

		super(activity, ssid, items);

		this.activity    = activity;
		this.items       = items;
		this.resources   = resources;
   		inflater         = ( LayoutInflater )this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public View buildView(int position, View v, ViewGroup parent) {

		View vi      = inflater.inflate(2131558563, parent, false);

		tempCustom        = null;
		// A non-DeviceInfo entry throws ClassCastException here.
		tempCustom        = (DeviceInfo) items.get(position);

		TextView textName     = vi.findViewById(2131362780);
		TextView textCategory = vi.findViewById(2131362299);
		ImageView imageIcon   = vi.findViewById(R.id.icon);

		textName.setText(tempCustom.getName());
		textCategory.setText(""+tempCustom.getDeviceType());
		// INVISIBLE, unlike GONE, keeps the category view's space in the row layout.
		textCategory.setVisibility(View.INVISIBLE);

		Drawable  defaultDrawable;

        // Device type 2 uses the first icon table and every other type uses the second; hardware
        // types 3, 4 and 5 share one icon in both.
        if ( tempCustom.getDeviceType() == 2) {

    		switch (tempCustom.getHardwareType()) {
    		    case 0:
    		    	defaultDrawable = resources.getDrawable(2131231004);
    		        break;
    		    case 1:
    		    	defaultDrawable = resources.getDrawable(2131231006);
    		        break;
    		    case 2:
     		    	defaultDrawable = resources.getDrawable(2131231008);
     		        break;
    		    case 3:
    		    case 4:
    		    case 5:
   		    		defaultDrawable = resources.getDrawable(2131231011);
   		    	break;
    		    case 6:
   		    		defaultDrawable = resources.getDrawable(2131231178);
    		        break;
    		    default:
    		    	defaultDrawable = resources.getDrawable(2131231007);
    		    break;

    		}
        } else {
    		// This table has no case 1, so hardware type 1 falls through to the default icon.
    		switch (tempCustom.getHardwareType()) {
		    	case 0:
		    		defaultDrawable = resources.getDrawable(2131231005);
		    		break;
		    	case 2:
		    		defaultDrawable = resources.getDrawable(2131231009);
		    		break;
		    	case 3:
		    	case 4:
		    	case 5:
		    		defaultDrawable = resources.getDrawable(2131231012);
		    		break;
		    	case 6:
		    		defaultDrawable = resources.getDrawable(2131231178);
		    		break;
		    	default:
		    		defaultDrawable = resources.getDrawable(2131231007);
		    		break;
         	}
        }

        imageIcon.setImageDrawable(defaultDrawable);

        return vi;
    }

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {

		// Delegating here makes the open drop-down rows match the rows built by getView.
		return buildView(position, convertView, parent);
	}

    @Override
    public View getView(int position, View v, ViewGroup parent) {
		return buildView(position, v, parent);
    }
}
