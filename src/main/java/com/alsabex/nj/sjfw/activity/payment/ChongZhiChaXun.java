/*
 * Android list screen that fetches top-up records for the account from the server, filtered by a
 * start and end date and paged eight rows at a time. setupView wires two date fields, a search
 * button and a RefreshListView whose pull and load-more callbacks post message 1001.
 * handleMyMessage turns 1001 into a request on the thread pool, stores each page's raw JSON per
 * page number in SjfwDatabase, and falls back to that stored page on failure. setAdapterData
 * appends rows, copies the page counters and posts 1000, which attaches or refreshes the adapter
 * and decides whether the load-more footer stays. The click and paging handlers rely on mCalendar,
 * mAdapter and database, which initializData creates.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.androidFramework.widget.RefreshListView;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.PaymentListAdapter;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.MyDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值查询
 */
public class ChongZhiChaXun extends AppBaseListActivity {

	// 开始时间
	private TextView dataStart;
	// 结束时间
	private TextView dataEnd;
	private RefreshListView listView;
	private PaymentListAdapter mAdapter;
	private SjfwDatabase database;

	/**
	 * Date range of the most recent 1001 message, copied from its bundle so that more() can repeat
	 * it for the next page; a bundle without "start" or "end" leaves these null.
	 */
	private String czrqStart;
	private String czrqEnd;
	private SimpleDateFormat sdf;
	private Calendar mCalendar;
	/**
	 * Milliseconds of the parsed dates, reset to 0 on each search; a parse failure leaves both at
	 * 0.
	 */
	private long startdate;
	private long enddate;

	/**
	 * Posted when the start date is after the end date. The other codes here are literal: 1001
	 * requests a page, 1000 means a page was loaded, and -99 means the server replied "-1".
	 */
	private static final int MSG_TRACK_QUERY_FAIL = 11;

	@Override
	protected int getLayoutId() {
		return R.layout.payment_czcx_czcx;
	}

	@Override
	protected void setupView() {
		// The same pattern formats picked dates and parses them back at search time, so the fields
		// must hold yyyy-MM-dd text or be empty.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The list starts without an adapter; message 1000 attaches mAdapter once the first page
		// arrives.
		setListAdapter(null);
		listView = (RefreshListView) getListView();
		listView.setDivider(null);
		listView.removeHeaderView();
		listView.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public Object refreshing() {
				sendMessage(1001, null);
				return null;
			}

			@Override
			public void refreshed(Object obj) {
			}

			@Override
			public void more() {
				Bundle bundle = new Bundle();
				// The next page comes from currPage, which setAdapterData copies from the server's
				// "currpage"; after page 2 has loaded this asks for "3".
				bundle.putString("pageNo", (mAdapter.currPage + 1) + "");
				// 翻页时保留查询的日期条件
				bundle.putString("start", czrqStart);
				bundle.putString("end", czrqEnd);
				sendMessage(1001, bundle);
			}
		});
		// 加载开始日期和结束日期
		dataStart = (TextView) findViewById(R.id.cx_txt_start_date);
		// Both fields default to today, so an untouched search covers a single day.
		dataStart.setText(sdf.format(System.currentTimeMillis()));
		dataStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDatePicker mDatePickerDialog = new MyDatePicker(
						ChongZhiChaXun.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfyear, int dayOfMonth) {
								// mCalendar is shared by both pickers, so each picker opens at
								// whichever date was last picked in either field.
								mCalendar.set(year, monthOfyear, dayOfMonth);
								String strDateTime = sdf.format(mCalendar
										.getTime());
								dataStart.setText(strDateTime);
							}
						}, mCalendar.get(Calendar.YEAR), // 传入年份
						mCalendar.get(Calendar.MONTH), // 传入月份
						mCalendar.get(Calendar.DAY_OF_MONTH) // 传入天数
				);
				mDatePickerDialog.setOnClearClickListener(
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface,
									int which) {
								// Clearing leaves the field empty, and an empty field then fails
								// to parse when searching.
								if (!CommonUtil.isNull(
										dataStart.getText()
												.toString())) {
									dataStart.setText(null);
								}
							}
						});
				mDatePickerDialog.show(dataStart.getText()
						.toString());

			}
		});
		dataEnd = (TextView) findViewById(R.id.cx_txt_end_date);
		dataEnd.setText(sdf.format(System.currentTimeMillis()));
		dataEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDatePicker mDatePickerDialog = new MyDatePicker(
						ChongZhiChaXun.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfyear, int dayOfMonth) {
								mCalendar.set(year, monthOfyear, dayOfMonth);
								String strDateTime = sdf.format(mCalendar
										.getTime());
								dataEnd.setText(strDateTime);
							}
						}, mCalendar.get(Calendar.YEAR), // 传入年份
						mCalendar.get(Calendar.MONTH), // 传入月份
						mCalendar.get(Calendar.DAY_OF_MONTH) // 传入天数
				);
				mDatePickerDialog
						.setOnClearClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								if (!CommonUtil.isNull(dataEnd.getText()
										.toString())) {
									dataEnd.setText(null);
								}
							}
						});
				mDatePickerDialog.show(dataEnd.getText().toString());

			}
		});
		ImageButton search = (ImageButton) findViewById(R.id.cx_btn_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 校验时间
				startdate = 0;
				enddate = 0;
				// If either parse throws, neither getTime assignment runs, so both values stay 0
				// and the search is sent with the raw field text.
				try {
					Date startdatetime = sdf.parse(dataStart
							.getText().toString());
					Date enddatetime = sdf.parse(dataEnd.getText()
							.toString());
					startdate = startdatetime.getTime();
					enddate = enddatetime.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Only a start strictly later than the end is rejected; equal dates pass as a
				// one-day range.
				if (startdate > enddate) {
					sendMessage(MSG_TRACK_QUERY_FAIL, null);
				} else {
					Bundle bundle = new Bundle();

					bundle.putString("start",
							dataStart.getText().toString());
					bundle.putString("end", dataEnd.getText()
							.toString());
					bundle.putString("pageNo", "1");
					sendMessage(1001, bundle);
				}
				// Runs on both branches, so a rejected range also empties the list.
				mAdapter.clear();
			}
		});
	}

	@Override
	protected void initializData() {
		mCalendar = Calendar.getInstance();
		czrqStart = "";
		czrqEnd = "";
		database = SjfwDatabase.getDatabase(this);
		// Each row hides its third line and maps the czfs code 1 to 7 to a payment-method label.
		mAdapter = new PaymentListAdapter(this) {

			@Override
			public void setData(ViewHolder holder, final int position) {
				holder.lblOne.setText(R.string.payment_czcx_je);
				holder.lblTwo.setText(R.string.payment_czcx_czfs);
				holder.lblFour.setText(R.string.payment_czcx_jbr);
				holder.lblFive.setText(R.string.payment_czcx_czsj);
				holder.layoutThree.setVisibility(View.GONE);
				JSONObject paymentjfcx = dataList.get(position);

				holder.title.setText(paymentjfcx.getString("xh"));
				holder.infoOne.setText(paymentjfcx
						.getString("czje"));
				// A czfs value outside 1 to 7, or a missing one, leaves this null and the field
				// blank.
				String chongzhi = null;
				if("1".equals(paymentjfcx.getString("czfs"))){
					chongzhi="现金";
				}else if("2".equals(paymentjfcx.getString("czfs"))){
					chongzhi="POS机刷卡";
				}else if("3".equals(paymentjfcx.getString("czfs"))){
					chongzhi="银行柜台";
				}else if("4".equals(paymentjfcx.getString("czfs"))){
					chongzhi="网上银行";
				}else if("5".equals(paymentjfcx.getString("czfs"))){
					chongzhi="手机银行";
				}else if("6".equals(paymentjfcx.getString("czfs"))){
					chongzhi="电子钱包支付";
				}else if("7".equals(paymentjfcx.getString("czfs"))){
					chongzhi="ETC";
				}
				
				holder.infoTwo.setText(chongzhi);
				holder.infoFour.setText(paymentjfcx.getString("jbr"));
				holder.infoFive.setText(paymentjfcx
						.getString("czsj"));
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("pageNo", "1");
		sendMessage(1001, bundle);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		if (msg.what == 1001) {
			final String pageNo = msg.getData().getString("pageNo");
			// The progress dialog appears only for page 1; message 1000 dismisses it when currPage
			// is at most 1.
			if ("1".equals(pageNo)) {
				showProgressDialog(ChongZhiChaXun.this);
			}
			Bundle data = msg.getData();
			czrqStart = data.getString("start");
			czrqEnd = data.getString("end");
			String Url = "/zhController!getCzXxPage.a";
			Map<String, String> opts = new HashMap<String, String>();
			opts.put("jfzhId", SjfwConstant.JFZHID);
			opts.put("pageNo", pageNo);
			opts.put("pageSize", "8");
			opts.put("czrqStart", czrqStart);
			opts.put("czrqEnd", czrqEnd);
			GetServerPostByHttpService s = new GetServerPostByHttpService(
					Url, opts, null, new ResultCallback() {
						@Override
						public void onSuccess(Object obj) throws JSONException {
							String jsonStr = (String) obj;
							if ("-1".equals(jsonStr)) {
								sendMessage(-99, null);
							} else {
								JSONObject json = JSON.parseObject(jsonStr);

								// 缓存数据
								TCache cache = database
										.getCacheByType(getCacheTypeName(pageNo));
								if (cache == null) {
									cache = new TCache();
									cache.setContent(jsonStr);
									cache.setType(getCacheTypeName(pageNo));
									database.saveCache(cache);
								} else {
									cache.setContent(jsonStr);
									database.updateCache(cache);
								}
								setAdapterData(json);
							}
						}

						@Override
						public void onFail(int code) {
							Log.e("error", code + "");
							TCache cache = database
									.getCacheByType(getCacheTypeName(pageNo));
							// Stale rows are shown if a page is stored, and the failure code is
							// still posted for the base class handler.
							if (cache != null) {
								JSONObject json = cache.toJSONObject();
								setAdapterData(json);
							}
							sendMessage(code, null);
						}
					});
			mDefaultThreadPool.execute(s);
		}
		if (msg.what == 1000) {
			// The first page swaps the adapter in, replacing the null set in setupView; later
			// pages only notify it of new rows.
			if (mAdapter.currPage <= 1) {
				dismissProgressDialog();
				setListAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// On the last page the footer is removed, so load-more stops; otherwise the footer is
			// reset for the next page.
			if (mAdapter.totalPage == mAdapter.currPage) {
				listView.removeFootView();
			} else {
				listView.moreDone();
			}
		}
		if (msg.what == -99) {
			show(R.string.INVALID_TERMINAL, 1);
		}

		if (msg.what == 1002) {
			listView.moreDone();
			listView.removeFootView();
		}
		if (msg.what == 1003) {
			setListAdapter(mAdapter);
			listView.removeFootView();
		}

		// After the warning the start field is emptied, so the next search fails parsing unless a
		// new start date is picked.
		if (msg.what == MSG_TRACK_QUERY_FAIL) {
			show(R.string.payment_jfcx_kssjcw, 1);
			dataStart.setText(null);
		}
		// Every message, including handled ones, is also passed to the base class.
		super.handleMyMessage(msg);
	}

	private void setAdapterData(JSONObject jsonObj) {
		// The response must carry a "result" array plus "totalpages" and "currpage" counters.
		JSONArray result = JSON.parseArray(jsonObj.getString("result"));
		mAdapter.totalPage = jsonObj.getInteger("totalpages");
		mAdapter.currPage = jsonObj.getInteger("currpage");
		// Rows are appended to what the adapter already holds; only the search button clears it
		// first.
		for (int i = 0; i < result.size(); i++) {
			mAdapter.add(result.getJSONObject(i));
		}
		sendMessage(1000, null);
	}

	private String getCacheTypeName(String pageNo) {
		// For page 2 this yields "CZ_" + CBID + "_2".
		return "CZ_" + SjfwConstant.CBID + "_" + pageNo;
	}
}
