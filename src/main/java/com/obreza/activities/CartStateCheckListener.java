/*
 * Forwards each checked-state change of a compound button to the static
 * ReviewAndPayPage.setTvCartState, passing along the page, button, index, view and label fixed at
 * construction.
 */
package com.obreza.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

public final class CartStateCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final String label;
	private final View view;
	private final int index;
	private final Button button;
	private final ReviewAndPayPage page;

	public CartStateCheckListener(ReviewAndPayPage page, Button button,
			int index, View view, String label) {
		super();
		this.page = page;
		this.button = button;
		this.index = index;
		this.view = view;
		this.label = label;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The constructor's values come first and the event's button and checked state last.
		ReviewAndPayPage.setTvCartState(page, button, index, view, label, buttonView, isChecked);
	}
}
