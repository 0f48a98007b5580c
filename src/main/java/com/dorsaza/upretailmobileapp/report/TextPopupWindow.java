/*
 * Shows one piece of text in a popup beside a view, closing when the user touches outside it.
 * getInstance keeps one shared instance, and on every call it dismisses the previous popup and
 * builds a new one for the given Context. Callers should therefore keep the returned reference
 * rather than expect the old one to stay valid.
 */
package com.dorsaza.upretailmobileapp.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TextPopupWindow extends PopupWindow {
	// SINGLETON
	private static volatile TextPopupWindow singleton;
	private TextView tvTxt;

	public TextPopupWindow(Context context) {
		super(context);
		layoutSetting(context);
	}

	public void layoutSetting(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		tvTxt = new TextView(context);
		// Placeholder text, replaced on every show.
		tvTxt.setText("dddddd");
		setContentView(tvTxt);
		
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);//빈곳터치 했을때 .. 팝업사라지게..

	}

	/**
	 * showAsDropDown places the popup below the anchor. An x offset of the anchor's width and a y
	 * offset of minus its height move it to the anchor's right with its top edge level with the
	 * anchor's top.
	 */
	public void show(View anchor, String txt) {
		this.tvTxt.setText(txt);
		int y = anchor.getHeight();
		showAsDropDown(anchor, anchor.getMeasuredWidth(), -y);

	}

	public static TextPopupWindow getInstance(Context context) {
		synchronized (TextPopupWindow.class) {
			if (singleton == null) {
				singleton = new TextPopupWindow(context);
			} else {
				try{
					// A failure while dismissing is ignored, so a replacement is always created.
					singleton.dismiss();
				}catch(Exception e){}
				singleton = new TextPopupWindow(context);
			}
		}
		
		return singleton;
	}

}
