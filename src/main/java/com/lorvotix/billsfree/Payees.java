/*
 * Lists every payee name from the database and opens PayeeDetails for the one tapped. onStart
 * binds the empty-state label, the list view and this fragment as the click listener. onResume,
 * which runs after it, reloads the names through getPayeesList into payeesarray and attaches a new
 * Demo adapter. The click handler and the adapter both index payeesarray by row position, and the
 * name travels as the "payeeName" extra that PayeeDetails reads.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Payees extends SherlockFragment implements AdapterView.OnItemClickListener{

	Context cxt;
	String[] payeesarray;
	TextView payee_nopayee;
	ListView payee_listview;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payees,container, false);
		setHasOptionsMenu(true);
		return view;
		
	}
	@Override
	public void onStart() {
		super.onStart();
		cxt=getActivity();
		
		// The label text is cleared here; its visibility is set after each load in getPayeesList.
		payee_nopayee=(TextView) getView().findViewById(R.id.payee_nopayees);
		payee_nopayee.setText("");
		payee_listview=(ListView) getView().findViewById(R.id.payees_listview);
		
		payee_listview.setOnItemClickListener(this);
		
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent i=new Intent(getActivity(),PayeeDetails.class);
		// pos indexes payeesarray directly because Demo builds one row per array entry in the same
		// order.
		i.putExtra("payeeName", payeesarray[pos]);
		startActivity(i);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getPayeesList();
		
	}
	/**
	 * Collects column 0 of each payee row in cursor order; the empty-state label is shown only
	 * when no names came back.
	 */
	private void getPayeesList(){
		
		DBAdapt db=new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		List<String> payeeslist=new ArrayList<String>();
		
		Cursor cur=db.getAllPayees();
		
		if(cur.getCount() > 0){
			
			if(cur.moveToFirst()){
				
				do{
					
					String name=cur.getString(0).toString();
					payeeslist.add(name);
					
				}while(cur.moveToNext());
				
			}

			
		}
		payeesarray=payeeslist.toArray(new String[payeeslist.size()]);
		
		if(cur!=null)
			cur.close();
		
		db.close();
		if(payeesarray.length >0){
			payee_nopayee.setVisibility(View.GONE);
			
		}else{
			payee_nopayee.setVisibility(View.VISIBLE);
		}
	
		
		// A new adapter on each load makes the list show the freshly built array.
		payee_listview.setAdapter(new Demo(getActivity()));
		
	}
	

	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Builds one row per payee name, inflating a new row on each call and hiding the second text
	 * view of the shared category row layout.
	 */
	public class Demo extends BaseAdapter {

		private Context mContext;

		public Demo(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return payeesarray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			
				LayoutInflater inf = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inf.inflate(R.layout.category_listview_layout, null);
				
				TextView listview_payeeName = (TextView) v.findViewById(R.id.categoryname_listview);
				TextView listview_payeeMore = (TextView) v.findViewById(R.id.categorymore_listview);
				
				listview_payeeMore.setVisibility(View.GONE);
				
				listview_payeeName.setText(payeesarray[pos]);
				

				return v;
			
		}

	}

}
