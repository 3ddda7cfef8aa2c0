/*
 * Base for tab-hosting activities that lets subclasses block the back key and keeps back presses
 * and state saving from failing. Back handling is gated by a flag that setBackEnable changes; when
 * enabled, a throwing super.onBackPressed falls back to finish(). After state is saved, reflection
 * walks up to the ancestor simply named Activity and calls noteStateNotSaved on its mFragments
 * object. Analytics is preloaded before the framework onCreate runs.
 */
package com.alvevel.business.app;

import android.app.TabActivity;
import android.os.Bundle;

import app.ads2.AnalyticsFacade;
import app.util.Logger2;

import java.lang.reflect.Field;

/**
 * 以Tab作为窗口切换的Activity。主要设置子窗口可以截取下一级返回按钮。设置方法：通过setBackEnable()修改mBackEnable变量值。
 */
public abstract class BaseTabActivity extends TabActivity{
	protected boolean mBackEnable = true;

	/**
	 * 暴力调用 FragmentManager mStateSaved = false;
	 */
	private void noteFragmentsStateNotSaved() {
		try {
			final Class<?> myObjectClass = getClass();
			Class<?> superClass = myObjectClass;
			// 顺着父类找，直到找到Activity为止，再取其mFragments成员
			do {
				// If no ancestor is named Activity, getSuperclass eventually yields null and the
				// name check throws, which the catch below absorbs.
				superClass = superClass.getSuperclass();
			} while (FRAGMENT_ACTIVITY_SIMPLE_NAME.equals(superClass.getSimpleName()) == false);

			final String fName = "mFragments";
			final Field fFragments = superClass.getDeclaredField(fName);
			fFragments.setAccessible(true);

			final Object mFragments = fFragments.get(this);
			final Class<?> fragmentManager = mFragments.getClass();

			final String mName = "noteStateNotSaved";
			fragmentManager.getDeclaredMethod(mName).invoke(mFragments);

			Logger2.debug("Successful call for noteStateNotSaved!!!");
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger2.error("Exception on worka FM.noteStateNotSaved");
		}
	}

	public boolean isBackEnable() {
		return mBackEnable;
	}

	@Override
	public void onBackPressed() {
		if(!mBackEnable)
			return;

		try{
			super.onBackPressed();
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AnalyticsFacade.preload();
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs after super so it clears the saved flag that saving the state has just set.
		noteFragmentsStateNotSaved();
	}

	public void setBackEnable(boolean backEnable) {
		this.mBackEnable = backEnable;
	}

	private static final String FRAGMENT_ACTIVITY_SIMPLE_NAME = "Activity";
}
