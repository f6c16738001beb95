package com.lorvotix.billsfree;

import com.actionbarsherlock.app.SherlockActivity;

public class AddRecurrent extends SherlockActivity {
}
