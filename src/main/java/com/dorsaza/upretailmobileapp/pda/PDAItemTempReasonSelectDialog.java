/*
 * Lets the user pick a reason from a list or type a new one, and reports the result through
 * OnReasonSelectedListener. The list holds the given preset reasons, which carry a code in Value,
 * followed by reasons the user typed earlier, which are loaded through CommonUtil with an empty
 * Value. setView checks the row matching the current code, or the current name when there is no
 * code, and the listeners keep the list choice and the free-text radio button mutually exclusive.
 * On Select, the chosen code and name are stored in the default SharedPreferences (for a list
 * choice, only when a listener is set), and a newly typed reason is appended to the saved
 * user-input list.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.pda.adapter.PDAItemTempReasonSelectAdapter;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;

public class PDAItemTempReasonSelectDialog extends Dialog {
		
		Context context;
		SharedPreferences pref;
				
		Button btnSelect;
		Button btnCancel;
		ListView lvItemSelect;
		EditText etReason;
		RadioButton rbReason;
		
		PDAItemTempReasonSelectAdapter adapter;
		ArrayList<String> viewList;
		ArrayList<MobileTextValueiewModel> reasonList;
		ArrayList<String> userInputReasonList;
	
		com.dorsaza.upretailmobileapp.pda.PDAItemTempReasonSelectDialog.OnReasonSelectedListener OnReasonSelectedListener;
		
		String curReasonCode;
		String curReasonName;
	
		public PDAItemTempReasonSelectDialog(Context context, ArrayList<MobileTextValueiewModel> reasonList, OnReasonSelectedListener listener, 
				String curReasonCode, String curReasonName) {
			super(context);
			
			this.context = context;
			// A new list is built so user-entered reasons can be appended without changing the
			// caller's list; a null argument gives an empty list.
			this.reasonList = new ArrayList<MobileTextValueiewModel>();
			if (reasonList != null) {
				this.reasonList.addAll(reasonList);
			}
			this.userInputReasonList = CommonUtil.getItemTempReasonUserInput(context);
						
			if (this.userInputReasonList != null) {
				for (String userInput : this.userInputReasonList) {
					MobileTextValueiewModel userInputReason = new MobileTextValueiewModel();
					// An empty Value marks an entry as user-entered; both the preselection loop
					// and the duplicate check in the Select handler rely on this.
					userInputReason.Value = "";
					userInputReason.Text = userInput;
					
					this.reasonList.add(userInputReason);
				}
			}
			
			this.OnReasonSelectedListener = listener;
			this.curReasonCode = curReasonCode;
			this.curReasonName = curReasonName;
			
			pref = PreferenceManager.getDefaultSharedPreferences(context);			
			
			setView();
			setEvent();
		}
		
		public void setView() {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);			
			setContentView(R.layout.pda_item_temp_reason_select_dialog);
			setCanceledOnTouchOutside(false);
			
			this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			// The context must be an Activity, or this cast throws ClassCastException.
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	    	Point size = new Point();
	    	display.getSize(size);
	    	int width = size.x;
	    	int height = size.y;
	    	
	    	this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			btnSelect = (Button)findViewById(R.id.btnSelect);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			lvItemSelect = (ListView)findViewById(R.id.lvItemSelect);
			etReason = (EditText)findViewById(R.id.etReason);
			rbReason = (RadioButton)findViewById(R.id.rbReason);
			
			int curIndex = -1;
			
			// Preselect the reason matching the current code, or a user-entered reason matching the current name
			if (reasonList != null) {
				int count = reasonList.size();
				
				MobileTextValueiewModel reason = null;
				
				// There is no break, so the last matching entry wins. For example, with an empty
				// current code and a current name of "Broken", the user-entered entry with Text
				// "Broken" and an empty Value is checked; a non-empty current code matches only by
				// Value.
				for (int i = 0; i < count; i++) {
					reason = reasonList.get(i);
					
					if ((CommonUtil.stringIsNullOrEmpty(curReasonCode) == true && 
							CommonUtil.stringIsNullOrEmpty(reason.Value) == true &&
							reason.Text.equals(curReasonName))
							|| (!CommonUtil.stringIsNullOrEmpty(curReasonCode) && reasonList.get(i).Value.equals(curReasonCode))) {
						
						curIndex = i;
					}
				}
			}
			
			adapter = new PDAItemTempReasonSelectAdapter(context, reasonList, userInputReasonList);
			lvItemSelect.setAdapter(adapter);
			
			// curIndex stays -1 when nothing matched, which leaves the list unchecked so that
			// Select asks for a reason.
			if (curIndex > -1) {
				lvItemSelect.setItemChecked(curIndex, true);
			}
		}
		
		public void setEvent() {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			btnSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A checked list row takes priority over anything typed in the text field.
					int checked_item_index = lvItemSelect.getCheckedItemPosition();
					
					if (checked_item_index != ListView.INVALID_POSITION) {
						dismiss();
						if (OnReasonSelectedListener != null) {
							// Code and name are written as two separate synchronous commits.
							pref.edit().putString(CommonValue.PREF_LOCAL_ITEM_TEMP_PRE_DEFINED_REASON, reasonList.get(checked_item_index).Value).commit();
							pref.edit().putString(CommonValue.PREF_LOCAL_ITEM_TEMP_PRE_DEFINED_REASON_NAME, reasonList.get(checked_item_index).Text).commit();
							
							OnReasonSelectedListener.OnReasonSelected(reasonList.get(checked_item_index));
						}
					}
					else {
						if (rbReason.isChecked()) {
							String reasonStr = etReason.getText().toString();
							
							// Empty text keeps the dialog open and shows a prompt; whitespace-only
							// text is not rejected.
							if (reasonStr.equals("")) {
								CommonUtil.showToast("Input Reason Text", (Activity)context);
							}
							else {
								MobileTextValueiewModel reason = new MobileTextValueiewModel();
								reason.Value = "";
								reason.Text = etReason.getText().toString();
								
								boolean exist = false;
								// Duplicates are checked only against user-entered entries (empty
								// Value). For example, typing "Damaged" when only a preset named
								// "Damaged" exists still appends it as a new user entry.
								for (MobileTextValueiewModel itemPresetReason : reasonList) {
									if (CommonUtil.stringIsNullOrEmpty(itemPresetReason.Value)) {
										if (itemPresetReason.Text.equals(reason.Text)) {
											exist = true;
											break;
										}
									}
								}
								
								if (!exist) {
									userInputReasonList.add(reason.Text);
									CommonUtil.saveItemTempReasonUserInput(context, userInputReasonList);
								}
								
								// The code is stored empty and the name holds the typed text,
								// matching how user-entered reasons are represented in the list.
								pref.edit().putString(CommonValue.PREF_LOCAL_ITEM_TEMP_PRE_DEFINED_REASON, "").commit();
								pref.edit().putString(CommonValue.PREF_LOCAL_ITEM_TEMP_PRE_DEFINED_REASON_NAME, reason.Text).commit();
								
								dismiss();
								if (OnReasonSelectedListener != null) {								
									OnReasonSelectedListener.OnReasonSelected(reason);
								}
							}
						}
						else {
							CommonUtil.showToast("Please Select Reason", (Activity)context);
						}
					}
				}
			});
			
			etReason.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the text field clears any list choice and checks the radio button.
					// Returning false lets the EditText handle the touch as usual, so it still
					// takes focus.
					lvItemSelect.clearChoices();
					adapter.setSelectIndex(-1);
					adapter.notifyDataSetChanged();
					
					rbReason.setChecked(true);
					
					return false;
				}
			});
			
			etReason.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Typing has the same effect as touching, so the free-text option stays
					// selected while the text changes.
					lvItemSelect.clearChoices();
					adapter.setSelectIndex(-1);
					adapter.notifyDataSetChanged();
					
					rbReason.setChecked(true);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			rbReason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lvItemSelect.clearChoices();
					adapter.setSelectIndex(-1);
					adapter.notifyDataSetChanged();
					
					rbReason.setChecked(true);					
				}
			});
			
			rbReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Clears the list whenever the radio button becomes checked, including through
					// the setChecked calls in the touch, text and click listeners.
					if (isChecked) {
						lvItemSelect.clearChoices();
						adapter.setSelectIndex(-1);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			lvItemSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Picking a row unchecks the radio button, so the Select handler, which tests
					// the list first, acts on that row; the adapter is given the picked position
					// and redrawn.
					rbReason.setChecked(false);
					
					adapter.setSelectIndex(position);
					adapter.notifyDataSetChanged();							
				}
			});						
		}
		
		public interface OnReasonSelectedListener {
			public void OnReasonSelected(MobileTextValueiewModel reason);
		}
	
}
