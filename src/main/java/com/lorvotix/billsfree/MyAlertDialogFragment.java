/*
 * Builds a two-button dialog titled by a string resource and reports the choice to the fragment
 * set as its target, passing the target request code with RESULT_OK for yes or RESULT_CANCELED for
 * no, and no data.
 */
package com.lorvotix.billsfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Yes/no dialog whose answer reaches the target fragment's onActivityResult.
 */
public class MyAlertDialogFragment extends DialogFragment {

	/**
	 * The title id goes into the arguments bundle so onCreateDialog can read it again after the
	 * fragment is recreated.
	 */
	public static MyAlertDialogFragment newInstance(int title) {
		MyAlertDialogFragment frag = new MyAlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
					}
				}).create();
	}
}
