/*
 * Lists countries for an adapter-backed list, showing each row's Chinese or default name depending
 * on the device language, and redraws itself when CountryManager reports new data.
 */
package com.obvalia.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtils;

import com.obvalia.login.model.Country;

import country.CountryManager;

import java.util.ArrayList;

/**
 * Every instance registers itself with the CountryManager singleton when constructed; call
 * unregisterListener when the list is done with.
 */
public class CountryAdapter extends BaseAdapter implements CountryManager.CountryDataListener {

    private final Context context;
    /**
     * Kept by reference as passed in, not copied, so changes made to the caller's list appear on
     * the next redraw.
     */
    private final ArrayList countries;

    public CountryAdapter(Context context, ArrayList<Country> countries) {
        this.context = context;
        this.countries = countries;
        CountryManager.getInstance().addListener(this);
    }

    public void unregisterListener() {
        CountryManager.getInstance().removeListener(this);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than throwing.
        return null == countries ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the name view is looked up
        // only when a row is first inflated.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(LoginLayoutIds.countryItemLayout, null);
            holder.nameView = convertView.findViewById(LoginViewIds.countryNameId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Country country = (Country) getItem(position);
        // The language check runs on every bind, so a row picks countryCn or country afresh each
        // time it is shown.
        if(DeviceUtils.isChineseLanguage()) {
            holder.nameView.setText(country.countryCn());
        } else {
            holder.nameView.setText(country.country());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView nameView;
    }

    @Override
    public void onCountryDataUpdate() {
        this.notifyDataSetChanged();
    }
}
