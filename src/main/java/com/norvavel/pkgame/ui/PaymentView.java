/*
 * Shows a page holding only a header titled "payment", appends it to the shared flipper and makes
 * it current. As in the other views, getInstance rebinds the single static instance to the latest
 * activity and flipper.
 */
package com.norvavel.pkgame.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;

public class PaymentView extends AbsView {
	private static PaymentView VIEW = new PaymentView();

	private PaymentView() {
	}

	public static synchronized PaymentView getInstance(PKGame _activity,
			ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	public void display() {
		this.checkAdState();

		View top = this.createTopView("payment");
		LinearLayout layout = this.createLinearLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		layout.addView(top);

		_main.addView(layout);
		_main.showNext();
	}

	@Override
	public String getViewId() {
		return "";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}

}
