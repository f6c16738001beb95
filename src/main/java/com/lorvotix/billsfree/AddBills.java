package com.lorvotix.billsfree;

import com.actionbarsherlock.app.SherlockActivity;

public class AddBills extends SherlockActivity {
}
