/*
 * Shows the account's payment records as a paged list filtered by a start and end date. Every load
 * goes through handleMyMessage: message 1001 posts a page request on the thread pool, and the
 * callback stores the raw reply in the local cache for that page and hands it to setAdapterData.
 * setAdapterData appends rows and posts 1000 or 1003, and handleMyMessage updates the list for
 * each. The search button starts again at page 1, the list's load-more callback asks for the next
 * page with the dates of the last request, and tapping an amount opens JiaoFeiChaXunXx for that
 * record. On a failed request the cached copy of the same page, if any, is shown instead.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.MyDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 缴费查询页面
 */
public class JiaoFeiChaXun extends AppBaseListActivity {
	private TextView dataStart;
	private TextView dataEnd;
	private RefreshListView listView;
	// 日期格式化
	private SimpleDateFormat sdf;
	/**
	 * Shared by both date pickers and supplies the year, month and day each picker is built with,
	 * so a picker opens from the date last chosen in either field; it is created in initializData
	 * and must exist before a field is tapped.
	 */
	private Calendar mCalendar;
	/**
	 * Milliseconds of the parsed field dates, used only to check that the start is not after the
	 * end.
	 */
	private long startdate;
	private long enddate;
	/**
	 * startDate and startEnd hold the range of the last page request, which more() reuses so later
	 * pages keep that range; after the first load, which carries no dates, Bundle.getString
	 * returns null and both become null.
	 */
	private String startDate;
	private String startEnd;
	// 定义adapter
	private PaymentListAdapter mAdapter;
	// 查询异常提示消息
	private static final int MSG_TRACK_QUERY_FAIL = 11;
	// 缓存数据库操作
	private SjfwDatabase database;

	@Override
	protected int getLayoutId() {
		return R.layout.payment_jfcx_jfcx;
	}

	@Override
	protected void setupView() {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 预先不绑定数据
		setListAdapter(null);
		listView = (RefreshListView) getListView();
		listView.setDivider(null);
		listView.removeHeaderView();
		listView.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public Object refreshing() {
				return null;
			}

			@Override
			public void refreshed(Object obj) {// 刷新结束
			}

			@Override
			public void more() {// 加载更多
				// Asks for the page after the one last reported by the server; after page 2 it
				// requests page 3, in the date range of the last query.
				Bundle bundle = new Bundle();
				bundle.putString("pageNo",
						String.valueOf(mAdapter.currPage + 1));
				bundle.putString("start", startDate);
				bundle.putString("end", startEnd);
				sendMessage(1001, bundle);
			}
		});
		// 设置开始日期默认为当前日期
		dataStart = (TextView) findViewById(R.id.cx_txt_start_date);
		dataStart.setText(sdf.format(System.currentTimeMillis()));

		dataStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDatePicker mDatePickerDialog = new MyDatePicker(
						JiaoFeiChaXun.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfyear, int dayOfMonth) {
								// DatePicker months are 0-based like Calendar's, so monthOfyear is
								// passed straight through.
								mCalendar.set(year, monthOfyear, dayOfMonth);
								String strDateTime = sdf.format(mCalendar
										.getTime());
								dataStart.setText(strDateTime);
							}
						}, mCalendar.get(Calendar.YEAR), mCalendar
								.get(Calendar.MONTH), mCalendar
								.get(Calendar.DAY_OF_MONTH));
				mDatePickerDialog
						.setOnClearClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!(CommonUtil.isNull(dataStart.getText()
										.toString()))) {
									dataStart.setText(null);
								}
							}
						});
				mDatePickerDialog.show(dataStart.getText().toString());
			}
		});

		// 设置结束日期默认为当前日期
		dataEnd = (TextView) findViewById(R.id.cx_txt_end_date);
		dataEnd.setText(sdf.format(System.currentTimeMillis()));
		dataEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDatePicker mDatePickerDialog = new MyDatePicker(
						JiaoFeiChaXun.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfyear, int dayOfMonth) {
								mCalendar.set(year, monthOfyear, dayOfMonth);
								String strDateTime = sdf.format(mCalendar
										.getTime());
								dataEnd.setText(strDateTime);
							}
						}, mCalendar.get(Calendar.YEAR), mCalendar
								.get(Calendar.MONTH), mCalendar
								.get(Calendar.DAY_OF_MONTH));
				mDatePickerDialog
						.setOnClearClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!(CommonUtil.isNull(dataEnd.getText()
										.toString()))) {
									dataEnd.setText(null);
								}
							}
						});
				mDatePickerDialog.show(dataEnd.getText().toString());
			}
		});

		// 查询按钮事件
		ImageButton search = (ImageButton) findViewById(R.id.cx_btn_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either field is empty or can't be parsed, startdate and enddate are reset to 0,
				// so the comparison below does not reject the query.
				try {
					Date startdatetime = sdf.parse(dataStart.getText()
							.toString());
					Date enddatetime = sdf.parse(dataEnd.getText().toString());
					startdate = startdatetime.getTime();
					enddate = enddatetime.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
					startdate = 0;
					enddate = 0;
				}
				// Only a strictly later start is refused; equal start and end dates pass and are
				// sent.
				if (startdate > enddate) {
					sendMessage(MSG_TRACK_QUERY_FAIL, null);
				} else {
					Bundle bundle = new Bundle();
					// The raw field text is sent, not the parsed dates, so a field cleared with
					// setText(null) goes out as an empty string.
					bundle.putString("start", dataStart.getText().toString());
					bundle.putString("end", dataEnd.getText().toString());
					bundle.putString("pageNo", "1");
					sendMessage(1001, bundle);
				}
				// Runs on both branches, so a refused range also leaves the list empty.
				mAdapter.clear();
			}
		});
	}

	@Override
	protected void initializData() {
		mCalendar = Calendar.getInstance();

		startDate = "";
		startEnd = "";

		// 实例化缓存数据库
		database = SjfwDatabase.getDatabase(this);
		// 渲染数据adpter
		mAdapter = new PaymentListAdapter(this) {
			@Override
			public void setData(ViewHolder holder, int position) {
				// 设置数据
				JSONObject paymentjfcx = dataList.get(position);
				// The row number is the position plus one and keeps counting across pages: with 8
				// rows per page, the first row of page 2 shows 9.
				holder.title.setText(String.valueOf(position + 1));
				holder.infoOne.setText(paymentjfcx.getString("djh"));
				holder.infoTwo.setText(paymentjfcx.getString("sklx"));
				// 金额格式化输出
				holder.infoThree.setText(Html
						.fromHtml("<u>"
								+ SjfwUtil.formatFigure(paymentjfcx
										.getString("pjfy")) + "</u>"));
				holder.infoFour.setText(paymentjfcx.getString("jfczs"));
				holder.infoFive.setText(paymentjfcx.getString("sfsj"));

				// 记录ID,缴费凭据号
				holder.infoThree.setTag(new String[] {
						paymentjfcx.getString("cbdjId"),
						paymentjfcx.getString("jfpjh") });
				holder.infoThree
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String[] tags = (String[]) v.getTag();
								Intent intent = new Intent();
								intent.setClass(JiaoFeiChaXun.this,
										JiaoFeiChaXunXx.class);
								// These extra names are the ones JiaoFeiChaXunXx reads to build
								// its detail request.
								intent.putExtra("djId", tags[0]);
								intent.putExtra("pjh", tags[1]);
								startActivity(intent);
							}
						});
			}
		};
		// 预加载第一页数据
		Bundle bundle = new Bundle();
		bundle.putString("pageNo", "1");
		// This first load carries no start or end, so both dates go to the server as null.
		sendMessage(1001, bundle);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		// 查询缴费信息
		if (msg.what == 1001) {
			String pageNo = msg.getData().getString("pageNo");
			// Only page 1 shows the progress dialog; it is closed when message 1000 reports a
			// current page of 1 or less, or by message -99.
			if ("1".equals(pageNo)) {
				// 显示进度
				showProgressDialog(this);
			}
			Bundle bundle = msg.getData();
			startDate = bundle.getString("start");
			startEnd = bundle.getString("end");
			// 地址
			String url = "/jfcontroller!getJfXxPage.a";
			// 设置参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			map.put("pageNo", pageNo);
			// Each request asks for 8 rows; the totalpages and currpage values in the reply drive
			// paging.
			map.put("pageSize", "8");
			// 开始日期
			map.put("startDate", startDate);
			// 结束日期
			map.put("endDate", startEnd);
			// 创建请求任务
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {
						@Override
						public void onSuccess(Object object)
								throws JSONException {
							String result = (String) object;
							// A "-1" reply is neither parsed nor cached; it becomes message -99.
							if ("-1".equals(object)) {
								sendMessage(-99, null);
							} else {
								JSONObject resultJSONObject = JSON
										.parseObject(result);
								// 设置缓存
								TCache cache = database
										.getCacheByType(getCacheTypeName(pageNo));
								if (cache == null) {
									cache = new TCache();
									cache.setContent(result);
									cache.setType(getCacheTypeName(pageNo));
									// 保存缓存
									database.saveCache(cache);
								} else {
									cache.setContent(result);
									// 更新缓存
									database.updateCache(cache);
								}
								setAdapterData(resultJSONObject);
							}
						}

						@Override
						public void onFail(int status) {
							Log.e("error", String.valueOf(status));
							// 查找缓存
							TCache cache = database
									.getCacheByType(getCacheTypeName(pageNo));
							if (cache != null) {
								setAdapterData(cache.toJSONObject());
							}
							sendMessage(status, null);
						}
					});
			mDefaultThreadPool.execute(parameter);
		}
		// 成功返回
		if (msg.what == 1000) {
			// currPage was just set by setAdapterData: for page 1 the adapter is attached and the
			// dialog closed, while later pages only refresh the already attached list.
			if (mAdapter.currPage <= 1) {
				dismissProgressDialog();
				// 已经请求到数据,填充Adapter
				setListAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// Example: with totalpages 3, page 3 removes the footer so no further loads are
			// offered, while pages 1 and 2 keep it for the next more() call.
			if (mAdapter.totalPage == mAdapter.currPage) {
				listView.removeFootView();
			} else {
				listView.moreDone();
			}
		}
		// 用户未绑定到缴费平台
		if (msg.what == -99) {
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
		}
		// 到达末页
		if (msg.what == 1002) {
			listView.moreDone();
			listView.removeFootView();
		}
		// 数据为空
		if (msg.what == 1003) {
			// Attaches the adapter even though it has no rows, and drops the footer since no page
			// follows.
			setListAdapter(mAdapter);
			listView.removeFootView();
		}
		// 查询异常
		if (msg.what == MSG_TRACK_QUERY_FAIL) {
			show(R.string.payment_jfcx_kssjcw,Toast.LENGTH_LONG);
			// Clears the start field after a refused range, so the next search fails to parse it,
			// resets both values to 0 and is sent.
			dataStart.setText(null);
		}
		super.handleMyMessage(msg);
	}

	/**
	 * 根据返回的结果填充数据
	 * 
	 * @param jsonObject
	 */
	private void setAdapterData(JSONObject jsonObject) {
		// Example: a reply with totalpages 5, currpage 2 and 8 entries appends 8 rows, and the
		// next more() asks for page 3.
		JSONArray result = JSON.parseArray(jsonObject.getString("result"));
		// A total of 0 posts 1003 without changing the adapter's page counters or rows.
		if (jsonObject.getInteger("totalpages") == 0) {
			// 无数据
			sendMessage(1003, null);
		} else {
			mAdapter.totalPage = jsonObject.getInteger("totalpages");
			mAdapter.currPage = jsonObject.getInteger("currpage");
			// 逐条添加数据
			for (int i = 0; i < result.size(); i++) {
				mAdapter.add(result.getJSONObject(i));
			}
			// 成功显示
			sendMessage(1000, null);
		}
	}

	/**
	 * 生成缓存的类型名
	 * 
	 * @param pageNo
	 * @return
	 */
	private String getCacheTypeName(String pageNo) {
		// Keyed by CBID and page number only, so each page keeps a single stored reply: the most
		// recent one, whatever dates it was requested with.
		return "JF_" + SjfwConstant.CBID + "_" + pageNo;
	}
}
