/*
 * Shows a bottom dialog that lists countries with dial codes, grouped under letter header rows,
 * with a side letter bar for jumping. onCreateView inflates the layout, wires the listeners and
 * builds the list, and onActivityCreated then reads which screen opened it. Picking a row marks it
 * in the adapter, posts a ZONE_SELECTED event on EventBus carrying the row, hands the row to the
 * host activity chosen by fromWhere, and closes the dialog. showAllowingLoss adds the fragment
 * with a commit that is allowed after the host's state is saved.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvalia.login.FindPasswordInputPhoneNumberActivity;
import com.obvalia.login.InputPhoneNumberActivity;
import com.obvalia.login.LandingActivity;
import com.obvalia.login.LoginActivity;
import com.obvalia.login.LoginDrawableIds;
import com.obvalia.login.LoginExtraResourceIds;
import com.obvalia.login.LoginLayoutIds;
import com.obvalia.login.LoginViewIds;
import com.obvalia.login.ModifyPhoneNumberActivity;
import com.obvalia.login.model.Country;
import com.obvalia.login.model.ItemBean;

import app.util.TypedValue2;

import country.CountryManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CountryZoneDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * A raw list of ItemBean rows, both country rows and letter headers, which is passed to the
     * adapter in initData.
     */
    private List items = new ArrayList<>();
    private ZoneListAdapter adapter;
    private ListView listView;
    private ImageView closeView;
    private MyLetterSortView letterSortView;
    /**
     * Set from the "from_where" argument and 0 when that is absent, in which case a selection only
     * posts the event.
     */
    private int fromWhere;
    private ArrayList countries;

    /**
     * Records, for each first sort letter, the index of its first row in the already sorted list,
     * then inserts a header ItemBean for each letter at that index. For example, [Albania,
     * Algeria, Brazil] maps A to 0 and B to 2. Each insert shifts the later rows, so the final
     * order comes from the closing sort with the same comparator; Collections.sort is stable, so
     * rows that compare equal keep their inserted order.
     */
    private void insertLetterHeaders(List items) {
        logItems(items);

        ArrayMap letterMap = new ArrayMap();

        for (int i = 0; i < items.size(); i++) {
            ItemBean itemBean = (ItemBean) items.get(i);
            char first = itemBean.getSortLetters().charAt(0);
            if (!letterMap.containsKey(first)) {
                letterMap.put(first, i);
            }
        }

        Iterator<Map.Entry<Character, Integer>> iterator = letterMap.entrySet().iterator();
        while (null != iterator && iterator.hasNext()) {
            Map.Entry<Character, Integer> entry = iterator.next();
            Character key = entry.getKey();
            Integer value = entry.getValue();

            Log.i("devuser", "key --> " + key + " , position --> " + value);

            // Header rows carry the letter as both sort letter and name, and have no zone code or
            // domain.
            items.add(value, new ItemBean(key.toString(), key.toString()));
        }

        Collections.sort(items, new ItemBeanComparator());

        logItems(items);
    }

    private void buildItems() {
        // Clearing first means a repeated call does not duplicate rows.
        items.clear();

        countries = CountryManager.getInstance().getCountries();
        for (int i = 0; i < countries.size(); i++) {
            Country item = (Country) countries.get(i);
            ItemBean itemBean = new ItemBean();
            // The dial code gets a plus prefix, so code "44" becomes "+44". The sort letter is the
            // first character of the English name.
            itemBean.setZoneCode("+" + item.code());
            itemBean.setSortLetters(String.valueOf(item.country().charAt(0)));
            itemBean.setCountyrName(item.country());
            itemBean.setDomain(item.countryStringCode());
            items.add(itemBean);
        }

        Collections.sort(items, new ItemBeanComparator());
    }

    private void logItems(List items) {
        Log.i("devuser", "------------------------------------");
        for (int i = 0; i < items.size(); i++) {
            Log.i("devuser", "itemBean --> " + ((ItemBean) items.get(i)).toString());
        }
        Log.i("devuser", "------------------------------------");
    }

    private void findView(View view) {
        listView = view.findViewById(LoginViewIds.zoneList);
        closeView = view.findViewById(LoginViewIds.zoneClose);
        letterSortView = view.findViewById(LoginViewIds.zoneLetterSort);
    }

    private void initView() {
        closeView.setOnClickListener(this);

        letterSortView.setOnTouchingLetterChangedListener(
                new MyLetterSortView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Looks up the first row for the touched letter. A result of -1 means no
                        // row sits under that letter, so the list stays where it is. adapter is
                        // read at touch time, after initData has set it.
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            listView.setSelection(position);
                        }
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long l) {
                // Row id 999 is how header rows are told apart here, so it must match the ids the
                // adapter returns for them.
                if (l == 999L) { // 虚位字母表头
                    return;
                }

                // Each branch below casts getActivity() to the screen type its code stands for, so
                // the caller must pass the code that matches its own activity.
                adapter.setSelectedPosition(position);

                // The event reaches every EventBus subscriber before the host activity gets its
                // direct callback.
                TypedValue2 typedValue2 = new TypedValue2(ZoneEventType.ZONE_SELECTED);
                typedValue2.setValue(adapter.getItem(position));
                EventBus.getDefault().post(typedValue2);

                // 输入手机号
                if (fromWhere == 1) {
                    ((InputPhoneNumberActivity) getActivity())
                            .onItemBeanSelected((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 2) { // 登录
                    ((LoginActivity) getActivity())
                            .onItemBeanSelected((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 3) { // 找回密码
                    ((FindPasswordInputPhoneNumberActivity) getActivity())
                            .onItemSelected((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 4) { // 修改手机号
                    ((ModifyPhoneNumberActivity) getActivity())
                            .showZoneItem((ItemBean) adapter.getItem(position));
                } else if (fromWhere == 5) { // 未登录引导页
                    ((LandingActivity) getActivity())
                            .onItemSelected((ItemBean) adapter.getItem(position));
                }

                // Closes the dialog after any selection, whichever screen handled it.
                dismiss();
            }
        });
    }

    /**
     * Must run after findView, since it sets the adapter on listView. buildItems sorts the rows
     * before insertLetterHeaders runs, and that step needs them in order to find each letter's
     * first row.
     */
    protected void initData() {
        buildItems();
        insertLetterHeaders(items);

        listView.setDividerHeight(0);
        adapter = new ZoneListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, but the click listener reads fromWhere only when a row is
        // tapped, so the value is in place by then.
        Bundle bundle = getArguments();
        if (null != bundle) {
            fromWhere = bundle.getInt("from_where");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == LoginViewIds.zoneClose) {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When getDialog() is null, the window setup is skipped. requestWindowFeature has to come
        // before the dialog's content is set, which happens after onCreateView returns. The key
        // listener returns false, leaving back and other keys to the dialog's default handling.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setDimAmount(0.5f);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return false;
                }
            });
        }

        View contentView = inflater.inflate(LoginLayoutIds.zoneSelectDialog, container, false);
        findView(contentView);
        initView();
        initData();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Height is set to the display height in pixels, for example 1920 on a 1920-pixel-tall
        // screen, so the sheet rises from the bottom and covers the screen.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(getResources().getDrawable(LoginDrawableIds.dialogBackground));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = LoginExtraResourceIds.bottomDialogAnimation;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Sets the private DialogFragment flags that show() would set, so dismiss and state handling
     * treat the dialog as shown. It then adds the fragment with commitAllowingStateLoss, so it can
     * be shown even after the host has saved its state. If the fields are not found, the exception
     * is ignored and the fragment is still added.
     */
    public void showAllowingLoss(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            // 反射失败了也没办法，继续吧
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
