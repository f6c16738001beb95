/*
 * Shows a name field and a row of colour swatches built from COLORS, then saves the category
 * through DBAdapt. The field color holds the choice: a swatch tap sets it, or the catImage extra
 * when editing, and markColor puts a check mark on the matching swatch. saveCategory requires a
 * non-empty name, then adds or updates the category.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Adds a category ("entryType" "new") or changes one ("update", with "catId", "catName" and
 * "catImage"): its name and its colour. A renamed category's bills and recurrent entries follow.
 */
public class EditCategory extends SherlockActivity {

	/**
	 * Hex colours offered as swatches; a new category starts with the first one.
	 */
	static final String[] COLORS = { "#5d8aa8", "#e52b50", "#ffbf00", "#a4c639", "#915c83",
			"#007fff", "#00cc99", "#f46e6e" };
	Context cxt;
	CurrencyReturn cr = new CurrencyReturn();
	EditText editcategory_name;
	LinearLayout editcategory_colors;
	String entryType, catId, oldName, color = COLORS[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcategory);
		cxt = this;
		editcategory_name = (EditText) findViewById(R.id.editcategory_name);
		editcategory_colors = (LinearLayout) findViewById(R.id.editcategory_colors);
		entryType = getIntent().getStringExtra("entryType");
		if ("update".equals(entryType)) {
			catId = getIntent().getStringExtra("catId");
			oldName = getIntent().getStringExtra("catName");
			// If the stored colour is not in COLORS, no swatch is marked until one is tapped, and
			// saving keeps the stored value.
			color = getIntent().getStringExtra("catImage");
			editcategory_name.setText(oldName);
		}
		for (final String c : COLORS) {
			TextView swatch = new TextView(cxt);
			// Zero width with weight 1 gives each swatch an equal share of the row.
			swatch.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			swatch.setBackgroundColor(Color.parseColor(c));
			swatch.setTextColor(Color.WHITE);
			// The tag carries the swatch's colour, so markColor compares against it directly.
			swatch.setTag(c);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					color = c;
					markColor();
				}
			});
			editcategory_colors.addView(swatch);
		}
		markColor();
		findViewById(R.id.editcategory_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveCategory();
			}
		});
	}

	private void markColor() {
		for (int i = 0; i < editcategory_colors.getChildCount(); i++) {
			TextView swatch = (TextView) editcategory_colors.getChildAt(i);
			// The comparison ignores case, so a stored #5D8AA8 still marks the #5d8aa8 swatch.
			swatch.setText(swatch.getTag().toString().equalsIgnoreCase(color) ? "\u2713" : "");
		}
	}

	private void saveCategory() {
		String name = editcategory_name.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(cxt, getResources().getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
			return;
		}
		DBAdapt db = AddBills.openDatabase(cxt);
		if ("update".equals(entryType)) {
			db.updateSubCategory(catId, name, color);
			// Bills and recurrent entries keep the category as a name, so a rename is copied to
			// them with the old name as the key. A colour-only change skips this.
			if (!name.equals(oldName)) {
				db.updateSubCategoryInBills(oldName, name);
				db.updateSubCategoryInRecurrent(oldName, name);
			}
		} else {
			db.addCategory(name, color);
		}
		db.close();
		finish();
	}
}
