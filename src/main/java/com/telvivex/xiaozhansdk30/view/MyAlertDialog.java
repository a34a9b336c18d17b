/*
 * Builds and shows a confirmation dialog in fluent style: the Builder creates its one dialog up
 * front and each setter writes straight into it, so the setters may be called in any order before
 * show(), which displays that same dialog and returns it.
 */
package com.telvivex.xiaozhansdk30.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirmation dialog: a title, a message, and a positive and a negative button. A
 * button given no listener just closes the dialog.
 */
public class MyAlertDialog extends AlertDialog {

	protected MyAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private final MyAlertDialog dialog;

		public Builder(Context context) {
			this.context = context;
			// The dialog exists from the moment the Builder is made, so each Builder is tied to
			// exactly one dialog, and every show() call returns that same instance.
			this.dialog = new MyAlertDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		/**
		 * The resource-id overloads resolve the text through the builder's context and then
		 * delegate to the string versions.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		public MyAlertDialog show() {
			dialog.show();
			return dialog;
		}
	}
}
