/*
 * Shows a custom on-screen keyboard in a dialog pinned to the bottom of the window and limits the
 * number typed into an EditText. The constructor inflates the layout, passes the KeyboardView and
 * field to KeyboardUtil, sizes the window, moves the cursor to the end and attaches setRegion's
 * watcher. The other instance methods only act on that dialog.
 */
package com.torsavel.Tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.torsavel.GlobalConfig;
import com.torsavel.R;

public class KeyboardDialog {
	private EditText carNumber_edt;
	private KeyboardUtil keyboard;
	/**
	 * Static, so every instance shares it; each construction overwrites it with the field's
	 * untrimmed text length.
	 */
	public static int index;
	private Dialog mDialog;

	public KeyboardDialog(Context context, EditText carNumber_edt,
			final int MAX_MARK, final int MIN_MARK) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.keyboard_dialog, null);
		KeyboardView keyboardView = (KeyboardView) view
				.findViewById(R.id.keyboard_view);
		keyboard = new KeyboardUtil(context, carNumber_edt, keyboardView);

		mDialog = new Dialog(context, R.style.selectorDialog);
		mDialog.setContentView(view);

		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = GlobalConfig.mWinwidth;
		dialogWindow.setGravity(Gravity.BOTTOM);

		// The edited attributes take effect only once written back to the window.
		dialogWindow.setAttributes(lp);

		this.carNumber_edt = carNumber_edt;
		carNumber_edt.setSelection(carNumber_edt.getText().toString().trim()
				.length());
		index = carNumber_edt.getText().toString().length();
		setRegion(context, this.carNumber_edt, MAX_MARK, MIN_MARK);
	}

	public void showKeyBoardDialog() {
		mDialog.show();

	}

	public void hideKeyboardDialog() {
		mDialog.cancel();
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		mDialog.setOnCancelListener(onCancelListener);
	}

	public static void setRegion(final Context context, final EditText et,
			final int MAX_MARK, final int MIN_MARK) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reacts only to edits starting at the third character or later, and -1 for either
				// bound turns the check off; non-numeric text is left alone here.
				if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
					int num;
					try {
						num = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if (num > MAX_MARK) {
						String s1 = String.valueOf(MAX_MARK);
						et.setText(s1);
					} else if (num < MIN_MARK) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int markVal;
				// With MIN_MARK 10 and MAX_MARK 100, 150 becomes 100 with a toast and the cursor
				// after its three digits, 5 becomes 10, and 57 rounds down to 50; non-numeric text
				// counts as 0.
				if (s != null && !s.toString().equals("") && MIN_MARK != -1
						&& MAX_MARK != -1) {
					try {
						markVal = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						markVal = 0;
					}
					if (markVal > MAX_MARK) {
						Toast.makeText(context,
								"剩余可购买" + MAX_MARK + "人次", Toast.LENGTH_SHORT)
								.show();
						// setText runs this watcher again with the corrected value.
						et.setText(String.valueOf(MAX_MARK));
						et.setSelection(String.valueOf(MAX_MARK).length());
					} else if (markVal < MIN_MARK) {
						et.setText(String.valueOf(MIN_MARK));

					} else if (MIN_MARK>1&&markVal % MIN_MARK != 0) {
						// round down to a multiple of MIN_MARK
						markVal = markVal - (markVal % MIN_MARK);
						et.setText(String.valueOf(markVal));
					}
				}
			}
		});

	}

}
