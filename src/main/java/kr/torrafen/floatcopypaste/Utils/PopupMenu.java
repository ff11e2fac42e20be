/*
 * Shows a borderless dialog from the menupopup layout, with a message and two buttons, and reports
 * which button was pressed to a single DialogInterface listener. The constructor stores the
 * listener and message. onCreate styles the window and inflates the layout, then init binds the
 * views, so the message only appears once the dialog is created.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.torrafen.floatcopypaste.R;

public class PopupMenu extends Dialog implements android.view.View.OnClickListener{
	private Button mHideBtn, mAppBtn;
	private TextView mTextMsg;
	private DialogInterface.OnClickListener m_btnClickListener;
	private String m_Msg;
	public PopupMenu(Context context) {
		super(context);
	}
	
	public PopupMenu(Context context, DialogInterface.OnClickListener btn1Listener, String msg){
		super(context);	
		m_btnClickListener = btn1Listener;
		m_Msg = msg;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The dim flag with a zero amount leaves the content behind the dialog undimmed.
        lpWindow.dimAmount = 0.0f;

		// Must come before setContentView, because Android rejects feature requests after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setAttributes(lpWindow);
		setContentView(R.layout.menupopup);
		init();
	}
	
	private void init(){
		mTextMsg = findViewById(R.id.tv_msg);
		mHideBtn = findViewById(R.id.hide_btn);
		mAppBtn = findViewById(R.id.app_btn);
		mHideBtn.setOnClickListener(this);
		mAppBtn.setOnClickListener(this);

		mTextMsg.setText(m_Msg);

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.app_btn:
			// The app button passes 1 as which and the hide button passes 0, and neither button
			// closes the dialog.
			m_btnClickListener.onClick(PopupMenu.this, 1);
			break;
		case R.id.hide_btn:
			m_btnClickListener.onClick(PopupMenu.this, 0);
			break;
		}
	}
}
