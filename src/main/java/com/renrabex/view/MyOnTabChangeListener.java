/*
 * Callback type that reports a tab change by its tag string.
 */
package com.renrabex.view;

public interface MyOnTabChangeListener {
	public void OnTabChange(String tabTag);
}
