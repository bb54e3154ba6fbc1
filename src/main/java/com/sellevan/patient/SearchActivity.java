/*
 * Searches patients as the user types. Every change to the input runs a query through ParamDAO
 * against the local database, keyed by userInfo's ID and the typed text. Matches are shown through
 * PatientAdapter, or a no-data panel appears when there are none. Tapping a match opens
 * PatientActivity for it and closes the search. The cancel button, the background frame and the
 * back key all close the screen with result 0 and a fade-out animation.
 */
package com.sellevan.patient;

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

import com.sellevan.adapter.PatientAdapter;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.db.ParamDAO;
import com.sellevan.model.response.GetUserListResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener
{
	private EditText search_view_input_et;
	private Button search_view_cancle_btn;
	private FrameLayout search_view_content_bg_fl;
	private Button search_view_clear_input_content_btn;
	private ListView search_view_lv;
	private LinearLayout search_view_content_ll;
	private Button search_view_to_search_ol_btn;
	private FrameLayout search_view_no_data_fl;
	private Button search_view_no_data_btn;
	/**
	 * Opened and closed around each query in afterTextChanged rather than held open.
	 */
	private ParamDAO paramDao = new ParamDAO();
	private PatientAdapter patientAdapter;
	/**
	 * Latest query result. The item click handler indexes into it by row position, so it must be
	 * the same list last given to patientAdapter.
	 */
	private List<GetUserListResponseModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);

		initView();

	}

	/**
	 * Binds the views and listeners. The text watcher is attached here, so searching works only
	 * after this runs in onCreate.
	 */
	private void initView()
	{

		search_view_input_et = (EditText) findViewById(R.id.search_view_input_et);
		search_view_cancle_btn = (Button) findViewById(R.id.search_view_cancle_tv);
		search_view_clear_input_content_btn = (Button) findViewById(R.id.search_view_clear_input_content_btn);
		search_view_content_bg_fl = (FrameLayout) findViewById(R.id.search_view_content_bg_fl);
		search_view_lv = (ListView) findViewById(R.id.search_view_lv);
		search_view_to_search_ol_btn = (Button) findViewById(R.id.search_view_to_search_ol_btn);
		search_view_content_ll = (LinearLayout) findViewById(R.id.search_view_content_ll);
		search_view_no_data_fl = (FrameLayout) findViewById(R.id.search_view_no_data_fl);
		search_view_no_data_btn = (Button) findViewById(R.id.search_view_no_data_btn);

		search_view_content_bg_fl.getBackground().setAlpha(2450);// 设置背景的
																	// alpha
																	// (0-255)
		patientAdapter = new PatientAdapter(this);

		search_view_input_et.addTextChangedListener(mTextWatcher);
		search_view_cancle_btn.setOnClickListener(this);
		search_view_content_bg_fl.setOnClickListener(this);
		search_view_clear_input_content_btn.setOnClickListener(this);
		search_view_no_data_btn.setOnClickListener(this);
		search_view_to_search_ol_btn.setOnClickListener(this);
		search_view_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Log.e("", "arg2 >>> " + arg2);
				Intent intent = new Intent(SearchActivity.this, PatientActivity.class);
				Bundle bundle = new Bundle();
				// arg2 is the clicked row's position and picks the patient from list. The search
				// screen then finishes, so back from the patient screen skips past it.
				bundle.putSerializable("model", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		// 让光标在editText的后面
		setEditTextSelection(search_view_input_et);
	}

	private void setEditTextSelection(EditText et)
	{
		CharSequence text = search_view_input_et.getText();
		if (text instanceof Spannable)
		{
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		// Runs a fresh query on every edit. Non-empty text hides the result area, shows the clear
		// button and then queries. With no matches, only the no-data panel becomes visible;
		// otherwise that panel is hidden and the result area shows the new list. Empty text hides
		// the results, the clear button and the no-data panel.
		@Override
		public void afterTextChanged(Editable s)
		{
			if ("".equals(s.toString()) == false)
			{			
				search_view_content_ll.setVisibility(View.GONE);
				search_view_clear_input_content_btn.setVisibility(View.VISIBLE);
				list = new ArrayList<GetUserListResponseModel>();
				// The database is opened just for this query and closed right after it.
				paramDao.openDatabase(SearchActivity.this);
				list = paramDao.getSearchList(userInfo.getID(), s.toString());
				paramDao.closeDatabase();
				if (list.size() == 0)
				{
					search_view_no_data_fl.setVisibility(View.VISIBLE);
				}
				else
				{			
					search_view_no_data_fl.setVisibility(View.GONE);
					search_view_content_ll.setVisibility(View.VISIBLE);
					// The adapter is reattached on each non-empty result before its data is
					// replaced.
					search_view_lv.setAdapter(patientAdapter);
					patientAdapter.setData(list);
				}
			}
			else
			{
				search_view_content_ll.setVisibility(View.GONE);
				search_view_clear_input_content_btn.setVisibility(View.GONE);
				search_view_no_data_fl.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Only the first back event is handled (repeat count 0). Held-key repeats and other keys go to
	 * the base class. Returning true consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent mIntent = new Intent();
			setResult(0, mIntent);
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.fade_out);
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			// Request code 1 fills the input with the "new_search_key" extra. Setting the text
			// fires the watcher, which runs the search.
			case 1:
				search_view_input_et.setText(data.getStringExtra("new_search_key"));
				setEditTextSelection(search_view_input_et);
				break;
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.search_view_clear_input_content_btn:
				// Clearing the text fires the watcher's empty-text branch, which hides the
				// results, the no-data panel and this button.
				search_view_input_et.setText("");

				break;
			case R.id.search_view_cancle_tv:
				setResult(0);
				finish();
				overridePendingTransition(R.anim.no_change, R.anim.fade_out);
				break;
			// Tapping the background frame closes the search the same way as the cancel button.
			case R.id.search_view_content_bg_fl:
				setResult(0);
				finish();
				overridePendingTransition(R.anim.no_change, R.anim.fade_out);
				break;
		}
	}
}
