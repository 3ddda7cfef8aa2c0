/*
 * Abstract base for a card module on a page: it holds the host activity, the root view group the
 * module draws into, and the module's current data. Its hooks for activity results, data updates,
 * show, hide and scroll do nothing here, so a subclass overrides only the ones it needs.
 */
package com.alvevel.reading.overseas.card.controller;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.alvevel.reading.overseas.card.model.CardModuleData;

import com.alvevel.business.app.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CardModuleController {
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public void onModuleDataUpdated(@NotNull CardModuleData data) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onScroll(@NotNull NestedScrollView scrollView) {
    }

    @NotNull
    public final BaseActivity getActivity() {
        return this.activity;
    }

    @NotNull
    public final CardModuleData getModuleData() {
        return this.moduleData;
    }

    /**
     * This only replaces the reference and redraws nothing, so a subclass that swaps data, as
     * onModuleDataUpdated does, must rebind its views itself.
     */
    public final void setModuleData(@NotNull CardModuleData moduleData) {
        this.moduleData = moduleData;
    }

    public CardModuleController(@NotNull BaseActivity activity, @NotNull ViewGroup rootView, @NotNull CardModuleData moduleData) {
        super();
        this.activity = activity;
        this.rootView = rootView;
        this.moduleData = moduleData;
    }

    @NotNull
    private BaseActivity activity;
    @NotNull
    private ViewGroup rootView;
    @NotNull
    private CardModuleData moduleData;
}
