/*
 * Builds an SMS sharing screen on a shared singleton view: a recipient field that takes only
 * digits and commas, a contact picker dialog, the fixed share text and a send button. getInstance
 * must set the activity and flipper before display runs, because display adds its layout to that
 * flipper and flips to it. The parts meet through the contacts EditText and the two contact lists.
 * createDialog fills contactList, the dialog's ticks fill selectedList and append numbers to the
 * field, and the send button splits the field on commas. Each 11-character entry is then sent on
 * its own thread, and every part sent is reported to the server.
 */
package com.norvavel.pkgame.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Contacts;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.SendClientCmd;
import com.norvavel.pkgame.model.ClientAct;
import com.norvavel.pkgame.model.ClientCmd;
import com.norvavel.pkgame.model.OtherGameTypes;
import com.norvavel.pkgame.model.OtherGameValue;
import com.norvavel.pkgame.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class SMSShareView extends AbsView {
	/**
	 * Header text; the %d placeholder receives the fee passed to display.
	 */
	private static final String SHARE_GAMEADV = "分享好友即获得%dtom豆";

	/**
	 * Single shared instance; every getInstance call returns it, so its fields carry over from one
	 * display to the next.
	 */
	private static SMSShareView VIEW = new SMSShareView();

	/**
	 * Request code passed to startActivityForResult by ResultDisplayer.
	 */
	private static final int ADD_CONTACT_BUTTON = 0x01;

	private static final String TAG = "SMSShareView";

	List<OtherGameTypes> typesList;

	List<OtherGameValue> valuesList;

	private EditText contacts;
	

	/**
	 * Name and number pairs, one per contact row, rebuilt by each createDialog call; index i
	 * matches item i of the picker dialog.
	 */
	private ArrayList<String[]> contactList = new ArrayList<String[]>();

	/**
	 * Pairs the user has ticked, holding the same array objects as contactList, so that remove
	 * finds them by reference.
	 */
	private ArrayList<String[]> selectedList = new ArrayList<String[]>();
	
	/**
	 * Lets the recipient field accept only digits and commas, with a numeric input type.
	 */
	private NumberKeyListener phoneKeyListener = new NumberKeyListener() {
		public int getInputType() {
			return android.text.InputType.TYPE_CLASS_NUMBER;
		}

		protected char[] getAcceptedChars() {
			return new char[] { ',', '0', '1', '2', '3',
					'4', '5', '6', '7', '8', '9' };
		}
	};
	
	private SMSShareView() {
	}

	/**
	 * Rebinds the shared instance to the given activity and flipper on each call; synchronized so
	 * that two callers run the two assignments one after the other.
	 */
	public static synchronized SMSShareView getInstance(PKGame _activity,
			ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}
	
    // Limits each comma-separated number to 11 digits and collapses doubled commas
    private TextWatcher watcher = new TextWatcher(){
   	 // Last character of the whole text after a change, compared with split.
   	 char inChar;
   	 char split = ',';
   	 // Maximum number of digits in one phone number.
   	 int number = 11;
   	 // Position and length of the latest replacement, saved in beforeTextChanged for
   	 // afterTextChanged to use.
   	 int start = 0,count = 0;
   	 // True when the change starts right after an 11-digit run, so the current number is already
   	 // full.
   	 boolean isSplit = false;
   	 // True when, in that full case, the text now ends with a comma, so the insertion is kept as a
   	 // separator.
   	 boolean isInSplit = false;
		@Override
		public void onTextChanged(CharSequence s,int start,int before,int count) {
			// Only a pure insertion (before == 0) into a full number updates isInSplit, and it
			// reads the last character of the whole text, not the inserted one.
			int index = s.length();
			if(index > 0){
			 inChar = s.charAt(index - 1);
			 if(isSplit){
				 if(before == 0){
				  isInSplit = inChar == split;
			     }
			   }
			}
		};
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Saves where the change starts and how many characters replace the old ones, and
			// resets isInSplit so a value left from an earlier change is not reused.
			this.start = start;
			this.count = after;
			isInSplit = false;
			// Searches for a comma from 12 characters before the cursor and adds one, giving the
			// start of the current number; with no comma indexOf gives -1, so index becomes 0.
			// Example: text 12345678901 with the cursor at 11 searches from 0, gets index 0, and
			// 11 - 0 == 11 marks the number as full.
			int index = (s.toString().indexOf(
					split,
					(start > number + 1) ? start - number - 1 : 0)) + 1;
			if (start != 0 && index != -1 && start - index == number) {
				isSplit = true;
			} else {
				isSplit = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A full number keeps the insertion only if the text ends in a comma; otherwise the
			// inserted range [start, start+count) is deleted, so a twelfth digit is removed.
			if (isSplit) {
				if (!isInSplit) {
					 s.delete(this.start,this.start+this.count);
				 }
			}else {
				// Outside that case, a comma typed right after a comma at the end is removed, so
				// 138,, becomes 138,.
				if(s.length() > 1){
					int len = s.length();
					if (s.charAt(len - 1) == ',' && s.charAt(len - 2) == ','){
						s.delete(len-2,len-1);
					}
				}
			}
		}
    };

	/**
	 * Builds the screen around shareText with fee in the header, adds it to the flipper and flips
	 * to it, then reports the opening with code c34.
	 */
	public void display(final String shareText,int fee) {
		LinearLayout layout = createLinearLayout(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);

		View top = createTopView("短信分享");
		layout.addView(top);
		// Starts a new, empty values list on each display.
		valuesList = new ArrayList<OtherGameValue>();
		
		TextView head = new TextView(_activity);
		head.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		head.setPadding(Global.PADDING_GLOBAL/2,
				Global.PADDING_GLOBAL/4, Global.PADDING_GLOBAL/2,
				Global.PADDING_GLOBAL/4);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setTextColor(Color.WHITE);
		head.setText(String.format(SHARE_GAMEADV,fee));
		
		LinearLayout.LayoutParams lpDown = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lpDown.setMargins(Global.PADDING_GLOBAL/2,
				0, Global.PADDING_GLOBAL/2,
				Global.PADDING_GLOBAL/4);

		LinearLayout.LayoutParams lpHead = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpHead.setMargins(Global.PADDING_GLOBAL/2,
				Global.PADDING_GLOBAL/4, Global.PADDING_GLOBAL/2,
				0);

		layout.addView(head, lpHead);
		
		LinearLayout down = new LinearLayout(_activity);
		down.setPadding(Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL/2);
		down.setOrientation(LinearLayout.VERTICAL);
		down.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		
		TextView text = new TextView(_activity);
		text.setText("收件人:");
		text.setTextSize(17);
		contacts = new EditText(_activity);
		contacts.addTextChangedListener(watcher);//添加监听器
		contacts.setKeyListener(phoneKeyListener);//添加输入法规则
		contacts.setBackgroundColor(Color.WHITE);
		contacts.setHint("输入多个收件人，以逗号分隔");
		contacts.setMaxLines(2);
		Button addContactButton = new Button(_activity);
		addContactButton.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		addContactButton.setText("添加收件人 ");
		addContactButton.setTextColor(Color.WHITE);
		addContactButton.setTextSize(17);
		addContactButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// createDialog returns null only when the legacy contacts table has no rows; that
				// case shows a toast instead of a dialog.
				Dialog d = createDialog();
				if(d != null){
					d.show();
				}else{
					Toast.makeText(_activity, "您的手机联系人为空!",Toast.LENGTH_LONG).show();
				}
			}
		});
		TextView text1 = new TextView(_activity);
		text1.setText("正文:");
		text1.setTextSize(17);
		TextView content1 = new TextView(_activity);
		content1.setLines(4);
		content1.setText(shareText);
		content1.setGravity(Gravity.TOP);
		content1.setBackgroundColor(Color.WHITE);
		content1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
		
		Button button2 = new Button(_activity);
		button2.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		button2.setText("立即分享 ");
		button2.setTextColor(Color.WHITE);
		button2.setTextSize(17);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens when the SIM isn't ready.
				if (AndroidUtil.isSIMStateReady(_activity)) {
				        // String.split drops trailing empty entries, so a field ending in a comma
				        // gives no empty last entry.
				        String[] phones = contacts.getText().toString().split(",");
				        int count = phones.length;
				        if(count != 0){
				        	Toast.makeText(_activity, "正在发送...", Toast.LENGTH_SHORT).show();
				        	for(int i = 0; i < count; i++){
				        		final String phonenum = phones[i];
				        		// Only entries of exactly 11 characters are sent, each on its own
				        		// thread so the sending and the reporting run off the UI thread;
				        		// any other length shows an error toast and the loop goes on to
				        		// the next entry.
				        		if(phonenum.length() == 11){
				        			// Sends the text in 70-character parts
				        			new Thread(){
				        			     @Override
				        			     public void run(){
				        			    	 int size = shareText.length();
						        			 // Number of parts is size/70 rounded up. Example: 100
						        			 // characters gives 2 parts, [0,70) and [70,100).
						        			 int parts = (size + 69) / 70;
						        			 for(int i = 0; i < parts; i++){
						        			        int end = (i + 1) * 70;
						        			        if(end > size) end = size;
						        			        String text1 = shareText.substring(i * 70,end);
						        			        // If one part fails, the exception is printed and
						        			        // the loop goes on to the next part.
						        			        try {
														AndroidUtil.sendSMS(phonenum,text1,_activity);
														// The report is sent once per part sent, each carrying
														// the full text, not the part.
														ClientCmd cmd = new ClientCmd(Apis.OPEN_ID,getViewId(),"c33",phonenum+","+shareText,"sharetom");
														new SendClientCmd(_activity,cmd).sendCmd();
													} catch (Exception e) {
														e.printStackTrace();
													}
						        			      }
						        			     }
				        			}.start();
						        }else{	
						        	Toast.makeText(_activity, "电话号码输入有误, 请检查! ", Toast.LENGTH_LONG).show();
						        }
				        	  }
			             // Clears both contact lists once the send threads are started; the next
			             // opening of the picker rebuilds them.
			             contactList.clear();
					         selectedList.clear();
				}else{
					    Toast.makeText(_activity, "收件人为空! ", Toast.LENGTH_SHORT).show();
				}
				}
			}
		});

		

		LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtLayout.setMargins(0, 5, 0, 5);
		LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayout.setMargins(0, 10, 0, 10);
		
		down.addView(text, txtLayout);
		down.addView(contacts,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		down.addView(addContactButton, btnLayout);
		down.addView(text1, txtLayout);
		down.addView(content1,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		down.addView(button2, btnLayout);

		layout.addView(down,lpDown);
		
		_main.addView(layout);
		_main.showNext();
		sendClientAct(true);
	}
	
	/**
	 * Reports a p14 view event through sendCmdInThread: c34 when initView is true, as display
	 * does, and c33 otherwise.
	 */
	public void sendClientAct(boolean initView){
		ClientAct cmd = null;
		if(initView){
			cmd = new ClientCmd(
					Apis.OPEN_ID,getViewId(),"c34",null,null);
		}else{
			cmd = new ClientCmd(
					Apis.OPEN_ID,getViewId(),"c33",null,null);
		}
		new SendClientCmd(_activity,cmd).sendCmdInThread();
	}
	

	
	/**
	 * Loads every contact as a name and number pair into contactList and returns a multi-choice
	 * dialog that lists the names, all unticked.
	 */
	private Dialog createDialog() {
		String[] items = null;
		boolean[] flags = null;
		// Build.VERSION.SDK is a string; level 4 and above read the newer contacts provider, and
		// older levels read the legacy People table.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 4) {
			String uri = "content://com.android.contacts/contacts";
			contactList.clear();
			selectedList.clear();
			Cursor cursor = _activity.getContentResolver().query(
					Uri.parse(uri), null, null, null, null);
			// With no contacts this branch still builds a dialog, only with no items; the legacy
			// branch is the one that returns null.
			cursor.moveToFirst();
			int count = cursor.getCount();
			items = new String[count];
			flags = new boolean[count];
			for (int i = 0; i < count; i++) {
				String name = cursor.getString(cursor.getColumnIndex("display_name"));
				String number = null;
				String phoneId = cursor.getString(cursor.getColumnIndex("_id"));
				items[i] = name;
				// Looks up this contact's phone rows by its _id; the data1 column of the first row
				// is the number, and a contact without phones keeps a null number.
				Cursor phoneCursor = _activity.getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"), null, "contact_id=" + phoneId, null, null);
				if(phoneCursor.moveToFirst()){
					number = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
				}
				phoneCursor.close();
				String[] contact = { name, number };
				contactList.add(contact);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			String[] projection = new String[] { Contacts.People._ID,Contacts.People.NAME,Contacts.People.NUMBER};
			Cursor cursor = _activity.managedQuery(Contacts.People.CONTENT_URI,
					projection, null, null, null);
			int count = cursor.getCount();
			// With no rows, the caller shows a toast instead of a dialog.
			if(count == 0) return null;
			items = new String[count];
			flags = new boolean[count];
			contactList.clear();
			selectedList.clear();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				flags[i] = false;
				String[] contact = new String[2];
				int columnIndex = cursor
						.getColumnIndex(projection[1]);

				items[i] = cursor.getString(columnIndex);

				contact[0] = items[i];

				columnIndex = cursor.getColumnIndex(projection[2]);

				contact[1] = cursor.getString(columnIndex);
				contactList.add(contact);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return new AlertDialog.Builder(_activity)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("联系人")
				.setMultiChoiceItems(items, flags,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton, boolean isChecked) {
								// whichButton is the row index, which equals the contactList index
								// because both were filled in the same cursor order.
								if (isChecked) {
									selectedList.add(contactList.get(whichButton));
								} else {
									if (selectedList.contains(contactList.get(whichButton))) {
										selectedList.remove(contactList.get(whichButton));
									}
								}
							}
						})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Builds a list of the ticked numbers, each followed by a comma,
								// skipping null numbers and numbers already in the field.
								if (selectedList.size() > 0) {
									StringBuilder sb = new StringBuilder();
									String[] phonestemp = contacts.getText().toString().split(",");
									// Append only numbers that are not already entered
									for (String[] contact : selectedList) {
										boolean equ = false;
										for(int i = 0; i < phonestemp.length; i++){
											if(phonestemp[i].equals(contact[1])){
												equ = true;
											}
										}
										if(!equ && contact[1] != null){
										sb.append(contact[1]);
										sb.append(",");
										}
									}
									String s = contacts.getText().toString();
									// A comma goes first only when the field has text that doesn't
									// end in one. Example: with field 13800000000 and one new
									// number N, ,N, is appended, giving 13800000000,N,.
									if (s.length() > 0) {
										if(s.endsWith(",")){
											contacts.append(sb
										.toString());
										}else{
											contacts.append("," + sb.toString()
													);
										}
									} else {
										contacts.append(sb.toString()
												);
									}
								}
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}


	/**
	 * Id sent with every ClientCmd from this view.
	 */
	@Override
	public String getViewId() {
		return "p14";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}

	Toast mToast;

	ResultDisplayer mPendingResult;

	/**
	 * Click handler that asks another activity for content of type mMimeType, storing itself in
	 * mPendingResult before starting the request with ADD_CONTACT_BUTTON as the request code.
	 */
	class ResultDisplayer implements View.OnClickListener {
		String mMsg;
		String mMimeType;

		ResultDisplayer(String msg, String mimeType) {
			mMsg = msg;
			mMimeType = mimeType;
		}

		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(mMimeType);
			mPendingResult = this;
			_activity.startActivityForResult(intent,
					ADD_CONTACT_BUTTON);
		}
	}

}
