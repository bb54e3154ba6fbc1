/*
 * Every non-empty change to the input runs a fresh query against the local database through
 * ParamDAO. The database is opened before each query and closed after it. The results drive which
 * panel is visible: the results list, the no-data panel, or nothing when the input is empty. The
 * cancel button, a tap on the background and the back key all finish with RESULT_CANCELED and a
 * fade-out animation.
 */
package com.sellevan.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellevan.adapter.SufferAdapter;
import com.sellevan.db.ParamDAO;
import com.sellevan.model.response.GetUsersResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches locally stored sufferers as the user types and opens the picked one in
 * SufferDetailActivity.
 */
public class SufferSearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The latest query result; item clicks index into it by position, so it is replaced on every
	 * search together with the adapter's data.
	 */
	private List<GetUsersResponseModel> list;
	/**
	 * A single DAO instance is reused, opened and closed around each query.
	 */
	private ParamDAO dao = new ParamDAO();
	private Button search_view_clear_input_content_btn;
	private Button search_view_cancle_btn;
	private EditText search_view_input_et;
	private FrameLayout search_view_content_bg_fl;
	private ListView search_view_lv;
	private Button search_view_to_search_ol_btn;
	private LinearLayout search_view_content_ll;
	private FrameLayout search_view_no_data_fl;
	private Button search_view_no_data_btn;
	
	private SufferAdapter sufferAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_view);
		initView();
	}

	private void initView() {
		search_view_input_et = (EditText) findViewById(R.id.search_view_input_et);
		search_view_cancle_btn = (Button) findViewById(R.id.search_view_cancle_tv);
		search_view_clear_input_content_btn = (Button) findViewById(R.id.search_view_clear_input_content_btn);
		search_view_content_bg_fl = (FrameLayout) findViewById(R.id.search_view_content_bg_fl);
		search_view_lv = (ListView) findViewById(R.id.search_view_lv);
		search_view_to_search_ol_btn = (Button) findViewById(R.id.search_view_to_search_ol_btn);
		search_view_content_ll = (LinearLayout) findViewById(R.id.search_view_content_ll);
		search_view_no_data_fl = (FrameLayout) findViewById(R.id.search_view_no_data_fl);
		search_view_no_data_btn = (Button) findViewById(R.id.search_view_no_data_btn);
		
		search_view_content_bg_fl.getBackground().setAlpha(2450);
		
		// The adapter is attached to the list view only once a search returns at least one row.
		sufferAdapter = new SufferAdapter(this);
		
		search_view_input_et.addTextChangedListener(mTextWatcher);
		search_view_cancle_btn.setOnClickListener(this);
		search_view_content_bg_fl.setOnClickListener(this);
		search_view_clear_input_content_btn.setOnClickListener(this);
		search_view_no_data_btn.setOnClickListener(this);
		search_view_to_search_ol_btn.setOnClickListener(this);
		
		search_view_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("", "arg2 >>> "+arg2);
				Intent intent = new Intent(SufferSearchActivity.this,SufferDetailActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position is used directly as an index into list, and "model" is the
				// key SufferDetailActivity reads.
				bundle.putSerializable("model", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
				// The search screen finishes, so going back from the detail screen does not return
				// here.
				finish();
			}
		});
		setEditTextSelection(search_view_input_et);
	}
	
	/**
	 * 设置光标在最后
	 */
	private void setEditTextSelection(EditText et) {
		// Setting both selection ends to the text length puts the cursor after the last character;
		// for "abc" it sits at index 3.
		CharSequence text = search_view_input_et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: typing "a" queries for "a"; deleting back to "" hides the results, the
			// no-data panel and the clear button.
			if (!"".equals(s.toString())) {
				
				search_view_content_ll.setVisibility(View.GONE);
				search_view_clear_input_content_btn.setVisibility(View.VISIBLE);
				
				list = new ArrayList<GetUsersResponseModel>();
				dao.openDatabase(SufferSearchActivity.this);
				list = dao.getSufferSearchList(s.toString());
				dao.closeDatabase();
				// With zero rows only the no-data panel shows; the content panel stays hidden from
				// the step above and the adapter keeps its previous data.
				if(list.size() == 0){
					search_view_no_data_fl.setVisibility(View.VISIBLE);
				}else {
					search_view_no_data_fl.setVisibility(View.GONE);
					
				
				search_view_content_ll.setVisibility(View.VISIBLE);
				search_view_lv.setAdapter(sufferAdapter);
				sufferAdapter.setData(list);
				}
			} else {
				
				search_view_content_ll.setVisibility(View.GONE);
				search_view_clear_input_content_btn.setVisibility(View.GONE);
				
				search_view_no_data_fl.setVisibility(View.GONE);
			}
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮  
        // Acting only when the repeat count is 0 handles the first press, not the repeats of a
        // held key; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {  
            Intent mIntent = new Intent();
			setResult(RESULT_CANCELED, mIntent);
        	finish();  
        	// Calling overridePendingTransition right after finish applies the fade-out as the
        	// exit animation.
        	overridePendingTransition(R.anim.no_change ,R.anim.fade_out);
        } else {  
            return super.onKeyDown(keyCode, event);  
        }  
        return true;  
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Setting the text fires the watcher, so the returned "new_search_key" immediately
			// runs a new search.
			search_view_input_et.setText(data.getStringExtra("new_search_key"));
			setEditTextSelection(search_view_input_et);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_view_clear_input_content_btn:
			// Clearing the text fires the watcher's empty branch, which hides the panels and this
			// button.
			search_view_input_et.setText("");
			break;
		case R.id.search_view_cancle_tv:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.no_change ,R.anim.fade_out);
			break;
		// A tap on the background behaves exactly like the cancel button.
		case R.id.search_view_content_bg_fl:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.no_change ,R.anim.fade_out);
			break;
		}
	}
}
