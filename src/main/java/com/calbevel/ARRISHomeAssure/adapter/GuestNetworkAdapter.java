package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.HomeFragment;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.model.GuestNetwork;
import com.calbevel.ARRISHomeAssure.model.WifiSecurity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wifi.EditGuestNetwork;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists guest networks with an edit action and an SMS/email share dialog. The status row depends
 * on the router type.
 */
public class GuestNetworkAdapter extends ArrayAdapter<GuestNetwork> {
    private Activity activity;
    private List<GuestNetwork> networks;
    private int layoutId;
    private JSONObject config;
    /**
     * Built when a row's details are tapped and read when a share option is picked. This field is
     * shared by all rows, so it holds the text of the row tapped last.
     */
    private String shareText = "";

    public GuestNetworkAdapter(Activity activity, int resourceId, List<GuestNetwork> networks, JSONObject deviceInfo) {
        super(activity, resourceId, networks);

        this.activity = activity;
        this.networks = networks;
        this.config = deviceInfo;
        this.layoutId = resourceId;
    }

    static class GuestNetworkHolder {
        TextView title;
        TextView subtitle;

        TextView actionText;
        TextView statusText;

        RelativeLayout detailsLayout;
        RelativeLayout statusLayout;
    }

    /**
     * position is the row index as a string. It indexes the "Radio" array of the device config.
     */
    private void openGuestEditor(String position, GuestNetwork network) {
        try {
            // The returned object is not used. If "Radio" or this index is missing, JSONException
            // skips the editor launch and the flag below.
            config.getJSONArray("Radio").getJSONObject(Integer.parseInt(position));

            Intent editSettings = new Intent(getContext(), EditGuestNetwork.class);
            editSettings.putExtra("GUEST_INFO", network.getGuestInfo());

            getContext().startActivity(editSettings);
            // Set only after the editor activity has been started.
            HomeFragment.pendingRegistration = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when the list changes.
        return position;
    }


    /**
     * Get a View that displays the data at the specified position in the data set. The row
     * is inflated from the layout given to the constructor and its views are cached in a
     * {@link GuestNetworkHolder} stored in the row's tag.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //  One instance of a GuestNetworkHolder will be saved inside the row View tag.
        final GuestNetworkHolder holder;

        if (convertView == null) {
            //  Inflate the row view
            convertView = activity.getLayoutInflater().inflate(layoutId, null, true);

            //  Read necessary views from the row
            holder = new GuestNetworkHolder();

            holder.title = convertView.findViewById(R.id.network_title);
            holder.subtitle = convertView.findViewById(R.id.network_description);

            holder.detailsLayout = convertView.findViewById(R.id.details);

            holder.actionText = convertView.findViewById(R.id.edit_action);

            holder.statusText = convertView.findViewById(R.id.more_info);
            holder.statusLayout = convertView.findViewById(R.id.status);

            //  Save the views in a holder; set in view's tag
            convertView.setTag(holder);
        } else {
            //  If view wasn't null; simply read from holder and return modified view
            holder = (GuestNetworkHolder) convertView.getTag();
        }

        // The tag is rewritten on every bind, so a recycled row's button reports the row's current
        // position.
        holder.actionText.setTag(position);
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();

                openGuestEditor(tag, networks.get(position));
            }
        });

        holder.title.setText(networks.get(position).getSsid());
        // Shows the password. The router-type branch below replaces it with a security label for
        // networks without a password.
        holder.subtitle.setText(networks.get(position).getPassword());


        holder.detailsLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CharSequence actions[] = new CharSequence[]{
                        activity.getString(R.string.show_sms),
                        activity.getString(R.string.show_email)
                    };

                    try {
                        ((MainActivity)activity).logNavigation("From: GuestWifiSSIDList:onItemClick() --> WiFiDetailsActivity");
                    } catch (Exception e) {
                        //  The hosting activity may not be a MainActivity
                    }

                    // The password is included only when the mode is neither Unencrypted nor Open;
                    // otherwise only the SSID is shared.
                    if((networks.get(position).getSecurityMode() != WifiSecurity.SecurityMode.Unencrypted)&&
                        (networks.get(position).getSecurityMode() != WifiSecurity.SecurityMode.Open))
                    {
                        shareText = AppStatusApplication.getInstance().getApplicationContext().
                                getResources().getString(R.string.show_sms_alt)+networks.get(position).getSsid();
                        shareText  = shareText  + "  " + activity.getString(R.string.password)+": "+networks.get(position).getPassword();
                    }
                    else
                    {
                        shareText = AppStatusApplication.getInstance().getApplicationContext().
                                getResources().getString(R.string.show_sms_alt2)+networks.get(position).getSsid();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.share_network_to));
                    builder.setItems(actions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ((MainActivity)activity).logNavigation("From: GuestWifiSSIDList:onScroll() --> WiFiDetailsActivity");

                            // which follows the order of actions: 0 is SMS, anything else is
                            // email.
                            if(which == 0)
                            {
                                Uri uri = Uri.parse("smsto:");
                                Intent mIntent = new Intent(Intent.ACTION_SENDTO,uri);

                                mIntent.putExtra("sms_body", shareText);
                                // NEW_TASK starts the messaging app in its own task.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(mIntent);
                            }
                            else
                            {
                                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);

                                // The recipient is left empty for the user to fill in. The subject
                                // and body are URI-encoded so spaces and symbols survive the
                                // mailto URI.
                                String uriText = "mailto:" + Uri.encode("")
                                      +"?subject="+Uri.encode(activity.getString(R.string.smail_subject))
                                      +"&body="+Uri.encode(shareText);
                                Uri uri = Uri.parse(uriText);
                                mailIntent.setType("message/rfc822");
                                mailIntent.setData(uri);

                                activity.startActivity(Intent.createChooser(mailIntent, "Send mail...").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        );

        // Intel and RDK routers treat Open as having no password; all other router types treat
        // Unencrypted as having no password.
        switch (DeviceTypeResolver.resolve(new AppPreferences(activity).getRouterType())) {
            case INTEL_DEVICE:
            case RDK_DEVICE:
                if(networks.get(position).getSecurityMode() != WifiSecurity.SecurityMode.Open) {
                    holder.statusText.setText(activity.getResources().getString(R.string.password_protected));
                    holder.statusLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.statusText.setText(activity.getResources().getString(R.string.no_password));
                    holder.subtitle.setText(activity.getResources().getString(WifiSecurity.SecurityMode.Open.getLabelRes()));
                }
                break;

            default:
                if(networks.get(position).getSecurityMode() != WifiSecurity.SecurityMode.Unencrypted) {
                    holder.statusText.setText(activity.getResources().getString(R.string.password_protected));
                    holder.statusLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.statusText.setText(activity.getResources().getString(R.string.no_password));
                    holder.subtitle.setText(activity.getResources().getString(WifiSecurity.SecurityMode.Unencrypted.getLabelRes()));
                }

                break;
        }

        return convertView;
    }
}
