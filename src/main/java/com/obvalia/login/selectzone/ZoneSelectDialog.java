/*
 * Bottom dialog that lists countries from CountryCache with their dialing codes, grouped under
 * letter headers and reachable through a letter sidebar. onCreateView binds views and listeners
 * and then builds the list. loadZones turns each Country into an ItemBean, sortAndGroup inserts
 * one header per first letter, and the same itemBeans list is handed to ZoneListAdapter. A tapped
 * country is passed to the host activity chosen by the "from_where" argument, which is read in
 * onActivityCreated, and then the dialog closes.
 */
package com.obvalia.login.selectzone;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvalia.login.FindPasswordInputPhoneNumberActivity;
import com.obvalia.login.InputPhoneNumberActivity;
import com.obvalia.login.LandingActivity;
import com.obvalia.login.LoginActivity;
import com.obvalia.login.LoginDrawableIds;
import com.obvalia.login.LoginLayoutIds;
import com.obvalia.login.LoginStyleIds;
import com.obvalia.login.LoginViewIds;
import com.obvalia.login.ModifyPhoneNumberActivity;
import com.obvalia.login.country.CountryCache;
import com.obvalia.login.model.Country;
import com.obvalia.login.model.ItemBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ZoneSelectDialog extends DialogFragment implements View.OnClickListener {

    private ListView zoneListView;
    private ImageView closeButton;
    /**
     * Values 1 to 5 pick the host activity callback in the item click handler. Any other value,
     * including the default 0 when there are no arguments, only dismisses.
     */
    private int fromWhere;
    /**
     * Filled in place by loadZones and sortAndGroup and shared with the adapter, so it holds both
     * country rows and header rows.
     */
    private List<ItemBean> itemBeans = new ArrayList<>();

    private ZoneListAdapter adapter;
    private MyLetterSortView letterSortView;
    private ArrayList<Country> countries;

    //分组
    private void sortAndGroup(List<ItemBean> data) {
        logItems(data);

        // For each first letter, only the index where that letter first appears in the list is
        // kept.
        Map<Character, Integer> tagMap = new ArrayMap<>();
        for (int i = 0; i < data.size(); i++) {
            char tag = data.get(i).getSortLetters().charAt(0);
            if (!tagMap.containsKey(tag)) {
                tagMap.put(tag, i);
            }
        }
        //下面插入tag header
        for (Map.Entry entry : tagMap.entrySet()) {
            Character key = (Character) entry.getKey();
            Integer value = (Integer) entry.getValue();
            Log.i("zone_list", "key --> " + key + " , position --> " + value);
            // Header rows are built from the letter alone. Each insert shifts later indices by
            // one. For example, with A→0 and B→2 over [Albania, Algeria, Belgium], inserting A
            // first leaves B between Albania and Algeria. The sort that follows is what settles
            // each header's final place.
            data.add(value, new ItemBean(key.toString(), key.toString()));
        }
        //顺序排序
        Collections.sort(data, new ItemBeanComparator());
        logItems(data);
    }

    private void initViews(View v) {
        zoneListView = v.findViewById(LoginViewIds.lvZone);
        closeButton = v.findViewById(LoginViewIds.close);
        letterSortView = v.findViewById(LoginViewIds.right_letter);
    }

    private void loadZones(){
        itemBeans.clear();

        countries = CountryCache.getInstance().getCountries();
        for (int i = 0; i < countries.size(); ++i) {
            Country country = countries.get(i);
            ItemBean itemBean = new ItemBean();
            itemBean.setZoneCode("+" + country.code());
            // Only the first character of the country name becomes the sort letter, so an empty
            // name would throw here.
            itemBean.setSortLetters(String.valueOf(country.country().charAt(0)));
            itemBean.setCountyrName(country.country());
            itemBean.setDomain(country.countryStringCode());
            itemBeans.add(itemBean);
        }
        Collections.sort(itemBeans, new ItemBeanComparator());
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        letterSortView.setOnTouchingLetterChangedListener(new MyLetterSortView.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // The touched letter is mapped to a list position through the adapter. A result of
                // -1 means there is no section for that letter, and the list is then left where it
                // is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    zoneListView.setSelection(position);
                }
            }
        });
        zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Rows with id 999 are ignored: nothing is selected, no callback runs and the
                // dialog stays open.
                if (id == 999L) {
                    return;
                }
                // The chosen ItemBean goes to the activity that matches fromWhere. A host of
                // another type makes the cast throw ClassCastException.
                adapter.setSelectedPosition(position);
                if (fromWhere == 1) {
                    ((InputPhoneNumberActivity) getActivity()).onZoneSelected((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 2) {
                    ((LoginActivity) getActivity()).onZoneSelected((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 3) {
                    ((FindPasswordInputPhoneNumberActivity) getActivity()).onZoneSelected((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 4) {
                    ((ModifyPhoneNumberActivity) getActivity()).onZoneSelected((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 5) {
                    ((LandingActivity) getActivity()).showPhoneZone((ItemBean) adapter.getItem(position));
                }
                dismiss();
            }
        });
    }


    private void logItems(List<ItemBean> data) {
        Log.i("zone_list", "------------------------------------");
        for (int i = 0; i < data.size(); i++) {
            ItemBean itemBean = data.get(i);
            Log.i("zone_list", "itemBean --> " + itemBean.toString());
        }
        Log.i("zone_list", "------------------------------------");
    }

    /**
     * adapter is created here, after bindListeners has run. This works because the listeners only
     * read it later, when the sidebar is touched or a row is clicked.
     */
    protected void setupList() {
        loadZones();
        sortAndGroup(itemBeans);
        zoneListView.setDividerHeight(0);
        adapter = new ZoneListAdapter(getActivity(), itemBeans);
        zoneListView.setAdapter(adapter);
    }

    /**
     * Marks the fragment as shown through DialogFragment's private mDismissed and mShownByMe
     * flags, ignoring any reflection failure. It then commits with commitAllowingStateLoss, so a
     * show after the activity has saved its state does not throw.
     */
    public void show(FragmentManager fm, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {

        }

        FragmentTransaction t = fm.beginTransaction();
        t.add(this, tag);
        t.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read after onCreateView has already built the list. It is only used later, in the
            // item click handler.
            fromWhere = bundle.getInt("from_where");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close icon is registered with this listener.
        if (id == LoginViewIds.close) {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Requested before the content view is set, since window features must be requested
            // before then.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setDimAmount(0.5f);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Keys are never consumed, so back still cancels the dialog.
                    return false;
                }
            });
        }
        View v = inflater.inflate(LoginLayoutIds.select_zone_dialog_layout, container, false);
        initViews(v);
        bindListeners();
        setupList();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Applied in onStart once the window exists: full width, bottom gravity, BookListDialog
        // animations, and a height in pixels taken from the display metrics.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getResources().getDrawable(LoginDrawableIds.fragment_dialog_background));
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = LoginStyleIds.BookListDialog;
            params.gravity = Gravity.BOTTOM;
            params.width = width;
            //目前的做法是和屏幕同高
            params.height = getContext().getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(params);
        }
    }
}
