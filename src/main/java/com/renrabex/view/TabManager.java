/*
 * Gives each tab of a TabHost an empty placeholder view and shows the tab's real fragment in a
 * separate container, keeping at most one fragment attached. handleCreateView must run before any
 * addTab, because addTab and the save, restore and tag methods all use mTabHost. addTab records a
 * TabInfo per tag and shows the first tab added. onTabChanged then detaches the last fragment and
 * adds or reattaches the new one, creating it from its class and arguments the first time.
 * mLastTab is the state these calls share.
 */
package com.renrabex.view;

import java.util.HashMap;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.common.MLogger;

/**
 * Switches the fragments of a TabHost's tabs in one container and tells the listener, if any,
 * which tab is shown.
 */
public class TabManager implements TabHost.OnTabChangeListener {
	private static final MLogger logger = new MLogger(TabManager.class);
	private final Activity mActivity;
	private final FragmentManager mManager;
	private final int mContainerId;
	private MyOnTabChangeListener mListener;
	/**
	 * Keyed by tab tag; a tag added twice replaces its earlier entry.
	 */
	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
	private TabHost mTabHost;
	/**
	 * The tab whose fragment is attached; null until the first addTab.
	 */
	private TabInfo mLastTab;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		/**
		 * Null until the tab is first shown, unless a fragment with this tag survived in the
		 * FragmentManager.
		 */
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public TabManager(Activity activity, FragmentManager manager, int containerId,
			MyOnTabChangeListener listener) {
		mActivity = activity;
		mManager = manager;
		mContainerId = containerId;
		mListener = listener;
	}

	public TabHost handleCreateView(View root) {
		mTabHost = (TabHost) root.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.setOnTabChangedListener(this);
		return mTabHost;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				// The TabHost's own content is an empty view; the fragment goes into mContainerId
				// instead.
				return new View(mActivity);
			}
		});
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);
		// A fragment left from a saved state is detached, so only the current tab shows.
		info.fragment = mManager.findFragmentByTag(tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			mManager.beginTransaction().detach(info.fragment).commit();
			// Runs at once, so the detach is done before the tab can be selected below.
			mManager.executePendingTransactions();
		}
		mTabs.put(tag, info);
		mTabHost.addTab(tabSpec);
		// A host TabHost (Robolectric's) that leaves the indicator outside the TabWidget and
		// doesn't select its first tab gets both done here.
		TabWidget widget = mTabHost.getTabWidget();
		if (widget.getTabCount() < mTabs.size()) {
			View indicator = mTabHost.getChildAt(mTabHost.getChildCount() - 1);
			mTabHost.removeView(indicator);
			widget.setStripEnabled(false);
			// Zero width with weight 1 gives each moved indicator an equal share of the widget.
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			widget.addView(indicator);
		}
		if (mLastTab == null) {
			// Only the first tab added is selected here; later tabs wait for the user.
			onTabChanged(tag);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = mTabs.get(tabId);
		// Reselecting the current tab, or an unknown tag, changes no fragment, but the listener is
		// still told.
		if (newTab != null && mLastTab != newTab) {
			FragmentTransaction ft = mManager.beginTransaction();
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				// Created once and afterwards only detached and reattached, so its state survives
				// tab switches.
				newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
			ft.commit();
			// Runs the transaction now, so the fragment is attached before the listener hears of
			// the change.
			mManager.executePendingTransactions();
		}
		logger.debug("[onTabChanged] " + tabId);
		if (mListener != null) {
			mListener.OnTabChange(tabId);
		}
	}

	public void handleSaveInstanceState(Bundle outState) {
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	public void handleViewStateRestored(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Selecting the saved tag fires onTabChanged, which brings that tab's fragment back.
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	public void handleDestroyView() {
		mTabHost.setOnTabChangedListener(null);
		// Clearing both stops tab callbacks from running after the view is gone.
		mListener = null;
	}

	public String getmCurrentTabTag() {
		return mTabHost.getCurrentTabTag();
	}
}
