package com.lorvotix.billsfree;

import com.actionbarsherlock.app.SherlockActivity;

public class DropboxAndSync extends SherlockActivity {
}
