/*
 * Shows one month of bills as a pie chart with a legend list and a header total, in three modes:
 * bill types, payable bills by category, or receivable bills by category. onStart sets up the
 * screen and calls getStatByType. In onClick, the month arrows change mm/yy and the tab buttons
 * change showStat, and then the matching getStatBy method runs again. Each getStatBy method sums
 * bill amounts from DBAdapt into acname, actualamount and amount, then calls updateView.
 * updateView draws the chart into a bitmap and binds the Demo adapter to those same arrays.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/* PieChart implementation */
public class PieChartMain extends SherlockFragment implements AdapterView.OnItemClickListener,View.OnClickListener
{
	Button byPayandRec,bypayable,byreceivable;
	LinearLayout finalLayout;
	DBAdapt db;
	CurrencyReturn cr;
	Cursor cursor;
	String currysmbol;
	/**
	 * Created anew in each updateView only to paint into a bitmap, then set back to null.
	 */
	View_PieChart piechart;
	PieDetailsItem item;
	/**
	 * Cleared and refilled by each updateView, with one entry per chart slice.
	 */
	List<PieDetailsItem> piedata = new ArrayList<PieDetailsItem>(0);
	
	/**
	 * Created once in onStart and added back to finalLayout on every redraw.
	 */
	ImageView mImageView;
	/**
	 * acname, actualamount, amount, items and colorarray are parallel by index: one entry per
	 * slice and per legend row, rebuilt on each reload.
	 */
	String [] cat_array,acname, actualamount;
	/**
	 * amount holds whole-number sums per slice; updateView turns negative entries positive in
	 * place.
	 */
	Integer [] items,amount;
	String [] colorarray;
	ListView accounts_piechartlistview;
	Context cxt;
	/**
	 * Side in pixels of the square chart bitmap, set in onStart.
	 */
	int size;
	TextView stat_thismonthname,thismonth_statamount;
	/**
	 * Receivable minus payable for the shown month, stored as its absolute value once the sign has
	 * been taken into the header text.
	 */
	double thismonthtotalamount;
	/**
	 * Captured when the fragment object is created; onStart reads yy/mm/dd from it, so every start
	 * goes back to that month.
	 */
	final Calendar c = Calendar.getInstance();
	/**
	 * mm is zero-based, as Calendar.MONTH returns it.
	 */
	int yy,mm,dd;
	/**
	 * showStat is "PayandRec", "Payable" or "Receivable" and picks the reload that onClick calls;
	 * y, m and d are zero-padded text built from yy, mm and dd.
	 */
	String y,m,d,showStat,typearr[],monthsName[];
	boolean statisticcheck=false;
	/**
	 * Sum of the absolute whole-number slice amounts, used as the denominator for legend
	 * percentages.
	 */
	float pietotalamount = 0;
	/**
	 * Label, exact sum text and whole-number sum are collected per slice in these lists before
	 * being copied to the arrays; cat_list holds the distinct categories.
	 */
	List<String> acnm_list,cat_list;
	List<String> actualbal_list;
	List<Integer> acbal_list;
	
	/**
	 * Only called because onCreateView calls setHasOptionsMenu(true).
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.menu_stat, menu);

	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The search item opens ReportsList; every item still goes to super, and its result is
	        // returned.
	        case R.id.stat_search:
	        	statButtonClicked();
	        break;
	        default:
	            break;

	       
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.piechartmain, container, false);
		// Without this, the fragment's onCreateOptionsMenu would not be called.
		this.setHasOptionsMenu(true);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	    
		// Runs on every start, so the date, the tab and the data are reset each time; getView() is
		// usable here because onCreateView has already run.
		cxt = getActivity();
	    typearr = getResources().getStringArray(R.array.billtype_array);
		monthsName= getResources().getStringArray(R.array.monthnames_array);
		cr = new CurrencyReturn();
	    currysmbol = cr.getCurrencySymbol(cxt);
	    cat_list = new ArrayList<String>();
	    acnm_list = new ArrayList<String>();
		actualbal_list = new ArrayList<String>();
		acbal_list = new ArrayList<Integer>();
        WindowManager w = getActivity().getWindowManager();
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        
        
        // Chart side is width minus 30 minus a third of the width, e.g. width 720 gives 720-30-240
        // = 450 px; each tab below gets a third, 240 px.
        size = d.getWidth()-30-d.getWidth()/3;
        finalLayout = (LinearLayout) getView().findViewById(R.id.pie_container);
        mImageView = new ImageView(getActivity());
        yy = c.get(Calendar.YEAR);
        mm=c.get(Calendar.MONTH);
		dd=c.get(Calendar.DAY_OF_MONTH);
		byPayandRec = (Button) getView().findViewById(R.id.byPayandRec);
		bypayable = (Button) getView().findViewById(R.id.bypayable);
		byreceivable = (Button) getView().findViewById(R.id.byreceivable);
		// The selected tab gets tab_selected and dark text, the others white text; onClick repeats
		// this pattern for each tab.
		byPayandRec.setBackgroundResource(R.drawable.tab_selected);
		bypayable.setBackgroundResource(R.drawable.tab_unselected);
		byreceivable.setBackgroundResource(R.drawable.tab_unselected);
		
		byPayandRec.setTextColor(Color.parseColor("#5b5b59"));
		bypayable.setTextColor(Color.parseColor("#ffffff"));
		byreceivable.setTextColor(Color.parseColor("#ffffff"));
		
		byPayandRec.getLayoutParams().width = d.getWidth()/3;
		bypayable.getLayoutParams().width = d.getWidth()/3;
		byreceivable.getLayoutParams().width = d.getWidth()/3;
		
		
		TextView stat_nextmonth = (TextView) getView().findViewById(R.id.stat_nextmonth);
		TextView stat_previousmonth = (TextView) getView().findViewById(R.id.stat_previousmonth);
		RelativeLayout stattitle_layout=(RelativeLayout) getView().findViewById(R.id.stattitle_layout);
		
		stattitle_layout.setBackgroundResource(cr.getColorBackground(cxt));
		
		
		
		stat_thismonthname=(TextView) getView().findViewById(R.id.stat_thismonthname);
		thismonth_statamount = (TextView) getView().findViewById(R.id.stat_balamount);
		
		// The arrows are stretched to twice their height.
		stat_nextmonth.setText(">");
		stat_previousmonth.setText("<");
		stat_nextmonth.setScaleY(2);
		stat_previousmonth.setScaleY(2);
		stat_nextmonth.setOnClickListener(this);
		stat_previousmonth.setOnClickListener(this);
		byPayandRec.setOnClickListener(this);
		bypayable.setOnClickListener(this);
		byreceivable.setOnClickListener(this);
		
		
		// Set before the first load so the month arrows reload the same mode.
		showStat = "PayandRec";
		
		getStatByType();
		
		
	    
    }
	
	/**
	 * Opens ReportsList from the menu's search item.
	 */
	private void statButtonClicked(){
		Intent i = new Intent(getActivity(), ReportsList.class);
        startActivity(i);
	
	}

	/**
	 * Rebuilds the chart and legend from amount, acname and actualamount, so a getStatBy method
	 * must fill those arrays first.
	 */
	private void updateView(){
    	// Reset so totals do not pile up across reloads.
    	PieChartMain.this.pietotalamount = 0;
    	// Removing the children detaches mImageView, so the addView below does not hit a view that
    	// still has a parent.
    	finalLayout.removeAllViewsInLayout();
    	piedata.clear();
		int maxCount = 0;
		List<Integer> amountlist = new ArrayList<Integer>();
		int i=0;
   	 for(i=0; i<amount.length ; i++){
   		
   		 
   		 // e.g. -40 counts as 40 both for the slice and for pietotalamount.
   		 if(amount[i]<0){
   			amount[i]=amount[i] * -1;
   		 }
   		this.pietotalamount = this.pietotalamount+amount[i];
   		amountlist.add(amount[i]);
   	 }
   	 
   	 List<String> colorlist = new ArrayList<String>();
	 items =  amountlist.toArray(new Integer[amountlist.size()]);
	 for (i = 0; i < items.length; i++) {
		 int itemCount = items[i];
        item = new PieDetailsItem();
        item.count = itemCount;
        item.label = acname[i];
        String catcolor = "";
        
        // Payable and receivable labels, as used in type mode, get a fixed red and green; category
        // labels take their color from cr.
        if(acname[i].equals(getResources().getString(R.string.payable)))
        	catcolor = "#E56767";
	    else if(acname[i].equals(getResources().getString(R.string.receivable)))
	       	catcolor = "#67E57C";
	    else
	    	catcolor = cr.getCategoryColor(cxt,acname[i]);
        
        
        // Kept in index order so colorarray[i] matches acname[i] in the legend.
        colorlist.add(catcolor);
        
        item.color = Color.parseColor(catcolor);
        piedata.add(item);
        // maxCount ends up equal to the sum of all slice counts and is passed to setData with the
        // slices.
        maxCount += itemCount;
	   }
	 colorarray = colorlist.toArray(new String[colorlist.size()]);
	 
	 
	 // The chart is rendered into a size×size ARGB bitmap that the ImageView shows; the chart view
	 // itself is never added to the layout.
	 Bitmap mBaggroundImage = Bitmap.createBitmap(size, size,
			    Bitmap.Config.ARGB_8888);
		piechart = new View_PieChart(getActivity());
	 
	 piechart.setLayoutParams(new ViewGroup.LayoutParams(size,size));
	 piechart.setGeometry(size, size, 2, 2, 2, 2+4, R.drawable.abs__ab_bottom_solid_dark_holo);
     piechart.setData(piedata,maxCount);
	     
	 piechart.invalidate();
	 // draw() paints the chart at once onto the canvas backed by the bitmap.
	 piechart.draw(new Canvas(mBaggroundImage)); 
	 piechart = null;
	     
	     
	 mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));    
	 mImageView.setImageBitmap(mBaggroundImage);
	 
	
	 finalLayout.addView(mImageView);
     
     
     
     
     // A new Demo adapter reads the arrays just built on each reload.
     accounts_piechartlistview=(ListView)getView().findViewById(R.id.accounts_piechartlistview);
	 accounts_piechartlistview.setAdapter(new Demo(getActivity()));
	 accounts_piechartlistview.setOnItemClickListener(this);
    }

	 /**
	  * Type mode: one slice per bill type that has bills in the shown month; the header shows the
	  * signed net from getthismonthamount.
	  */
	 private void getStatByType(){
		 	acnm_list.clear();
			actualbal_list.clear();
			acbal_list.clear();
			// Calendar months start at 0, so mm 2 becomes "03" for the query.
			int actualmonth = mm + 1;
			y=""+yy;
			if(dd<10){
				 d="0"+dd;
			}
			else
				 d=""+dd;
			
			if(actualmonth<10){
				 m="0"+actualmonth;
				 
			}
			else
				m=""+actualmonth;
			
			// Sets the header total before the per-type loop runs.
			PieChartMain.this.getthismonthamount();
		    stat_thismonthname.setText(monthsName[mm]+","+y);
		    
		    // The database is opened and closed once per type; a type with no bills in the month
		    // gets no slice.
		    for(int i=0;i<typearr.length;i++){
			db = new DBAdapt(getActivity());
	        try {
	        	db.createDataBase();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
			db.openDataBase();
			
			// The range runs from day 01 to day 31 of month m for every month.
			cursor = db.getsBillsByType(typearr[i], y+"-"+m+"-"+"01", y+"-"+m+"-"+"31");
			
			float lbal = 0;
			int acbal =0;
			if (cursor.getCount()> 0) {
				if (cursor.moveToFirst()) {
					do { 
				     	String bal;
			     		String actualbal;
			     		
			     		// Column 2 is the amount text: null counts as 0, and text containing ";"
			     		// uses only the part before the first ";".
			     		if(cursor.getString(2) == null)
							bal = "0";
			     		else
			     		{
			     			if(cursor.getString(2).toString().contains(";"))
			     			{
			     				String[] arrOfStr = cursor.getString(2).toString().split(";");
			     				bal = arrOfStr[0];
			     			}
			     			else
			     				bal = cursor.getString(2).toString();
			     		}	
							
					
				     	
				     	actualbal=bal;
				     	// A comma decimal becomes a dot so the parsers accept it, e.g. "12,75"
				     	// gives "12.75": lbal adds 12.75 and acbal adds the whole part 12.
				     	bal=bal.replace(",",".");
				     	String[] balarray = bal.split("[.]");
				     	
				     	actualbal = actualbal.replace(",",".");
				     	
				     	float factualbal = Float.parseFloat(actualbal);
				     	lbal = lbal + factualbal;
				     	
				     	int intbal = Integer.parseInt(balarray[0]);
				     	acbal = acbal + intbal;
				     	
				     	
				     } while (cursor.moveToNext());
					
					// Added only after at least one row, so all three lists stay the same length.
					acnm_list.add(typearr[i]);
					actualbal_list.add(String.valueOf(lbal));
					acbal_list.add(acbal);
					
					
				}
				
			}
			cursor.close();
			db.close();
        }
		
		acname = acnm_list.toArray(new String[acnm_list.size()]);
		actualamount = actualbal_list.toArray(new String[actualbal_list.size()]);
		amount =  acbal_list.toArray(new Integer[acbal_list.size()]);
		
		updateView();
		 
	 }
	
	 @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
       }
	 
	 /**
	  * Sets the header to the month's receivable total minus its payable total, shown as a "+" or
	  * "-" sign followed by the absolute value.
	  */
	 public void getthismonthamount()
	    {
		 	y="";
		 	y=y+yy;
		 	int actmnth=mm+1; 
		 	
		 	if(actmnth<10)
		 		m="0"+actmnth;
		 	else
		 		m=""+actmnth;
		 	
		 	if(dd<10)
		 		d="0"+dd;
		 	else
		 		d=""+dd;
		 	
		 	
				DBAdapt db = new DBAdapt(getActivity());
		        try {
		        	db.createDataBase();
		        } catch (IOException e) {
		        	e.printStackTrace();
		        }
				db.openDataBase();
				thismonthtotalamount=0;
		     	// Sums the payable amounts for the month from column 0, using the same null and
		     	// ";" handling as the slice loops.
		     	Cursor getinfo = db.getThisMonthBillAmountByType(y+"-"+m+"-"+"01", y+"-"+m+"-"+"31",getResources().getString(R.string.payable));
		     	double thismonthtotal_payamount=0;
		     	if(getinfo.getCount()>0)
				if (getinfo.moveToFirst()) {
					do { 
						String amt;
						// Empty text is skipped because Float.parseFloat("") throws
						// NumberFormatException.
						if(!"".equals(getinfo.getString(0))){
							if(getinfo.getString(0) == null)
								amt = "0";
							else
							{
								if(getinfo.getString(0).toString().contains(";"))
								{
									String[] arrOfStr = getinfo.getString(0).toString().split(";");
									amt = arrOfStr[0];
								}
								else
									amt = getinfo.getString(0).toString();
							}
							Float f = Float.parseFloat(amt.replace(",", "."));
							thismonthtotal_payamount = thismonthtotal_payamount + f;
						}
						
					}while (getinfo.moveToNext());
				}
				
				// Sums the receivable amounts for the month in the same way.
				Cursor getinfo2 = db.getThisMonthBillAmountByType(y+"-"+m+"-"+"01", y+"-"+m+"-"+"31",getResources().getString(R.string.receivable));
		     	double thismonthtotal_recamount= 0;
		     	if(getinfo2.getCount()>0)
				if (getinfo2.moveToFirst()) {
					do { 
						String am;
						if(getinfo2.getString(0) == null)
							am = "0";
						else
						{
							if(getinfo2.getString(0).toString().contains(";"))
							{
								String[] arrOfStr = getinfo2.getString(0).toString().split(";");
								am = arrOfStr[0];
							}
							else
								am = getinfo2.getString(0).toString();
						}
						Float f = Float.parseFloat(am.replace(",", "."));
						thismonthtotal_recamount = thismonthtotal_recamount + f;
						
					}while (getinfo2.moveToNext());
				}
				
				if(getinfo!=null)
					getinfo.close();
				if(getinfo2!=null)
					getinfo2.close();
			
			// e.g. receivable 300.5 and payable 420 give -119.5, shown as "-" before the formatted
			// 119.5.
			thismonthtotalamount = thismonthtotal_recamount - thismonthtotal_payamount; 
			db.close();
			String tag;
			if(thismonthtotalamount<0){
	     		thismonthtotalamount=thismonthtotalamount*-1;
	     		tag="-";
	     	}
			else
				tag="+";
				thismonth_statamount.setText(tag+cr.getAmountInFormat(cxt,currysmbol,""+thismonthtotalamount));
	    }
	 
	 protected void setStatInVisible(){
		// GONE, so the hidden tabs take no space.
		byPayandRec.setVisibility(View.GONE);
		bypayable.setVisibility(View.GONE);
		byreceivable.setVisibility(View.GONE);
	}

	/**
	 * Undoes setStatInVisible.
	 */
	protected void setStatVisible(){
		
		byPayandRec.setVisibility(View.VISIBLE);
		bypayable.setVisibility(View.VISIBLE);
		byreceivable.setVisibility(View.VISIBLE);
		
	}
	
	 /**
	  * One legend row per slice, read by position from the parallel arrays; getItem and getItemId
	  * return fixed values.
	  */
	 public class Demo extends BaseAdapter {
			
			private Context mContext;

			public Demo(Context c) {
				mContext = c;
			}

			public int getCount() {
				// items and acname come from the same list, so their lengths match.
				return items.length;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			
			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
			     LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			     View v = inflater.inflate(R.layout.piechartlistview_layout, null);
			     TextView piechart_name=(TextView)v.findViewById(R.id.piechart_name);
			     TextView piechart_color=(TextView)v.findViewById(R.id.piechart_color);
			     TextView piechart_amount=(TextView)v.findViewById(R.id.piechart_amount);
			     
			    
			     // The chip takes the slice color and shows the first character of the label.
			     piechart_color.setBackgroundDrawable(cr.getCategoryBackgroundByColor(cxt,colorarray[pos]));
			     piechart_color.setText(acname[pos].substring(0, 1));
			     piechart_name.setText(""+acname[pos]);
			     actualamount[pos]=actualamount[pos].replace(",",".");  
			     // The percentage uses the whole part, as the chart slices do, e.g. "12.75" gives
			     // 12, and 12 out of a total of 48 gives 25.0%.
			     float amount = Float.parseFloat(actualamount[pos].split("[.]")[0]);
			     float percentage = (amount/pietotalamount)*100;
			     Log.d("check", amount+","+pietotalamount);
			     // The amount text shows the full summed value, with a dot as separator.
			     String res = actualamount[pos].replace(",",".");
			     String per = String.format("%.1f", percentage);
			     piechart_amount.setText(""+cr.getAmountInFormat(cxt,currysmbol,""+res)+"("+per+"%)");
			     
			     
			    
			     return v;
			}
		}
	 
	 /**
	  * Arrows move a month and reload the current mode; tab buttons switch the mode, restyle the
	  * tabs and reload.
	  */
	 @Override
		public void onClick(View v) {
			 switch (v.getId())
		    {
	        	case R.id.stat_nextmonth:
	        		// e.g. next from mm 11 wraps to 0 in yy+1; previous from mm 0 wraps to 11 in
	        		// yy-1.
	        		if(mm==11){
	        			mm=0;
	        			yy=yy+1;
	        		}
	        		else
	        			mm=mm+1;
	        		
	        		
	        		// Reloads whichever mode showStat names for the new month.
	        		if (showStat.equals("PayandRec")){
	        			PieChartMain.this.getStatByType();
	        		}
	        		else if(showStat.equals("Payable")){
	        			PieChartMain.this.getStatByPayable();
	        		}
	        		else if(showStat.equals("Receivable")){
	        			PieChartMain.this.getStatByReceivable();
	        		}
	        		break;
	        		
	        	case R.id.stat_previousmonth:
	        		if(mm==0){
	        			mm=11;
	        			yy=yy-1;
	        		}
	        		else
	        			mm=mm-1;
	        		
	        		
	        		if (showStat.equals("PayandRec")){
	        			PieChartMain.this.getStatByType();
	        		}
	        		else if(showStat.equals("Payable")){
	        			PieChartMain.this.getStatByPayable();
	        		}
	        		else if(showStat.equals("Receivable")){
	        			PieChartMain.this.getStatByReceivable();
	        		}
	        		
	        		break;
	        		
	        	case R.id.bypayable:
	        		// Switches to payable mode for the month already shown.
	        		showStat = "Payable";
	        		byPayandRec.setBackgroundResource(R.drawable.tab_unselected);
	        		bypayable.setBackgroundResource(R.drawable.tab_selected);
	        		byreceivable.setBackgroundResource(R.drawable.tab_unselected);
	        		
	        		byPayandRec.setTextColor(Color.parseColor("#ffffff"));
	        		bypayable.setTextColor(Color.parseColor("#5b5b59"));
	        		byreceivable.setTextColor(Color.parseColor("#ffffff"));
	        		
	        		PieChartMain.this.getStatByPayable();
					break;
					 
				case R.id.byPayandRec:
					showStat = "PayandRec";
					byPayandRec.setBackgroundResource(R.drawable.tab_selected);
	        		bypayable.setBackgroundResource(R.drawable.tab_unselected);
	        		byreceivable.setBackgroundResource(R.drawable.tab_unselected);
	        		
	        		byPayandRec.setTextColor(Color.parseColor("#5b5b59"));
	        		bypayable.setTextColor(Color.parseColor("#ffffff"));
	        		byreceivable.setTextColor(Color.parseColor("#ffffff"));
	        		
	        		PieChartMain.this.getStatByType();
	        		
					
					break;
					
				case R.id.byreceivable:
					showStat = "Receivable";
				    byPayandRec.setBackgroundResource(R.drawable.tab_unselected);
	        		bypayable.setBackgroundResource(R.drawable.tab_unselected);
	        		byreceivable.setBackgroundResource(R.drawable.tab_selected);
	        		
	        		byPayandRec.setTextColor(Color.parseColor("#ffffff"));
	        		bypayable.setTextColor(Color.parseColor("#ffffff"));
	        		byreceivable.setTextColor(Color.parseColor("#5b5b59"));
	        		
	        		PieChartMain.this.getStatByReceivable();
	     		break;
	        	
			 }
		 }
	 
	 /**
	  * Receivable mode: one slice per category that has receivable bills in the shown month; the
	  * header shows the unsigned receivable total.
	  */
	 private void getStatByReceivable(){
		 	acnm_list.clear();
			actualbal_list.clear();
			acbal_list.clear();
			cat_list.clear();
			int actualmonth = mm + 1;
			y=""+yy;
			if(dd<10){
				 d="0"+dd;
			}
			else
				 d=""+dd;
			
			if(actualmonth<10){
				 m="0"+actualmonth;
				 
			}
			else
				m=""+actualmonth;
			
		    stat_thismonthname.setText(monthsName[mm]+","+y);
		    
		   
			db = new DBAdapt(getActivity());
	        try {
	        	db.createDataBase();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
			db.openDataBase();
			
			double lbal = 0;
			// Reads the distinct categories first (column 0), then queries each one.
			Cursor c = db.getsDistinctCatFromBills();
			if(c.getCount() > 0)
				 {
					    if(c.moveToFirst()){
						  do{
							  String cat = c.getString(0).toString();
							  cat_list.add(cat); 
						   }
				  		while(c.moveToNext());
					   }
				  }
			c.close();
			
			cat_array = cat_list.toArray(new String[cat_list.size()]);
			
			for(int i=0; i<cat_array.length; i++){
				
					// One query per category on the same open connection; each cursor is closed
					// inside the loop.
					cursor= db.getsBillsByTypeAndCat(getResources().getString(R.string.receivable), cat_array[i], y+"-"+m+"-"+"01", y+"-"+m+"-"+"31");
				
				if (cursor.getCount()> 0) {
					if (cursor.moveToFirst()) {
						Float b = 0f;
						int acbal=0;
						do {
							String actualbal,bal;
							// A null amount counts as 0 for both the exact and the whole-number
							// sums.
							if(cursor.getString(2) == null){
								bal = "0";
								actualbal = "0";
							}
							else
							{
								if(cursor.getString(2).toString().contains(";"))
								{
									bal = cursor.getString(2).toString().split(";")[0];
									actualbal = bal;
								}
								else
								{
									bal = cursor.getString(2).toString();
									actualbal = bal;
								}
							}
							actualbal = actualbal.replace(",",".");
							String[] balarray = bal.replace(",",".").split("[.]");
							actualbal = actualbal.replace(",",".");
							
					     	// b is this category's exact total, lbal the total across all
					     	// categories, and acbal the sum of whole parts used for the slice.
					     	b = b + Float.parseFloat(actualbal); 
					     	lbal = lbal + Double.parseDouble(actualbal);
					     	
					     	int intbal = Integer.parseInt(balarray[0]);
					     	acbal = acbal + intbal;
					     	
					     } while (cursor.moveToNext());
						
						acnm_list.add(cat_array[i]);
						actualbal_list.add(String.valueOf(b));
						acbal_list.add(acbal);
					
					    
						
					}
					
				}
				cursor.close();
			}
			cursor.close();
			db.close();
			
			String res=""+lbal;
			// Unlike type mode, no sign is added here.
			thismonth_statamount.setText(cr.getAmountInFormat(cxt,currysmbol,""+res));
			 
		 
		acname = acnm_list.toArray(new String[acnm_list.size()]);
		actualamount = actualbal_list.toArray(new String[actualbal_list.size()]);
		amount =  acbal_list.toArray(new Integer[acbal_list.size()]);
		
		updateView();
	 }
	 
	 /**
	  * Payable mode, the same as getStatByReceivable but for payable bills; Tbal carries the month
	  * total across categories and lbal the per-category total.
	  */
	 private void getStatByPayable(){
		 acnm_list.clear();
		 actualbal_list.clear();
		 acbal_list.clear();
		 cat_list.clear();
		 int actualmonth = mm + 1;
		 y=""+yy;
			if(dd<10){
				 d="0"+dd;
			}
			else
				 d=""+dd;
			if(actualmonth<10){
				 m="0"+actualmonth;
				 
			}
			else
				m=""+actualmonth;
		 	stat_thismonthname.setText(monthsName[mm]+","+y);
	    
	   
			db = new DBAdapt(getActivity());
	        try {
	        	db.createDataBase();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
			db.openDataBase();
			
			double Tbal=0;
			Cursor c = db.getsDistinctCatFromBills();
			if(c.getCount() > 0)
				 {
					    if(c.moveToFirst()){
						  do{
							  String cat = c.getString(0).toString();
							  cat_list.add(cat); 
						   }
				  		while(c.moveToNext());
					   }
				  }
			c.close();
			
			cat_array = cat_list.toArray(new String[cat_list.size()]);
			for(int i=0; i<cat_array.length; i++){
				
					cursor= db.getsBillsByTypeAndCat(getResources().getString(R.string.payable), cat_array[i], y+"-"+m+"-"+"01", y+"-"+m+"-"+"31");
				
				if (cursor.getCount()> 0) {
					if (cursor.moveToFirst()) {
						int acbal=0;
						float lbal = 0;
						do {
							String actualbal,bal;
							if(cursor.getString(2) == null){
								bal = "0";
								actualbal = "0";
							}
							else{
								if(cursor.getString(2).toString().contains(";"))
								{
									bal = cursor.getString(2).toString().split(";")[0];
									actualbal = bal;
								}
								else
								{
									bal = cursor.getString(2).toString();
									actualbal = bal;
								}
							}
							actualbal = actualbal.replace(",",".");
							bal = bal.replace(",",".");
							String[] balarray = bal.split("[.]");
							
							// Tbal is kept as a double across all categories for the header; lbal
							// restarts at 0 for each category.
							Tbal = Tbal + Double.parseDouble(actualbal);
					     	lbal = lbal + Float.parseFloat(actualbal);
					     	int intbal = Integer.parseInt(balarray[0]);
					     	acbal = acbal + intbal;
					    
						} while (cursor.moveToNext());
						
						acnm_list.add(cat_array[i]);
						actualbal_list.add(String.valueOf(lbal));
						acbal_list.add(acbal);
					
					    
						
					}
					
				}
				cursor.close();
			}
			cursor.close();
			db.close();
			
			String res= String.valueOf(Tbal);
			// Shows the payable total for the month without a sign.
			thismonth_statamount.setText(cr.getAmountInFormat(cxt,currysmbol,res));
			 
		 
		acname = acnm_list.toArray(new String[acnm_list.size()]);
		actualamount = actualbal_list.toArray(new String[actualbal_list.size()]);
		amount =  acbal_list.toArray(new Integer[acbal_list.size()]);
		
		updateView();
		
		 
	 }

	
}
