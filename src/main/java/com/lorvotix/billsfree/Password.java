/*
 * Shows a numeric keypad dialog that guards the way to MenusActivity with the stored password.
 * onCreate reads the saved password from CurrencyReturn, sizes the keys and text from the screen
 * width, and attaches Demo, which builds one button per btns label. Digit keys append to
 * psswdInput and C clears it. OK compares the typed text with the saved value, then opens
 * MenusActivity on a match or shows a toast if it differs.
 */
package com.lorvotix.billsfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class Password extends Activity {

	Context cxt;

	GridView psswdButtons;

	int btnwidth, btnheight;

	/**
	 * The order matters: the click switch treats position 9 as C and position 11 as OK.
	 */
	String btns[] = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"C", "0", "OK" }; // these names will be displayed in the buttons

	TextView psswdInput;

	String savedData;

	CurrencyReturn cr;
	float fontsize;

	public Password() {
		cr = new CurrencyReturn();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.password);

		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		cxt = this;

		psswdButtons = (GridView) findViewById(R.id.psswdButtons);

		psswdInput = (TextView) findViewById(R.id.psswdInput);

		savedData = cr.getPassword(cxt);

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);

		// Widths below 500 px get key font 18, otherwise 26. The input text is 4% of the width and
		// each key is a square of width/6, so 480 px gives 19 and 80.
		int screenwidth = d.getWidth();
		if (screenwidth < 500)
			fontsize = 18;
		else
			fontsize = 26;

		psswdInput.setTextSize((int) (screenwidth * 0.04));

		btnheight = screenwidth / 6;
		btnwidth = screenwidth / 6;

		psswdButtons.setAdapter(new Demo(this));
	}

	public class Demo extends BaseAdapter {

		private Context mContext;

		private View.OnClickListener mOnButtonClick;

		public Demo(Context c) {
			mContext = c;
		}

		public void setOnButtonClickListener(View.OnClickListener listener) {
			mOnButtonClick = listener;
		}

		@Override
		public int getCount() {

			return btns.length;
		}

		@Override
		public Object getItem(int position) {

			return 0;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Button btn;
			// Styling is applied only to new buttons, and every branch gives the same look. A
			// recycled button keeps its style, and its label and listener are set again below for
			// the current position.
			if (convertView == null) {
				btn = new Button(mContext);
				btn.setTextSize(fontsize);
				btn.setLayoutParams(new GridView.LayoutParams(btnheight,
						btnheight));

				btn.setTextColor(Color.parseColor("#5c5c5c"));

				if (btns[position].equals("C")) {
					btn.setTextColor(Color.BLACK);
					btn.setBackgroundResource(R.drawable.keypad1);

				} else if (btns[position].equals("OK")) {
					btn.setTextColor(Color.BLACK);
					btn.setBackgroundResource(R.drawable.keypad1);

				} else {
					btn.setTextColor(Color.BLACK);
					btn.setBackgroundResource(R.drawable.keypad1);
				}

			} else {
				btn = (Button) convertView;
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The switch keys off the position rather than the label, so it depends on the
					// btns order.
					switch (position) {
					case 11:
						String input = psswdInput.getText().toString();

						// This is an exact string match against the value read in onCreate; a
						// mismatch leaves the typed digits in place.
						if (input.equals(savedData)) {

							startIntent();

						} else {

							String incor_passwd = getResources().getString(R.string.incorrect_passwd);
							
							Toast.makeText(getBaseContext(),
									incor_passwd, Toast.LENGTH_SHORT).show();
						}

						break;

					case 9:

						psswdInput.setText("");
						break;
					default:
						psswdInput.append(btns[position]);
						break;
					}
				}
			});

			btn.setText(btns[position]);

			return btn;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back does nothing, so the keypad can't be dismissed with it.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Starts the menu screen; this activity is not finished here.
	 */
	private void startIntent() {

		Intent i = new Intent(this, MenusActivity.class);
		startActivity(i);
	}
}
