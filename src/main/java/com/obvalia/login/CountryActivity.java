/*
 * Shows a list of countries and returns the tapped one to the caller. initData loads the list from
 * CountryManager, and initViews hands that list to a CountryAdapter, so initData must run first.
 * onDestroy unregisters the adapter's listener.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.login.model.Country;

import country.CountryManager;

import java.util.ArrayList;

/**
 * Lists countries from CountryManager. A tap returns the chosen country in the "CountryCode"
 * extra with RESULT_OK.
 */
public class CountryActivity extends BaseActivity {
    private ListView countryList;
    private CountryAdapter countryAdapter;
    /**
     * Raw list as returned by CountryManager; the adapter casts its items to Country when one is
     * tapped.
     */
    private ArrayList countries;

    /**
     * 启动Activity
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, CountryActivity.class);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected boolean initData() {
        countries = CountryManager.getInstance().getCountryList();
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_login;
    }

    @Override
    protected void getViews() {
        countryList = findViewById(R.id.screenList);
    }

    @Override
    protected void initViews() {
        countryAdapter = new CountryAdapter(this, countries);
        countryList.setAdapter(countryAdapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter's count are ignored, so only real adapter rows
                // return a result.
                if (position < countryAdapter.getCount()) {
                    Intent intent = new Intent();
                    Country country = (Country) countryAdapter.getItem(position);
                    // The string code and the code are concatenated with no separator; a string
                    // code of "AB" and a code of "12" give "AB12".
                    intent.putExtra("CountryCode", country.countryStringCode() + country.code());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter exists only if initViews ran, so the null check covers teardown before that
        // point.
        if (countryAdapter != null) {
            countryAdapter.unregisterListener();
        }
    }
}
