package com.telvivex.xiaozhansdk30.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * A dialog asking for one line of text. Its positive button does not close it: the caller
 * dismisses it when the text is accepted. The negative button closes it.
 */
public class EditAlertDialog extends AlertDialog {

	private final EditText editText;

	protected EditAlertDialog(Context context) {
		super(context);
		editText = new EditText(context);
		// The EditText is the dialog's whole content.
		setView(editText);
	}

	public static class Builder {
		private final EditAlertDialog dialog;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			dialog = new EditAlertDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		/** The text to edit, or with hint true, the hint shown while the field is empty. */
		public Builder setEditContent(String content, boolean hint) {
			if (hint) {
				dialog.editText.setHint(content);
			} else {
				dialog.editText.setText(content);
			}
			return this;
		}

		public Builder setInputType(int inputType) {
			dialog.editText.setInputType(inputType);
			return this;
		}

		public String getEditContent() {
			// Read this after the user has typed, for example from the positive listener.
			return dialog.editText.getText().toString();
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			// A null listener still creates the button. The real listener is attached in show(),
			// because a listener given to setButton is followed by closing the dialog.
			dialog.setButton(BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			// The negative button keeps the default: it runs listener, then closes the dialog.
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public EditAlertDialog show() {
			dialog.show();
			if (positiveListener != null) {
				// getButton returns the button only once show() has built the dialog, so this must
				// come after dialog.show().
				dialog.getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveListener.onClick(dialog, BUTTON_POSITIVE);
					}
				});
			}
			return dialog;
		}
	}
}
