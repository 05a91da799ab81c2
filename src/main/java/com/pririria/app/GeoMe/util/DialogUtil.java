/*
 * Builds and shows alert dialogs whose button labels come from string resources. There are two
 * one-button forms, a message and a titled message, whose OK button is the only way to close them.
 * There is also a cancelable Yes/No confirmation.
 */
package com.pririria.app.GeoMe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pririria.app.GeoMe.R;

public final class DialogUtil 
{	
	public static void showMessage(Activity _activity, String _msg, DialogInterface.OnClickListener _listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		// Because setCancelable(false) is set, the back key cannot close the dialog, so the user
		// must press OK, which runs _listener.
		builder.setMessage(_msg).setCancelable(false).setPositiveButton(_activity.getString(R.string.my_ok), _listener);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static void showTitledMessage(Activity _activity, String _title, String _message, 
			DialogInterface.OnClickListener _listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle(_title).setMessage(_message)
		       .setCancelable(false).setPositiveButton(_activity.getString(R.string.my_ok), _listener);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static void showConfirmDialog(Context _context, String _msg, DialogInterface.OnClickListener _listener)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(_context.getString(R.string.my_confirmation)).setMessage(_msg).setCancelable(true)
        .setPositiveButton(_context.getString(R.string.my_yes), _listener)
        .setNegativeButton(_context.getString(R.string.my_no), null);
        AlertDialog alert = builder.create();
        alert.show();
	}
}
