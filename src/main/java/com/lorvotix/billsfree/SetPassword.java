/*
 * Shows a numeric keypad that asks for a password twice and, when both entries match, stores it in
 * the default shared preferences under "password". Demo builds the keypad as a grid of twelve
 * buttons from btns. The first flag and temppsswd carry the first entry across the two OK presses.
 */
package com.lorvotix.billsfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class SetPassword extends Activity {
	Context cxt;
	/**
	 * Order matters: onClick treats index 9 as clear and index 11 as OK, and every other index
	 * appends its label.
	 */
	String[] btns = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0",
			"OK" };
	GridView psswdButtons;
	TextView psswdInput;
	float fontsize;
	int btnheight, btnwidth;
	boolean first;
	String temppsswd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);
		// Sizes the window to its content instead of filling the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cxt = this;
		psswdButtons = (GridView) findViewById(R.id.psswdButtons);
		psswdInput = (TextView) findViewById(R.id.psswdInput);
		first = true;
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int screenwidth = d.getWidth();
		// Screens under 500 pixels wide get 18sp button text, wider ones 26sp.
		if (screenwidth < 500) {
			fontsize = 18f;
		} else {
			fontsize = 26f;
		}
		// Input text scales with screen width, e.g. 480 px gives (int) 19.2 = 19.
		psswdInput.setTextSize((int) (0.04 * screenwidth));
		// Keys are one sixth of the screen width, e.g. 80 px on a 480 px screen. Only btnheight is
		// used, for both sides.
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

		public int getCount() {
			return btns.length;
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a keypad button for each entry in btns
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Button btn;
			// Size and colours are set only on new buttons, so recycled ones keep theirs. The
			// listener and label are reset on every call, so a reused button acts for its new
			// position.
			if (convertView == null) {

				btn = new Button(mContext);

				btn.setTextSize(fontsize);

				btn.setLayoutParams(new AbsListView.LayoutParams(btnheight,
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

				public void onClick(View v) {

					switch (position) {
					case 9:
						psswdInput.setText("");
						break;
					case 11:
						// On the first OK, empty input only shows a warning. Otherwise the entry
						// is kept in temppsswd, the field is cleared and the hint changes to the
						// re-enter prompt.
						if (first) {
							if (psswdInput.getText().toString().equals("")) {
								String enterpasswd = getResources().getString(
										R.string.enter_password);
								Toast.makeText(getBaseContext(), enterpasswd,
										Toast.LENGTH_SHORT).show();

							} else {
								String reenterpasswd = getResources()
										.getString(R.string.reenterpasswd);
								Toast.makeText(getBaseContext(), reenterpasswd,
										Toast.LENGTH_SHORT).show();
								temppsswd = psswdInput.getText().toString();
								psswdInput.setText("");
								first = false;
								psswdInput.setHint(reenterpasswd);

							}
						} else {
							// On the second OK, a mismatch only shows a warning and leaves first
							// false, so each retry is compared with the same first entry.
							if (psswdInput.getText().toString()
									.equals(temppsswd)) {
								setPassword(temppsswd);
								Toast.makeText(
										getBaseContext(),
										getResources()
												.getString(R.string.enabled),
										Toast.LENGTH_SHORT).show();
								finish();

							} else {
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.password_notmatch),
										Toast.LENGTH_SHORT).show();
							}
						}
						break;
					default:
						psswdInput.append(btns[position]);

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

	protected void setPassword(String temppsswd) {

		SharedPreferences prefs2 = PreferenceManager
				.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the value is stored before finish closes the activity.
		prefs2.edit().putString("password", temppsswd).commit();

	}
}
