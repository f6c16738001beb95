package com.lorvotix.billsfree;

import com.actionbarsherlock.app.SherlockActivity;

public class ViewBill extends SherlockActivity {
}
