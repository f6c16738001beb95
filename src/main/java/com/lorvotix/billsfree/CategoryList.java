/*
 * Shows the stored categories as a list and lets the user pick one, edit one, add one or swap
 * one's position with another. On each onResume, showList reads the categories from DBAdapt into
 * three parallel arrays of names, ids and image keys, keeping one entry per name, and hands them
 * to a new Demo adapter. Tapping a row returns the chosen name to the calling activity and
 * finishes. Tapping a row's more cell opens showCategoryDialog, which can open EditCategory or
 * showMoveDialog. The adapter, the click handler and the dialogs all index these arrays, so
 * showList must have run first.
 */
package com.lorvotix.billsfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//This is to displays list of available Categories

public class CategoryList extends SherlockActivity implements AdapterView.OnItemClickListener {

	ListView category_listview;
	/**
	 * Glyph shown in every row's more cell, decoded once in onCreate from an HTML character
	 * reference.
	 */
	String moreicon;
	Cursor c;
	Context cxt;
	/**
	 * Parallel arrays rebuilt by showList: index i of each array holds the name, id and image key
	 * of the same category.
	 */
	String[] catarray, catidarray,catimgarray;
	/**
	 * Each method that uses the database assigns a fresh DBAdapt here, then opens and closes it
	 * within the same call.
	 */
	DBAdapt db;
	CurrencyReturn cr = new CurrencyReturn();
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu(menu);
		return true;
	}

	private void createMenu(Menu menu) {
		// Shown in the action bar at all times; onOptionsItemSelected maps this id to opening
		// EditCategory in "new" mode.
		MenuItem mnu1 = menu.add(0, R.id.ID_ACTION_EDIT, 0, getResources().getString(R.string.add));
		{
			mnu1.setIcon(R.drawable.add_btn);
			mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// The home (up) button closes the screen, the add item opens an empty editor, and any
		// other item goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
                case R.id.ID_ACTION_EDIT:
                    Intent i = new Intent(CategoryList.this, EditCategory.class);
                    i.putExtra("entryType", "new");
                    startActivity(i);
                    return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylist);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Enables the up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		cxt = this;

		category_listview = (ListView) this.findViewById(R.id.category_listview);

		moreicon = Html.fromHtml("<font  >&#926;</font>").toString();
		// Only the click listener is set here; the rows are filled later by showList from
		// onResume.
		category_listview.setOnItemClickListener(this);

	}

	protected void addCategory() {
		Intent ii = new Intent(this, EditCategory.class);
		ii.putExtra("entryType", "new");
		startActivity(ii);

	}

	/**
	 * The three arguments come from the parallel arrays at the tapped row's position.
	 */
	public void showCategoryDialog(final String rowid,final String name,final String catimg) {

		final CharSequence[] items = { getResources().getString(R.string.update), getResources().getString(R.string.move_position) };

		AlertDialog.Builder builder = new AlertDialog.Builder(CategoryList.this);

		builder.setTitle(name);
		builder.setIcon(cr.getCategoryBackgroundByColor(cxt, catimg));

		// Passing -1 preselects nothing. Choice 0 opens the editor in "update" mode with this
		// category's id, name and image key; choice 1 opens the swap dialog. Either choice
		// dismisses this dialog.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item==0) {

					Intent ii = new Intent(CategoryList.this, EditCategory.class);
					ii.putExtra("catId", rowid);
					ii.putExtra("catName", name);
					ii.putExtra("entryType", "update");
					ii.putExtra("catImage", catimg);
					startActivity(ii);

				}
				else if(item==1)
				{
					showMoveDialog(rowid,name);
				}
				dialog.dismiss();

			}
		});

		Dialog ad = builder.create();
		ad.show();
	}
	// lets the user swap the category's position with another category

	public void showMoveDialog(final String catid,String catname) {

	

		AlertDialog.Builder builder = new AlertDialog.Builder(CategoryList.this);

		builder.setTitle(getResources().getString(R.string.swap_with));

		// The names come from catarray, and the picked index is looked up in catidarray; this
		// works because the arrays are parallel. After the swap, showList reloads the rows in
		// their new order.
		builder.setSingleChoiceItems(catarray, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				
			    cr.replaceCategoryId(cxt, catid, catidarray[item]);
				dialog.dismiss();
				showList();

			}
		});

		Dialog ad = builder.create();
		ad.show();
	}
	/**
	 * A failure in createDataBase is only logged, and the method still opens the database, deletes
	 * the row and refreshes the list.
	 */
	public void deleteCategory(String cat, String rowId) {

		db = new DBAdapt(CategoryList.this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.deleteCategory(rowId);
		db.close();

		showList();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes catarray directly, which matches the rows because the adapter's
		// count is catarray.length.
		sendResult(catarray[position]);

	}

	public void sendResult(String cat) {
		Intent r = new Intent();
		r.putExtra("Selectedcat", cat);
		// The chosen name is returned under the extra "Selectedcat" with result code 2.
		setResult(2, r);
		finish();

	}

	@SuppressWarnings("unchecked")
	public void showList() {

		// These three lists are always appended together, so one index refers to the same category
		// in all of them.
		List<String> catlist = new ArrayList<String>();
		List<String> catidlist = new ArrayList<String>();
		List<String> catimglist = new ArrayList<String>();
		db = new DBAdapt(CategoryList.this);
		try {
			db.createDataBase();
		} catch (IOException e) {

			e.printStackTrace();
		}
		db.openDataBase();

		// For each category name, get the category details

		c = db.getCategoriesName();
		Cursor cur;
		// For each name, the category's detail rows are read, where column 0 is the id, column 1
		// the name and column 2 the image key. Only the first row for each name is kept; for
		// example, two rows named "Food" yield a single entry.
		if (c.getCount() > 0)
			if (c.moveToFirst())
				do {
					cur = db.getCategoryDetailsByName(c.getString(0).toString());
					if (cur.getCount() > 0)
						if (cur.moveToFirst())
							do {
								if (!catlist.contains(cur.getString(1).toString())) {
									catlist.add(cur.getString(1).toString());
									catidlist.add(cur.getString(0).toString());
									catimglist.add(cur.getString(2).toString());

								}
							} while (cur.moveToNext());
					if (cur != null) {
						cur.close();
					}
				} while (c.moveToNext());
		catarray = new String[catlist.size()];
		catarray = catlist.toArray(catarray);

		catidarray = new String[catidlist.size()];
		catidarray = catidlist.toArray(catidarray);
		
		catimgarray=new String[catimglist.size()];
		catimgarray=catimglist.toArray(catimgarray);

		// Both cursors and the database are closed before the adapter is set, because the adapter
		// reads only the arrays.
		c.close();
		db.close();
		// A new adapter is set on every call, so changes from a swap, a delete or a return from
		// the editor show up at once.
		category_listview.setAdapter(new Demo(this));

	}

	/**
	 * Counts and draws rows straight from the outer arrays. getItem returns null and getItemId
	 * returns 0, so rows are identified only by their position.
	 */
	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {
			return catarray.length;
		}

		public Object getItem(int position) {
			return null;

		}

		public long getItemId(int position) {
			return 0;
		
		}

		// inflate a row for each category

		public View getView(final int pos, View convertView, ViewGroup parent) {

			// A fresh row view is inflated on every call; convertView is not reused.
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.category_listview_layout, null);

			TextView categoryname_listview = (TextView) v.findViewById(R.id.categoryname_listview);
			TextView categorymore_listview = (TextView) v.findViewById(R.id.categorymore_listview);
			TextView delitem_listview = (TextView) v.findViewById(R.id.delitem_listview);

			String catname = catarray[pos];

			delitem_listview.setVisibility(View.VISIBLE);
			// The badge shows the name's first character on a background chosen from the
			// category's image key.
			delitem_listview.setText(catname.substring(0, 1));
			
			delitem_listview.setBackgroundDrawable(cr.getCategoryBackgroundByColor(cxt, catimgarray[pos]));

			categorymore_listview.setText(moreicon);

			// pos is final, so it is captured here and the dialog opens for this row's category.
			categorymore_listview.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {


					showCategoryDialog(catidarray[pos], catarray[pos],catimgarray[pos]);

				}
			});

			categoryname_listview.setText(catname);

			return v;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here makes edits saved in EditCategory appear when the user comes back.
		showList();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
