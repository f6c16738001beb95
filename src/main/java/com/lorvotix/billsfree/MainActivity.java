/*
 * Draws a bar chart of bill amounts between two dates taken from the launching intent, in one of
 * five modes chosen by its "graph" extra, which is matched against string resources. onCreate
 * reads the extras, hides the labels for the side not drawn, then chart() calls one loader. Each
 * loader opens the database, collects the x-axis names into xaxis_array, sums amounts per name
 * into incomeValues or expenseValues, stores the largest sum in highest, and calls updateSizeInfo.
 * updateSizeInfo scales each sum to a pixel height and sets a bsAdapter on the horizontal list,
 * whose rows read those same activity fields. The sums, highest and height arrays must therefore
 * be filled before updateSizeInfo runs.
 */
package com.lorvotix.billsfree;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * Horizontal Bar Chart of bills
 */
public class MainActivity extends SherlockActivity {
	private LinearLayout lay;
	/**
	 * Sums per x-axis entry, index-aligned with xaxis_array in the single-sided modes; in the type
	 * mode each array holds one value.
	 */
	private Double[] incomeValues,expenseValues;
	/**
	 * Usable screen height in pixels, set in onCreate; updateSizeInfo scales bars to 75% of it.
	 */
	int screenheight;
	/**
	 * Bar heights in pixels, parallel to expenseValues and incomeValues; a loader allocates only
	 * the arrays its mode draws.
	 */
	private int expheight[],incheight[];
	/**
	 * Largest sum in the current chart, the divisor that makes the tallest bar fill the chart
	 * height.
	 */
	private double highest;
	String currysmbol;
	CurrencyReturn cr;
	Context cxt;
	DBAdapt db;
	HorizontalListView listview;
	/**
	 * array holds the bill type names from the billtype_array resource; getPayablevsReceivable
	 * reads its first two entries.
	 */
	private String[] array,acct_array;
	/**
	 * Column labels; their count is the adapter's item count.
	 */
	String[] xaxis_array;
	Button go;
	TextView accountnum_yaxis, incomeLabel1, incomeLabel2, expenseLabel1, expenseLabel2;
	RelativeLayout graphlayout, chartlayout;
	/**
	 * Mode name from the intent's "graph" extra, compared against string resources in chart,
	 * setGraphVisibility, updateSizeInfo and the adapter.
	 */
	private String graph;
	String fromdate,todate;
	/**
	 * One rotation animation shared by the x-axis label and every row's amount labels.
	 */
	RotateAnimation rotate;

	/**
	 * The action bar's Up button closes the activity; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.main);
		cxt=this;
		array = getResources().getStringArray(R.array.billtype_array);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		cr=new CurrencyReturn();
		currysmbol=cr.getCurrencySymbol(cxt);
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// For example, an 800-pixel display gives 800 - 100 - 20 = 680 usable pixels.
		screenheight = d.getHeight()-d.getHeight()/8 - 20;

		lay = (LinearLayout) findViewById(R.id.linearlay);
		listview = (HorizontalListView) findViewById(R.id.listview);
		accountnum_yaxis = (TextView) findViewById(R.id.accountnum_yaxis);
		incomeLabel1 = (TextView) findViewById(R.id.a1);
		incomeLabel2 = (TextView) findViewById(R.id.a2);
		expenseLabel1 = (TextView) findViewById(R.id.a4);
		expenseLabel2 = (TextView) findViewById(R.id.a5);
		fromdate = getIntent().getStringExtra("fromdate");
		todate = getIntent().getStringExtra("todate");
		graph = getIntent().getStringExtra("graph");
		TextView amount_x = (TextView) findViewById(R.id.amount_xaxis); 
		chartlayout = (RelativeLayout) findViewById(R.id.chartlayout);
		graphlayout = (RelativeLayout) findViewById(R.id.graphlayout);
		// Loaded before chart runs, because the adapter's rows reuse this field.
		rotate = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotation);
		amount_x.setAnimation(rotate);
		// Needs the labels found above; the type mode matches neither branch, so both label pairs
		// stay visible.
		setGraphVisibility(graph);
		// The loaders read the fromdate and todate fields directly rather than these arguments.
		chart(fromdate,todate);

	}
	/*
	 * hide the income or expense text labels depending on the graph to be generated
	 */
	private void setGraphVisibility(String graph) {
		if(graph.equals(getResources().getString(R.string.categories_payable)) || graph.equals(getResources().getString(R.string.payees))) {
			incomeLabel1.setVisibility(View.GONE);
			incomeLabel2.setVisibility(View.GONE);
			}
		else if(graph.equals(getResources().getString(R.string.categories_receivable)) || graph.equals(getResources().getString(R.string.payers))){
			expenseLabel1.setVisibility(View.GONE);
			expenseLabel2.setVisibility(View.GONE);
		}
	}
	/**
	 * A graph value matching none of the five names loads nothing, and the list gets no adapter.
	 */
	public void chart(String fromDate,String toDate) {
		if (graph.equals(getResources().getString(R.string.type))) {
			getPayablevsReceivable();
		}
		else if (graph.equals(getResources().getString(R.string.categories_payable))){
			getCategoriesPayable();	
		}
		else if(graph.equals(getResources().getString(R.string.categories_receivable))) {
			getCategoriesReceivable();	
		}
		else if(graph.equals(getResources().getString(R.string.payees))) {
			getPayees();	
		}
		else if(graph.equals(getResources().getString(R.string.payers))) {
			getPayers();	
		}
		
	}
	/**
	 * Sums receivable amounts for each distinct payer between the dates, fetching rows with
	 * getsBillsByPayeeAndDate and keeping only those of the receivable type.
	 */
	private void getPayers() {
		db = new DBAdapt(this);
		try {
			// A failing createDataBase only prints its trace; openDataBase still runs.
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor trans = null;
		ArrayList<Double> id_inc=new ArrayList<Double>();
		ArrayList<String> id_cat = new ArrayList<String>();
		double in=0;
		String amt;

		Cursor cur = db.getsDistinctPayersFromBillsBetweenDates(fromdate, todate);
		// With no names, nothing is summed and updateSizeInfo never runs, so the list keeps no
		// adapter.
		if(cur.getCount()>0) {
			if (cur.moveToFirst()) {
				do {	        		
					String name = cur.getString(0).toString();
					// Drops repeated names while keeping query order, so each xaxis_array index
					// lines up with the sum added for it below.
					if(!id_cat.contains(name))
						id_cat.add(name);
				}while (cur.moveToNext());
			}
			xaxis_array = id_cat.toArray(new String[id_cat.size()]);
			for (int i =0; i<xaxis_array.length; i++) {
				trans=db.getsBillsByPayeeAndDate(xaxis_array[i],fromdate,todate);
				String temp, t_type;
				if (trans.getCount()>0) {
					if (trans.moveToFirst()) {
						do {		
							// Only the text before the first ';' is used as the amount, and a
							// comma becomes a dot so parseDouble accepts it: "12,50" parses as
							// 12.5.
							temp = trans.getString(2).toString();
							if(temp.contains(";"))
								amt=trans.getString(2).toString().split(";")[0];
							else
								amt=trans.getString(2).toString();
							t_type=trans.getString(1).toString();	
							amt = amt.replace(",", ".");
							// Rows of other types are skipped, so a payer whose rows are all
							// payable gets a zero-height bar.
							if(t_type.equals(getResources().getString(R.string.receivable))) {
								double x = Double.parseDouble(amt);
								in = in+x;
							}
						}while (trans.moveToNext());
					}
				}
				trans.close();
				// The sum is added even when zero, keeping id_inc aligned with xaxis_array, and is
				// reset before the next name.
				id_inc.add(in);
				in = 0;
			}
			incomeValues=id_inc.toArray(new Double[id_inc.size()]);
			double i1 = Collections.max(Arrays.asList(incomeValues));
			highest=i1;
			incheight = new int[incomeValues.length];
			updateSizeInfo();
		}

		// trans stays null when no names were found, hence the check.
		if (trans!=null)
			trans.close();
		if (cur!=null)
			cur.close();
		db.close();
	}
	/**
	 * Same flow as getPayers, but over distinct payable categories, fetched with
	 * getsBillsByCatAndDate and keeping payable rows, filling expenseValues and expheight.
	 */
	private void getCategoriesPayable() {
		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor trans = null;
		ArrayList<Double> id_exp=new ArrayList<Double>();
		ArrayList<String> id_cat = new ArrayList<String>();
		double ex=0;
		String amt;

		Cursor cur = db.getsDistinctPayableCatFromBillsBetweenDates(fromdate, todate);
		if(cur.getCount()>0) {
			if (cur.moveToFirst()) {
				do {	        		
					String name = cur.getString(0).toString();
					if(!id_cat.contains(name))
						id_cat.add(name);
				}while (cur.moveToNext());
			}
			xaxis_array = id_cat.toArray(new String[id_cat.size()]);
			for (int i =0; i<xaxis_array.length; i++) {
				trans=db.getsBillsByCatAndDate(xaxis_array[i],fromdate,todate);
				String temp, t_type;
				if (trans.getCount()>0) {
					if (trans.moveToFirst()) {
						do {		
							temp = trans.getString(2).toString();
							if(temp.contains(";"))
								amt=trans.getString(2).toString().split(";")[0];
							else
								amt=trans.getString(2).toString();
							t_type=trans.getString(1).toString();	
							amt = amt.replace(",", ".");
							// Receivable bills of the same category are skipped here.
							if(t_type.equals(getResources().getString(R.string.payable))) {
								double x = Double.parseDouble(amt);
								ex = ex+x;
							}
						}while (trans.moveToNext());
					}
				}
				trans.close();
				id_exp.add(ex);
				ex = 0;
			}
			expenseValues=id_exp.toArray(new Double[id_exp.size()]);
			// For example, sums 30, 120 and 60 give highest 120, so the second bar is drawn full
			// height.
			double i1 = Collections.max(Arrays.asList(expenseValues));
			highest=i1;
			expheight = new int[expenseValues.length];
			updateSizeInfo();
		}

		if (trans!=null)
			trans.close();
		if (cur!=null)
			cur.close();
		db.close();

	}
	/**
	 * Same flow as getCategoriesPayable, but grouped by distinct payee names and fetched with
	 * getsBillsByPayeeAndDate.
	 */
	private void getPayees() {
		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor trans = null;
		ArrayList<Double> id_exp=new ArrayList<Double>();
		ArrayList<String> id_cat = new ArrayList<String>();
		double ex=0;
		String amt;

		Cursor cur = db.getsDistinctPayeeFromBillsBetweenDates(fromdate, todate);
		if(cur.getCount()>0) {
			if (cur.moveToFirst()) {
				do {	        		
					String name = cur.getString(0).toString();
					if(!id_cat.contains(name))
						id_cat.add(name);
				}while (cur.moveToNext());
			}
			xaxis_array = id_cat.toArray(new String[id_cat.size()]);
			for (int i =0; i<xaxis_array.length; i++) {
				trans=db.getsBillsByPayeeAndDate(xaxis_array[i],fromdate,todate);
				String temp, t_type;
				if (trans.getCount()>0) {
					if (trans.moveToFirst()) {
						do {		
							temp = trans.getString(2).toString();
							if(temp.contains(";"))
								amt=trans.getString(2).toString().split(";")[0];
							else
								amt=trans.getString(2).toString();
							t_type=trans.getString(1).toString();	
							amt = amt.replace(",", ".");
							if(t_type.equals(getResources().getString(R.string.payable))) {
								double x = Double.parseDouble(amt);
								ex = ex+x;
							}
						}while (trans.moveToNext());
					}
				}
				trans.close();
				id_exp.add(ex);
				ex = 0;
			}
			expenseValues=id_exp.toArray(new Double[id_exp.size()]);
			double i1 = Collections.max(Arrays.asList(expenseValues));
			highest=i1;
			expheight = new int[expenseValues.length];
			updateSizeInfo();
		}

		if (trans!=null)
			trans.close();
		if (cur!=null)
			cur.close();
		db.close();

	}
	/*
	 * same as getCategoriesPayable(), but sums the receivable bills of each category
	 */
	private void getCategoriesReceivable() {
		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor trans = null;
		ArrayList<Double> id_inc=new ArrayList<Double>();
		ArrayList<String> id_cat = new ArrayList<String>();
		double in=0;
		String amt;

		// Names come from the receivable-only category query; amounts are parsed as in getPayers.
		Cursor cur = db.getsDistinctReceivableCatFromBillsBetweenDates(fromdate, todate);
		if(cur.getCount()>0) {
			if (cur.moveToFirst()) {
				do {	        		
					String name = cur.getString(0).toString();
					if(!id_cat.contains(name))
						id_cat.add(name);
				}while (cur.moveToNext());
			}
			xaxis_array = id_cat.toArray(new String[id_cat.size()]);
			for (int i =0; i<xaxis_array.length; i++) {
				trans=db.getsBillsByCatAndDate(xaxis_array[i],fromdate,todate);
				String temp, t_type;
				if (trans.getCount()>0) {
					if (trans.moveToFirst()) {
						do {		
							temp = trans.getString(2).toString();
							if(temp.contains(";"))
								amt=trans.getString(2).toString().split(";")[0];
							else
								amt=trans.getString(2).toString();
							t_type=trans.getString(1).toString();	
							amt = amt.replace(",", ".");
							if(t_type.equals(getResources().getString(R.string.receivable))) {
								double x = Double.parseDouble(amt);
								in = in+x;
							}
						}while (trans.moveToNext());
					}
				}
				trans.close();
				id_inc.add(in);
				in = 0;
			}
			incomeValues=id_inc.toArray(new Double[id_inc.size()]);
			double i1 = Collections.max(Arrays.asList(incomeValues));
			// max value that needs to be used when assigning heights to all parts of the chart
			highest = i1;


			incheight = new int[incomeValues.length];
			updateSizeInfo();
		}

		if (trans!=null)
			trans.close();
		if (cur!=null)
			cur.close();
		db.close();

	}

	// Information related to Payable bills(expense) vs Receivable bills(income) are to be displayed
	public void  getPayablevsReceivable(){
		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor trans = null;
		ArrayList<Double> id_exp=new ArrayList<Double>(), id_inc=new ArrayList<Double>();
		ArrayList<String> typelist = new ArrayList<String>();
		// The single x-axis entry is the type mode's own name, so the adapter shows one column
		// holding both bars.
		typelist.add(getResources().getString(R.string.type));
		xaxis_array = typelist.toArray(new String[typelist.size()]);
		double in=0,ex=0;
		String amt;
		// only the first two bill types are charted
		for (int i =0; i<2; i++) {
			// Each pass fetches the bills of one type, array[i]; billtype_array needs at least two
			// entries.
			trans=db.getsBillsByType(array[i],fromdate,todate);
			String temp, t_type;
			
			if (trans.getCount()>0) {
				if (trans.moveToFirst()) {
					do {		
						t_type=trans.getString(1).toString();	
						temp = trans.getString(2).toString();
						if(temp.contains(";"))
							amt=trans.getString(2).toString().split(";")[0];
						else
							amt=trans.getString(2).toString();
						
						// The queried type name, not the row, decides which total grows; a name
						// that is neither receivable nor payable adds nothing.
						if(array[i].equals(getResources().getString(R.string.receivable))) {
							amt = amt.replace(",", ".");
							double x = Double.parseDouble(amt);
							in = in+x;
						}
						else if(array[i].equals(getResources().getString(R.string.payable))) {
							amt = amt.replace(",", ".");
							double x = Double.parseDouble(amt);
							ex = ex+x;
						}
					}while (trans.moveToNext());
				}
			}
			trans.close();

			// Any non-receivable type adds its ex total to id_exp; with one receivable and one
			// payable name, each list ends up with exactly one value.
			if(array[i].equals(getResources().getString(R.string.receivable))) {
				id_inc.add(in);
			}
			else {
				id_exp.add(ex);
			}
			in = 0;
			ex = 0;
		}
		incomeValues=id_inc.toArray(new Double[id_inc.size()]);
		expenseValues=id_exp.toArray(new Double[id_exp.size()]);
		List<Double> b1 = Arrays.asList(incomeValues);
		List<Double> b2 = Arrays.asList(expenseValues);
		// Collections.max needs a non-empty list, which holds when the first two types are one
		// receivable and one payable name.
		double i1 = Collections.max(b1);
		double i2 = Collections.max(b2);
		// max value that needs to be used when assigning heights to all parts of the chart
		highest = Math.max(i1, i2);
		// Example: income 400 and expense 250 give highest 400, so the income bar gets the full
		// chart height.
		expheight = new int[expenseValues.length];
		incheight = new int[incomeValues.length];

		updateSizeInfo();
		if (trans!=null)
			trans.close();
		db.close();

	}
	/**
	 * Turns each sum into a bar height proportional to highest, then sets a new adapter so the
	 * rows are rebuilt from these values.
	 */
	private void updateSizeInfo() {
		int h = (int) (screenheight * 0.75);// get 75% size layout to display the graph
		
		if (graph.equals(getResources().getString(R.string.type))) {
		
			// The loop length comes from expenseValues but also indexes the income arrays; in this
			// mode both hold one entry.
			for (int i=0; i<expenseValues.length;i++) {
			
				// Example: screenheight 680 gives h 510; an expense of 50 against highest 200
				// gives (int)(510*50/200) = 127 pixels.
				expheight[i] = (int) (h * expenseValues[i]/highest);
				incheight[i] = (int) (h * incomeValues[i]/highest);
			}
		}
		else if(graph.equals(getResources().getString(R.string.categories_payable)) || graph.equals(getResources().getString(R.string.payees))) {
			for (int i=0; i<expenseValues.length;i++) {
				
				expheight[i] = (int) (h * expenseValues[i]/highest);
			}
		}
		else if(graph.equals(getResources().getString(R.string.categories_receivable)) || graph.equals(getResources().getString(R.string.payers))) {
			for (int i=0; i<incomeValues.length;i++) {
				
				incheight[i] = (int) (h * incomeValues[i]/highest);
				
			}
		}
		// The adapter receives array, but its rows are built from the activity's sums, heights and
		// xaxis_array.
		listview.setAdapter(new bsAdapter(this,array));
	}

	/*
	 *  chart expands horizontally with heights of each bar corresponding to the amount, thus, horizontal list view
	 */
	public class bsAdapter extends BaseAdapter {
		/**
		 * Activity used to obtain the layout inflater for each row.
		 */
		Activity cntx;
		String[] array;
		public bsAdapter(Activity context,String[] arr) {
			cntx=context;
			array = arr;
		}
		@Override
		public int getCount() {
			// One column per x-axis label; the type mode has one.
			return xaxis_array.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row, so nothing carries over from a previously shown
			// position.
			LayoutInflater inflater=cntx.getLayoutInflater();
			View row=inflater.inflate(R.layout.simplerow, null);	
			DecimalFormat df = new DecimalFormat("#.#");
			TextView title = (TextView) row.findViewById(R.id.title),
					tvcol1= (TextView) row.findViewById(R.id.colortext01),
					tvcol2= (TextView) row.findViewById(R.id.colortext02), gt = (TextView) row.findViewById(R.id.text01),
					nt = (TextView) row.findViewById(R.id.text02);
			// Both amount labels share the activity's rotate animation.
			gt.setAnimation(rotate);
			nt.setAnimation(rotate);
			title.setTextColor(Color.BLACK);
			
			// tvcol1 and gt are the income bar and its amount, tvcol2 and nt the expense pair; the
			// single-sided modes hide the pair they do not use.
			if (graph.equals(getResources().getString(R.string.type))) {
				tvcol1.setHeight(incheight[position]);
				tvcol2.setHeight(expheight[position]);
				// The Double's string form, for example "127.5", is passed to CurrencyReturn with
				// the currency symbol for display.
				gt.setText(cr.getAmountInFormat(cxt,currysmbol, String.valueOf(incomeValues[position])+""));
				nt.setText(cr.getAmountInFormat(cxt,currysmbol, String.valueOf(expenseValues[position])+""));
				// Entry 0 is the only label in this mode.
				title.setText(xaxis_array[0]);
			}
			else if(graph.equals(getResources().getString(R.string.categories_payable)) || graph.equals(getResources().getString(R.string.payees))) {
				tvcol2.setHeight(expheight[position]);
				nt.setText(cr.getAmountInFormat(cxt,currysmbol, String.valueOf(expenseValues[position])+""));
				title.setText(xaxis_array[position]);
				tvcol1.setVisibility(View.GONE);
				gt.setVisibility(View.GONE);
			}
			else if(graph.equals(getResources().getString(R.string.categories_receivable)) || graph.equals(getResources().getString(R.string.payers))) {
				tvcol1.setHeight(incheight[position]);
				gt.setText(cr.getAmountInFormat(cxt,currysmbol, String.valueOf(incomeValues[position])+""));
				title.setText(xaxis_array[position]);
				tvcol2.setVisibility(View.GONE);
				nt.setVisibility(View.GONE);
			}
			
			// The y-axis label shows the mode name, and is set again for each row drawn.
			accountnum_yaxis.setText(graph);
					
			return row;
		}
	}
}
