/*
 * A titleless spinning progress dialog that taps outside cannot close, labelled with the
 * wait_dialog_title string resource looked up through the given context.
 */
package com.melvetia.commissionshop.ben.utils.utils.dialog;

import android.content.Context;
import android.view.Window;

import com.melvetia.commissionshop.R;

public class WaitDialog extends android.app.ProgressDialog {

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);			  //去除标题
		setCanceledOnTouchOutside(false);									//点击外部不可取消
		setProgressStyle(STYLE_SPINNER);									//圆形进度条
		setMessage(context.getText(R.string.wait_dialog_title));
	}

}
