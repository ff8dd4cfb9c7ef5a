/*
 * A titleless horizontal progress-bar dialog that outside taps cannot close; callers supply
 * message and progress.
 */
package com.melvetia.commissionshop.ben.utils.utils.dialog;

import android.content.Context;
import android.view.Window;

public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setProgressStyle(STYLE_HORIZONTAL);			//水平进度条
	}

}
