/*
 * Hosts the app's screens as fragments inside one activity. Each menu row's position picks both
 * the fragment in showScreen and the title from menuitems. Choosing a row swaps that fragment into
 * content_frame and hides the menu. The home button only toggles the menu list's visibility.
 */
package com.lorvotix.billsfree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Main screen: a side menu over a content frame that holds the chosen screen. The action bar's
 * home button shows and hides the menu.
 */
public class MenusActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener {

	ListView menu_list;
	String[] menuitems;
	CurrencyReturn cr = new CurrencyReturn();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menus);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This order must match the cases in showScreen: position 0 is home, 1 bills, and so on up
		// to 5 settings.
		menuitems = new String[] { getString(R.string.home), getString(R.string.bills),
				getString(R.string.statistics), getString(R.string.recurrent_bills),
				getString(R.string.payees), getString(R.string.settings) };
		menu_list = (ListView) findViewById(R.id.menu_list);
		menu_list.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_row, menuitems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				// The row background is looked up from CurrencyReturn each time a row is drawn.
				row.setBackgroundResource(cr.getSlideBarBackground(MenusActivity.this));
				return row;
			}
		});
		menu_list.setOnItemClickListener(this);
		// On a restore the fragment manager brings back the last fragment itself, so only a fresh
		// start shows home.
		if (savedInstanceState == null) {
			showScreen(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showScreen(position);
		menu_list.setVisibility(View.GONE);
	}

	private void showScreen(int position) {
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new Bills();
			break;
		case 2:
			fragment = new PieChartMain();
			break;
		case 3:
			fragment = new RecurrentList();
			break;
		case 4:
			fragment = new Payees();
			break;
		case 5:
			fragment = new SettingsAcitivity();
			break;
		// Position 0, and any position without its own case, shows HomeActivity.
		default:
			fragment = new HomeActivity();
			break;
		}
		// replace removes the fragment that was in content_frame. Nothing goes on the back stack,
		// so Back leaves the activity rather than returning to the previous screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		setTitle(menuitems[position]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			menu_list.setVisibility(menu_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
