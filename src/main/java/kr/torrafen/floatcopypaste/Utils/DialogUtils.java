/*
 * Shows modal prompts. Three helpers build an AlertDialog whose OK and cancel labels come from
 * string resources, and they pass button taps to the caller's listeners. showGuidePopup shows the
 * custom PopupMenu dialog instead. The builder helpers catch any exception, so a failure to build
 * or show leaves no dialog and reports nothing to the caller.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import kr.torrafen.floatcopypaste.R;

public class DialogUtils {

	public static void showConfirmDlg(
			Context context, 
			String title, 
			String msg, 
			DialogInterface.OnClickListener btn1Listener,
			DialogInterface.OnClickListener btn2Listener) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(msg)
		       .setPositiveButton(context.getResources().getString(R.string.ok), btn1Listener)
		       .setNegativeButton(context.getResources().getString(R.string.cancel), btn2Listener);
			// Not cancelable, so the back key and outside touches do nothing and the user must
			// press one of the two buttons.
			builder.setCancelable(false);
			builder.show();
		}
		catch(Exception e) {
		   
		}
		
	}

	public static void showOnlyPosi(
			Context context, 
			String title, 
			String msg, 
			DialogInterface.OnClickListener btn1Listener) {
           try {
		   AlertDialog.Builder builder = new AlertDialog.Builder(context);
		   builder.setTitle(title);
		   builder.setMessage(msg)
		   .setPositiveButton(context.getResources().getString(R.string.ok), btn1Listener)
		   .setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
      			public void onClick(DialogInterface dialog, int which) {
	
			}	   
		});

		    builder.setCancelable(false);
		    builder.show();
		  }
		  catch(Exception e) {
		   
		  }
	}

	public static void showOnlyPosi2(
			Context context, 
			String title, 
			String msg, 
			DialogInterface.OnClickListener btn1Listener) {
           try {
		   AlertDialog.Builder builder = new AlertDialog.Builder(context);
		   builder.setTitle(title);
		   builder.setMessage(msg)
		   .setPositiveButton(context.getResources().getString(R.string.ok), btn1Listener);
		    // Left cancelable, so the back key dismisses it without calling the OK listener.
		    builder.show();

		   Log.d("jdj", "dialog show");
		  }
		  catch(Exception e) {
		   
		  }
	}

	public static void showGuidePopup(Context context, DialogInterface.OnClickListener btn1Listener, String msg){
		PopupMenu popup = new PopupMenu(context, btn1Listener, msg);
		// Outside touches are ignored. PopupMenu never dismisses itself on a button press, so the
		// listener receives 1 or 0 and must close the dialog itself.
		popup.setCanceledOnTouchOutside(false);
		popup.show();
	}

}
