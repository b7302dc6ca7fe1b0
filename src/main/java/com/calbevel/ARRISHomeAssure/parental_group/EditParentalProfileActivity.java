/*
 * Creates or edits a parental profile and writes it into the profile list held by
 * AppStatusApplication. The profile under edit lives in public static fields so child screens such
 * as AddConnectedDeviceActivity can change it directly. onCreate resets those fields and switches
 * to edit mode when the intent carries a profile. Each onResume rebuilds the device, block-rule,
 * web-keyword and search-keyword lists from currentProfile, so changes made on other screens
 * appear on return. Saving validates the name, stores the profile, clears the statics and
 * finishes; deleting asks for confirmation first.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.BlockRuleAdapter;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.ProfileDeviceAdapter;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.SearchKeywordAdapter;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.WebKeywordAdapter;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.wifi.BlockRule;
import com.calbevel.ARRISHomeAssure.wifi.ParentalProfile;

import java.util.ArrayList;
import java.util.List;

public class EditParentalProfileActivity extends BaseActivity {

    /**
     * Shared with other activities. It is reset in setupScreen and set to null after a successful
     * save, so it only holds the profile between those two points.
     */
    public static ParentalProfile currentProfile = new ParentalProfile();
    /**
     * Reset and nulled together with currentProfile, but the block-rule list shown comes from
     * currentProfile.getBlockRules(), not from this field.
     */
    public static List<BlockRule> blockRules = new ArrayList<>();
    /**
     * The keyword lists that the add buttons grow. In edit mode they are taken from the profile
     * being edited; otherwise they are fresh lists that are set into currentProfile on the first
     * add.
     */
    public static ArrayList<String> webKeywords = new ArrayList<>();
    public static ArrayList<String> searchKeywords = new ArrayList<>();

    EditText etProfileName;
    TextView tvTitle;
    Button ivSave;
    RecyclerView rvProfileDeviceList;
    RecyclerView rvBlockRuleList;
    RecyclerView rvWebKeywordList;
    RecyclerView rvSearchKeywordList;
    RelativeLayout rlDeleteButton;
    private View dialogView;
    private AlertDialog dialog;
    private ProfileDeviceAdapter profileDeviceAdapter;
    private BlockRuleAdapter blockRuleAdapter;
    private WebKeywordAdapter webKeywordAdapter;
    private SearchKeywordAdapter searchKeywordAdapter;

    /**
     * Taken from AppStatusApplication.getScanResults() in setupScreen and written back with
     * setScanResults after a save or delete.
     */
    private ArrayList<ParentalProfile> profileList = new ArrayList<>();
    private ParentalProfile editingProfile = new ParentalProfile();
    private boolean isEditing = false;
    /**
     * Index in profileList of the profile being edited, read from the "ProfilePosition" extra with
     * 0 as the default. Both save in edit mode and delete use it.
     */
    private int profilePosition=0;
    /**
     * Cap on each keyword list. With 4 entries an add makes 5; at 5 the add shows the limit
     * message instead.
     */
    private int maxKeywords = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parental_profile);
        ButterKnife.bind(this);
        setupScreen();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps an open delete dialog from outliving the activity's window.
        super.onDestroy();
        if (null != dialog) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from the add-device or add-rule screens. Each
        // list is rebuilt with a new adapter over the current contents of currentProfile.
        setupDeviceList();
        setupBlockRuleList();
        setupWebKeywordList();
        setupSearchKeywordList();
    }

    private void setupBlockRuleList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        blockRuleAdapter = new BlockRuleAdapter(this, currentProfile.getBlockRules());
        rvBlockRuleList.setLayoutManager(linearLayoutManager);
        rvBlockRuleList.setItemAnimator(new DefaultItemAnimator());
        rvBlockRuleList.setAdapter(blockRuleAdapter);
        blockRuleAdapter.notifyDataSetChanged();
    }

    private void setupDeviceList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        profileDeviceAdapter = new ProfileDeviceAdapter(this, currentProfile.getDevices());
        rvProfileDeviceList.setLayoutManager(linearLayoutManager);
        rvProfileDeviceList.setItemAnimator(new DefaultItemAnimator());
        rvProfileDeviceList.setAdapter(profileDeviceAdapter);
        profileDeviceAdapter.notifyDataSetChanged();
    }

    private void setupWebKeywordList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        webKeywordAdapter = new WebKeywordAdapter(this, currentProfile.getWebKeywords());
        rvWebKeywordList.setLayoutManager(linearLayoutManager);
        rvWebKeywordList.setItemAnimator(new DefaultItemAnimator());
        // Sizing the view cache to the keyword count lets up to that many off-screen rows keep
        // their views instead of going back to the recycled pool.
        rvWebKeywordList.setItemViewCacheSize(currentProfile.getWebKeywords().size());
        rvWebKeywordList.setAdapter(webKeywordAdapter);
        webKeywordAdapter.notifyDataSetChanged();
    }

    private void setupSearchKeywordList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        searchKeywordAdapter = new SearchKeywordAdapter(this, currentProfile.getSearchKeywords());
        rvSearchKeywordList.setLayoutManager(linearLayoutManager);
        rvSearchKeywordList.setItemAnimator(new DefaultItemAnimator());
        rvSearchKeywordList.setItemViewCacheSize(currentProfile.getSearchKeywords().size());
        rvSearchKeywordList.setAdapter(searchKeywordAdapter);
        searchKeywordAdapter.notifyDataSetChanged();
    }

    public void onClickAddBlockRule() {
        // The keyboard is hidden before the child screen starts. That screen edits currentProfile,
        // and onResume shows the result.
        AppUtils.hideKeyboard(this);
        startActivity(new Intent(this, AddBlockRulesActivity.class));
    }

    public void onClickAddDevice() {
        AppUtils.hideKeyboard(this);
        startActivity(new Intent(this, AddConnectedDeviceActivity.class));
    }

    public void onClickAddSearchKey() {

        // Each add appends an empty string as a new blank row, stores the list in currentProfile
        // and rebuilds the adapter. The web-keyword add below follows the same steps and shows the
        // same limit message.
        if (searchKeywords.size() < maxKeywords) {
            AppUtils.hideKeyboard(this);
            EditParentalProfileActivity.searchKeywords.add("");
            EditParentalProfileActivity.currentProfile.setSearchKeywords(EditParentalProfileActivity.searchKeywords);

            setupSearchKeywordList();
        }else
        {
            showMessage(this, getResources().getString(R.string.search_key_word_max), false);
        }
    }

    public void onClickAddWebKeyword() {
        if (webKeywords.size() < maxKeywords) {
            AppUtils.hideKeyboard(this);
            EditParentalProfileActivity.webKeywords.add("");
            EditParentalProfileActivity.currentProfile.setWebKeywords(EditParentalProfileActivity.webKeywords);

            setupWebKeywordList();
        }else
        {
            showMessage(this, getResources().getString(R.string.search_key_word_max), false);
        }
    }

    public void onClickCancel() {
        finish();
    }

    public void onClickDelete() {
        showDeleteDialog(getString(R.string.confirmation_delete_message));
    }

    public void onClickSaveProfile() {
        saveProfile();
        AppUtils.hideKeyboard(this);
    }

    private void saveProfile() {
        // The name is trimmed before the length check, so "  Kids  " counts as 4 characters.
        // ValidationUtils receives the field and the label text from tv_profile_name, and any
        // error it returns is shown before the 32-character limit is tested.
        String profileName = etProfileName.getText().toString().trim();
        CharSequence err_msg = ValidationUtils.validateField(etProfileName,
                ((TextView) findViewById(R.id.tv_profile_name)).getText().toString());
        if (err_msg != null) {
            etProfileName.setError(err_msg);
        }else if (profileName.length()>32) {
            etProfileName.setError(getResources().getString(R.string.profile_name_max));
        }else {

            currentProfile.setName(profileName);
            currentProfile.setBlockRules(currentProfile.getBlockRules());
            currentProfile.setDevices(currentProfile.getDevices());

            // In edit mode the entry at profilePosition is replaced; otherwise the profile is
            // appended. Either way the whole list is then handed back to AppStatusApplication.
            if (isEditing) {
                profileList.set(profilePosition, currentProfile);
            } else {
                profileList.add(currentProfile);
            }
            AppStatusApplication.getInstance().setScanResults(profileList);
            // Cleared only after currentProfile has been put into the list, since the list holds
            // that same object.
            currentProfile = null;
            blockRules = null;
            webKeywords = null;
            finish();
        }
    }

    private void setupScreen() {
        etProfileName.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        tvTitle.setText(R.string.parental_profile);
        ivSave.setVisibility(View.VISIBLE);
        // The statics are reset on every create, so data left by an earlier visit does not carry
        // into a new profile.
        currentProfile = new ParentalProfile();
        blockRules = new ArrayList<>();
        webKeywords = new ArrayList<>();
        searchKeywords = new ArrayList<>();
        profileList = AppStatusApplication.getInstance().getScanResults();
        ivSave.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        // A profile passed under "parentalProfileEdit" turns on edit mode. It becomes
        // currentProfile, its keyword lists become the lists the add buttons grow, and its name
        // fills the field.
        if (getIntent().getSerializableExtra("parentalProfileEdit") != null) {
            isEditing = true;
            editingProfile = (ParentalProfile) getIntent().getSerializableExtra("parentalProfileEdit");
            profilePosition = getIntent().getIntExtra("ProfilePosition", 0);
            currentProfile = editingProfile;
            webKeywords = currentProfile.getWebKeywords();
            searchKeywords = currentProfile.getSearchKeywords();
            etProfileName.setText(currentProfile.getName());
            setupDeviceList();
            setupBlockRuleList();

        }
        // The delete control is shown only in edit mode, so delete is reached only with an index
        // taken from the intent.
        rlDeleteButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }

    public void showDeleteDialog(String textMessage) {
        // Any earlier dialog is dismissed before a new one replaces the field, so at most one is
        // open.
        if (null != dialog) {
            dialog.dismiss();
        }
        dialogView = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);

        TextView link_addMessage = dialogView.findViewById(R.id.delete_msg);
        Button link_ok = dialogView.findViewById(R.id.btn_confirm_delete);
        link_ok.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        Button link_cancel = dialogView.findViewById(R.id.add_close);
        link_cancel.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        link_ok.setText(getResources().getString(R.string.delete_device_action));
        link_cancel.setVisibility(View.VISIBLE);


        link_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirming removes the entry at profilePosition, stores the shortened list and
                // closes this screen.
                dialog.dismiss();
                profileList.remove(profilePosition);
                AppStatusApplication.getInstance().setScanResults(profileList);
                finish();
            }
        });
        link_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        link_addMessage.setText(textMessage);
        // Not cancelable, so back or an outside tap leaves the dialog open; only its two buttons
        // close it.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


}
