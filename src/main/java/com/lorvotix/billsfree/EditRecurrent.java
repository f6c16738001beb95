package com.lorvotix.billsfree;

import com.actionbarsherlock.app.SherlockActivity;

public class EditRecurrent extends SherlockActivity {
}
