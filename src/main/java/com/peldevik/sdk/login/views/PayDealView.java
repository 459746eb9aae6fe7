/*
 * Lists charge records one page at a time, either for the current month (month 0) or for the
 * previous month (any other value). Scrolling to the end of the list in onScroll increments page
 * and starts a RecordsTask. The task fetches that page and parses it, then appends the rows to the
 * adapter and removes the loading footer. page, pageCount, loading and detached are shared between
 * onScroll and the task and decide whether another page is requested.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.ChargeDetailEntity;
import com.peldevik.sdk.login.model.ChargeDetailResp;
import com.peldevik.sdk.login.model.ChargeInfo;
import com.peldevik.sdk.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PayDealView extends BaseView implements AbsListView.OnScrollListener{

	BaseActivity activity = null;
	LinearLayout headerView = null;
	ListView listView = null;
	/**
	 * Set when the view leaves the window; responses that arrive later are ignored.
	 */
	boolean detached = false;
	/**
	 * Last page requested; it starts at 0, so the first load asks for page 1.
	 */
	int page = 0;
	/**
	 * Upper bound for page, taken from the response's status field; it starts at 1 so that one
	 * load is allowed.
	 */
	int pageCount = 1;
	/**
	 * True while a request is running, which stops onScroll from starting a second one.
	 */
	boolean loading = false;
	RecordAdapter recordAdapter;
	LinearLayout footerView;
	/**
	 * 0 selects the current month; any other value selects the previous month.
	 */
	int month;
	
	public PayDealView(BaseActivity activity, int month) 
	{
		super(activity, ResUtil.getLayoutId(activity, "slyx_pay_deal_view"));
		this.activity = activity;
		this.month = month;
		initViews();
	}
	
	private void initViews()
	{
		headerView = (LinearLayout) findViewById(ResUtil.getId(activity, "slyx_paydeal_head"));
		headerView.setBackgroundColor(Color.parseColor("#313133"));
		
		listView = (ListView) findViewById(ResUtil.getId(activity, "slyx_paydeal"));
		addLoadingFooter(listView);
		listView.setOnScrollListener(this);
	}
	
	/**
	 * The footer is attached before setAdapter, which older ListView versions require. Because the
	 * footer counts as a row even when no records exist, the end-of-list test in onScroll can pass
	 * for the first page.
	 */
	public void addLoadingFooter(ListView listView){
		footerView = new  LinearLayout(activity);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setPadding(0, 0, 15, 0);
		footerView.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView textView = new TextView(activity);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		footerView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		footerView.setGravity(Gravity.CENTER);
		// The footer is added as non-selectable, with no data object.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(null);
	}
	
	@Override
	protected void onAttachedToWindow() 
	{
		activity.showTitleBar(true);
		// showMenuDeal receives 1 for the current-month view and 2 for the previous-month view.
		if (month == 0)
			activity.showMenuDeal(View.VISIBLE, 1);
		else
			activity.showMenuDeal(View.VISIBLE, 2);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) 
	{
	}

	@Override
	protected void onDetachedFromWindow() 
	{
		activity.showTitleBar(false);
		activity.showMenuDeal(View.GONE, 0);
		detached = true;
		super.onDetachedFromWindow();
	}

	class RecordAdapter extends BaseAdapter
	{
		public RecordAdapter(List<ChargeInfo> records)
		{
			this.records = records;
		}
		
		private List<ChargeInfo> records;
		
		/**
		 * Appends to the list passed to the constructor, so the first page's list keeps growing
		 * with later pages.
		 */
		public void appendRecords(List<ChargeInfo> records)
		{
			for (int i=0; i<records.size(); i++)
				this.records.add(records.get(i));
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() 
		{
			return records.size();
		}

		@Override
		public Object getItem(int pos) 
		{
			return records.get(pos);
		}

		@Override
		public long getItemId(int pos) 
		{
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Reuses convertView when one is available and inflates a new row only when there is
			// none.
			LinearLayout layout = (LinearLayout)convertView;
			if (layout == null)
				layout = (LinearLayout)LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "slyx_pay_deal_item"), null);
			
			TextView date_textView = (TextView)layout.findViewById(ResUtil.getId(activity, "slyx_paydeal_textView1"));
			if(records.get(position).productId != null && records.get(position).productId.length() != 0){    
				// Shows the 11 characters at indices 5 to 15 of the trimmed productId; the id must
				// have at least 16 characters after trimming.
				date_textView.setText(records.get(position).productId.trim().substring(5, 16));
			}else{
				date_textView.setText("");
			}
			TextView price_textView = (TextView)layout.findViewById(ResUtil.getId(activity, "slyx_paydeal_textView2"));
			if(records.get(position).price != null && records.get(position).price.length() != 0){
				price_textView.setText(records.get(position).price);
			}else{
				price_textView.setText("");
			}
			TextView pro_textView = (TextView)layout.findViewById(ResUtil.getId(activity, "slyx_paydeal_textView3"));
			pro_textView.setText(records.get(position).productName);
			
			return layout;
		}
		
	}
	
	class RecordsTask extends BaseAsyncTask
	{
		protected String requestRecords()
		{
			// The month is sent as a six-digit number, four digits of year followed by two of
			// month.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
			int date;
			if (month == 0)
			{
				date = Integer.parseInt(dateFormat.format(new Date()));
			}
			else
			{
				// The previous month comes from subtracting one month with Calendar, which also
				// rolls the year back when needed.
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				c.add(Calendar.MONTH, -1);
				date = Integer.parseInt(dateFormat.format(c.getTime()));
			}
			
			
			ChargeDetailEntity entity = new ChargeDetailEntity(page,date);
			return LoginApiClient.getInstance(activity).getPayDeal(entity);
		}
		
		protected void handleResponse(String response)
		{
			// When detached, returns before loading is reset, so no further loads start.
			if (detached)
				return;
			
			loading = false;
			Result r = (Result) JsonUtil.fromJson(Result.class, response);
			// On failure, page goes back to the page before this one and pageCount is set to
			// match. Example: a failed page 1 gives page 0 and pageCount 0, and since 0 < 0 is
			// false, scrolling never loads again.
			if (r == null || r.code != 0)
			{
				page--;
				pageCount = page;
				listView.removeFooterView(footerView);
				return;
			}
			if (r != null && r.code == 0)
			{
				// The same response is parsed a second time, now as the page payload.
				ChargeDetailResp resp = (ChargeDetailResp) JsonUtil.parseJson(ChargeDetailResp.class, response);
				if (resp != null && resp.chargeInfos != null && resp.chargeInfos.length>0)
				{
					// Example: status 3 gives pageCount 3, so pages 2 and 3 can still load.
					pageCount = resp.status;
					List<ChargeInfo> records = new ArrayList<ChargeInfo>();
					for (ChargeInfo record : resp.chargeInfos)
					{
						records.add(record);
					}
					
					// The first page that has records creates the adapter; later pages are
					// appended to it.
					if (recordAdapter != null)
						recordAdapter.appendRecords(records);
					else
					{
						recordAdapter = new RecordAdapter(records);
						listView.setAdapter(recordAdapter);
					}
					listView.removeFooterView(footerView);
				}else{
					// An empty page removes the footer but leaves pageCount unchanged.
					listView.removeFooterView(footerView);
				}
					
			}
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}

		@Override
		protected Object doInBackground() {
			return requestRecords();
		}

		@Override
		protected void onCancelled() {
			
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((String)result);
		}
		
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page only when no load is running, the last row (including the footer) is
		// in view, and page is still below pageCount.
		if (!loading && (firstVisibleItem+visibleItemCount) == totalItemCount && (page < pageCount))
		{
			loading = true;
			page++;
			// Puts back the footer that the previous response removed.
			if (listView.getFooterViewsCount() == 0)
				listView.addFooterView(footerView);
			new RecordsTask().execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
}
