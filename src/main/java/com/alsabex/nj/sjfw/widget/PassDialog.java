/*
 * Shows a lock-passage message and lets the ship rate the service it received, then submits the
 * ratings. Work moves through handleMyMessage: each step sends a message id, runs an HTTP request
 * on mDefaultThreadPool, and the callback sends the next id. initializData starts
 * QUERY_MESSAGE_WAIT_PJ, which leads to SHOW_MESSAGE_PJ, REG_MSG_MYD, REG_MSG_CHECK,
 * SHOW_FWPJ_LIST and MSG_SAVE_XX, or to SHOW_YPJ when nothing is waiting. The booking fields set
 * in SHOW_MESSAGE_PJ, the rows in fwpjList and the reason text in bmyyy are shared by the handler
 * steps and the inner FwpjAdapter. SAVE_PJXX reads all of them when the confirm button is tapped.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.InfoFwpjDetail;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.StringUtils;
import com.alsabex.nj.sjfw.entity.TCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>类说明：</p>
 *          过闸评价页面
 */
public class PassDialog extends AppBaseListActivity{

	/**
	 * The message ids below are the msg.what values that handleMyMessage tests, one per step of
	 * the request chain, so no two may share a value.
	 */
	private static final int QUERY_MESSAGE_WAIT_PJ=1103; /**查询待评价文件*/
	private static final int SHOW_MESSAGE_PJ=1105;/**展示消息文件*/
	private static final int QUERY_MESSAGE_HomeMenu=1104;/**跳转到主页*/
	private static final int SHOW_YPJ=1112;/**评价完成*/
	private static final int MSG_SAVE_XX=1113;/**更改消息状态为已读*/
	public static final int GN_TY = 0x83;/**全系统通用*/
	private FwpjAdapter mAdapter;
	private String title;
	private String xxId;
	private String fssj="";
	/**
	 * Satisfaction settings parsed from getMydszByXtzdk in REG_MSG_MYD.
	 */
	private JSONArray arrayPjsm;
	/**
	 * Evaluation indicators from getAllPjyw; SHOW_FWPJ_LIST turns each one into a row, so this
	 * must be set before that message is handled.
	 */
	private JSONArray arrayPjdj;
	/**
	 * Each row holds pjmc, pjywId, pjnr and a status of "3", "0", "1" or "2"; updateViewMap
	 * replaces the whole list rather than editing it.
	 */
	private List<JSONObject> fwpjList;/**服务评价列表*/
	/**
	 * Reason text from whichever reason box was edited last; it is one value for the whole form,
	 * sent as pjyy with every row.
	 */
	private String bmyyy;
	/**
	 * cbdjId, djh, czs and cmch come from the first record of getFwpjListByCbId, set in
	 * SHOW_MESSAGE_PJ; they stay null if SAVE_PJXX runs before that.
	 */
	private String cbdjId;
	private String djh;
	private String czs;
	private String cmch;
	/**
	 * Direction label: hx "1" gives 上行 and any other value gives 下行. SAVE_PJXX maps it back to "1"
	 * or "2", so an unset value is sent as "2".
	 */
	private String hx;
	private ListView listView;
	private SjfwDatabase database;
	private static final int SHOW_FWPJ_LIST=1108;/**显示服务评价消息**/
	private static final int REG_MSG_MYD=1106;/**查询满意度列表**/
	private static final int REG_MSG_CHECK=1107;/**查询评价指标**/
	private static final int REG_MSG_SAVE_FAIL=1110;/**评价已提交过**/
	private static final int REG_MSG_SAVE=1111;/**评价成功**/
	private static final int SAVE_PJXX=1109;/**保存评价信息**/
	private static final int MSG_SFKPJ=1101;/**验证是否可评价**/
	private static final int MSG_SFDQCZ=1102;/**验证是否当前船闸**/
	private Intent intent;
	@Override
	protected int getLayoutId() {
		return R.layout.pass_dialog;
	}

	/**
	 * Reads the intent extras and binds the static views. content must be a JSON object whose xxnr
	 * field is itself JSON text holding contentMsg and an optional footMsg.
	 */
	@Override
	protected void setupView() {

		// An empty BitmapDrawable draws nothing, so no window background is painted behind the
		// layout.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		intent=getIntent();
		xxId=intent.getStringExtra("xxId");
		title=intent.getStringExtra("title");
		String content=intent.getStringExtra("content");
		
		String result=JSON.parseObject(content).getString("xxnr");
		fssj=intent.getStringExtra("fssj");
		TextView message_sj = (TextView)findViewById(R.id.message_sj);
		message_sj.setText(fssj);
		listView=this.getListView();
		TextView mTextView=(TextView)findViewById(R.id.show_info_txt);
		 JSONObject objectResult = JSON.parseObject(result);
		mTextView.setText(objectResult.getString("contentMsg"));
		
		// The footer label and its line appear only when footMsg is present, with a fixed sentence
		// about the credit bonus appended.
		if(!CommonUtil.isNull(objectResult.getString("footMsg"))){
			((TextView)findViewById(R.id.txt1)).setVisibility(View.VISIBLE);
			TextView message_blue_info = (TextView)findViewById(R.id.message_blue_info);
			message_blue_info.setVisibility(View.VISIBLE);
			message_blue_info.setText(objectResult.getString("footMsg")+"评价后信用分加1分。");;
		}
		TextView message_title=(TextView)findViewById(R.id.message_title);
		message_title.setText(title);

		/** 确定服务评价 **/
		TextView qd_btn=(TextView)findViewById(R.id.qd_btn);
		// Confirm submits only when the feature map holds CXTGN_FWPJ; otherwise GN_TY shows a
		// notice and SAVE_PJXX is not reached.
		qd_btn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if (SjfwConstant.mapGn.containsKey("CXTGN_FWPJ"))
				{
					sendMessage(SAVE_PJXX, null);
				}else{
					sendMessage(GN_TY, null);
				}
				
			}
		});

		/** 关闭 **/
		ImageView show_info_del = (ImageView) findViewById(R.id.show_info_del);
		// The close icon finishes this instance directly, while cancel below goes through
		// ActivityManager by class name.
		show_info_del.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				finish();
			}
		});

		/** 取消 **/
		TextView qx_btn = (TextView) findViewById(R.id.qx_btn);
		qx_btn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				
				ActivityManager.finishActivityByName(PassDialog.class.getName());
			}
		});
		
	}

	/**
	 * Creates the adapter, row list and database first, since the handler steps and getView use
	 * them. It then marks the message as seen in the local cache and starts the chain.
	 */
	@Override
	protected void initializData() {

		mAdapter=new FwpjAdapter(this);
		fwpjList=new ArrayList<JSONObject>();
		database=SjfwDatabase.getDatabase(this);	
		
		/**将缓存中的该消息标记为已查看**/
		TCache cache=database.getCacheByType("MESSAGE" + SjfwConstant.CBID);
		if(cache!=null){
			String strata=cache.getContent();
			JSONArray array=JSON.parseArray(strata);
			for (int i=0;i<array.size();i++){
				JSONObject object=JSON.parseObject(array.get(i).toString());
				if(xxId.equals(object.getString("xxId"))){
					object.put("sfck", "1");
					array.set(i,object);
				}
			}
			cache.setContent(array.toString());
			database.updateCache(cache);
		}
		// Only the first request starts here; every later step is sent from an HTTP callback.
		sendMessage(QUERY_MESSAGE_WAIT_PJ, null);

	}

	/**
	 * Each block tests msg.what on its own rather than through else-if. Since the ids differ, at
	 * most one block matches, and every message then reaches super.handleMyMessage.
	 */
	@Override
	protected void handleMyMessage(Message msg) {

		if(msg.what == GN_TY)
		{
			show("您船的诚信等级暂时无法使用此功能!",0);
		}
		// Checks the time in gzsj against the ship's first 8 messages, taking fssj from the first
		// whose xxbt contains 过闸. Example: titles A, 过闸X (T1), 过闸Y (T2) give fbsj T1, because tmp
		// blocks later matches. If none match, fbsj stays "" and only an empty gzsj passes.
		if(msg.what == MSG_SFDQCZ)
		{
			final String gzsj=msg.getData().getString("gzsj");
			String url = "/xxController!getDxxListByCbId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			map.put("pageNo", "1");
			map.put("pageSize", "8");
			GetServerPostByHttpService httpRequest = new GetServerPostByHttpService(url, map, null, new ResultCallback()
			{

				@Override
				public void onSuccess(Object obj) throws JSONException
				{
					String result = (String) obj;
					JSONArray array = JSON.parseArray(JSON.parseObject(result).getString("result"));
					int tmp = 0;
					String fbsj = "";
					for (int i = 0; i < array.size(); i++)
					{
						JSONObject object = JSON.parseObject(array.get(i).toString());
						String xxbt=object.getString("xxbt");
						if(tmp == 0 && xxbt.contains("过闸"))
						{
							fbsj = object.getString("fssj");
							tmp++;
						}
					}
					// Equal times go on to MSG_SFKPJ; otherwise the home screen opens with sfkfj
					// "1" and this dialog is finished.
					if (gzsj.equals(fbsj))
					{
						sendMessage(MSG_SFKPJ, null);
					}else
					{
						Intent intent = new Intent(PassDialog.this,HomeMenu.class);
						intent.putExtra("sfkfj", "1");
						startActivity(intent);
						ActivityManager.finishActivityByName(PassDialog.class.getName());
					}
				}

				@Override
				public void onFail(int errorCode)
				{
					Log.e("error 验证当前船闸出错", errorCode + "");
				}
			});
			mDefaultThreadPool.execute(httpRequest);
		}
		
		/** 判断过闸消息是否可评价 */
		if (msg.what == MSG_SFKPJ){

			String url = "/pjController!sfkPj.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId",SjfwConstant.CBID);
			GetServerPostByHttpService httpRequest = new GetServerPostByHttpService(url, map, null, new ResultCallback(){

				@Override
				public void onSuccess(Object obj) throws JSONException {
					String result=(String)obj;
					if ("true".equals(result)){
						sendMessage(SAVE_PJXX, null);
					}else{
						Intent intent = new Intent(PassDialog.this,HomeMenu.class);
						startActivity(intent);
						ActivityManager.finishActivityByName(PassDialog.class.getName());
						sendMessage(QUERY_MESSAGE_HomeMenu, null);
					}
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error sfkpj", errorCode+"");
				}
			});
			mDefaultThreadPool.execute(httpRequest);
		}
		/** 查询待评价文件 */
		if(msg.what ==QUERY_MESSAGE_WAIT_PJ){
			// Takes cbId from SHIP_INFO rather than SjfwConstant.CBID, so SHIP_INFO must already
			// be loaded.
			JSONObject object=SjfwConstant.SHIP_INFO;
			String url = "/pjController!getFwpjListByCbId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", object.get("cbId").toString());
			GetServerPostByHttpService httpRequest = new GetServerPostByHttpService(url, map, null, new ResultCallback(){

				@Override
				public void onSuccess(Object obj) throws JSONException {

					String result=(String)obj;
					Bundle bundle=new Bundle();
					bundle.putString("result", result);
					// Only the exact text "[]" counts as empty. Flag "0" leads to SHOW_YPJ; "1"
					// leads to parsing the list.
					if(result.equals("[]")){
						bundle.putString("flag","0");
					}else{
						bundle.putString("flag","1");
					}
					sendMessage(SHOW_MESSAGE_PJ, bundle);
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error getFwpjListByCbId", errorCode +"");
					// The failure code itself is sent as the message id; unless it equals one of
					// the constants, only super.handleMyMessage acts on it.
					sendMessage(errorCode, null);
				}
			});
			mDefaultThreadPool.execute(httpRequest);

		}
		/** 展示消息文件 */
		if(msg.what ==SHOW_MESSAGE_PJ){

			String flag=msg.getData().getString("flag");
			if("0".equals(flag)){
				sendMessage(SHOW_YPJ, null);
			}else{
				// Only the first pending record is used. Its ids and ship name are kept in fields
				// for SAVE_PJXX before the indicator lists are fetched.
				JSONArray array=JSON.parseArray(msg.getData().getString("result"));
				JSONObject object=JSON.parseObject(array.get(0).toString());
				djh=object.getString("djh");
				String czsName=object.getString("djczs.organiseSimpleName");
				String createdTime=object.getString("createdTime");
				String gzqrsj=object.getString("gzqrsj");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date=sdf.parse(createdTime);
					String createdTime1 = sdf.format(date);
					date=sdf.parse(gzqrsj);
					gzqrsj = sdf.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				hx="";
				czs=object.getString("czsId");
				cbdjId=object.getString("cbdjId");
				cmch=object.getString("cmch");
				// hx "1" becomes 上行; any other value, including a missing one, becomes 下行.
				if("1".equals(object.getString("hx"))){
					hx="上行";
				}else{
					hx="下行";
				}
				sendMessage(REG_MSG_MYD, null);	
			}
		}
		/** 已评价 **/
		if (msg.what ==SHOW_YPJ)
		{

			// Already rated: hides the list and footer and shows the notice and a button that
			// finishes this dialog and opens home. The message is still marked as read afterwards.
			listView.setVisibility(View.GONE);
			TextView fwpj_ypj=(TextView)findViewById(R.id.fwpj_ypj);
			fwpj_ypj.setVisibility(View.VISIBLE);
			
			LinearLayout layout_foot=(LinearLayout)findViewById(R.id.layout_foot);
			layout_foot.setVisibility(View.GONE);
			
			TextView ypj_btn=(TextView)findViewById(R.id.ypj_btn);
			ypj_btn.setVisibility(View.VISIBLE);
			ypj_btn.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					
					ActivityManager.finishActivityByName(PassDialog.class.getName());
					Intent intent = new Intent(PassDialog.this,HomeMenu.class);
					startActivity(intent);
				}
			});
			
			/**** 更改消息状态为已读*/
			sendMessage(MSG_SAVE_XX, null);
		}
		
		/** 查询满意度列表 **/
		if(msg.what ==REG_MSG_MYD){
			String url = "/xtzdController!getMydszByXtzdk.a";
			Map<String, String> map = new HashMap<String, String>();
			// The two lookups run one after the other, because REG_MSG_CHECK is sent only from
			// this success callback.
			GetServerPostByHttpService httpRequest = new GetServerPostByHttpService(url, map, null, new ResultCallback(){
				
				@Override
				public void onSuccess(Object obj) throws JSONException {
					String result=(String)obj;
					arrayPjsm=JSON.parseArray(result);
					sendMessage(REG_MSG_CHECK, null);	
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error getMydszByXtzdk", errorCode +"");
					sendMessage(errorCode, null);
				}
			});
			mDefaultThreadPool.execute(httpRequest);
		}

		/** 查询评价指标 **/
		if(msg.what ==REG_MSG_CHECK){
			String url = "/pjController!getAllPjyw.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			GetServerPostByHttpService httpRequest = new GetServerPostByHttpService(url, map, null, new ResultCallback(){
				
				@Override
				public void onSuccess(Object obj) throws JSONException {
					String result=(String)obj;
					arrayPjdj=JSON.parseArray(result);
					sendMessage(SHOW_FWPJ_LIST, null);	
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error getAllPjyw", errorCode +"");
					sendMessage(errorCode, null);	
				}
			});
			mDefaultThreadPool.execute(httpRequest);
		}
		/** 显示服务评价 **/
		if(msg.what ==SHOW_FWPJ_LIST){
			// Each indicator becomes a row with status "3", which getView draws with fwpj_hmy
			// selected, so an untouched form sends pjdj "3" for every row. The same object goes
			// into fwpjList and the adapter's dataList; getCount reads dataList and getView reads
			// fwpjList.
			setListAdapter(mAdapter);
			for (int i=0;i<arrayPjdj.size();i++){
				JSONObject object=new JSONObject();
				object.put("pjmc", JSON.parseObject(arrayPjdj.get(i).toString()).getString("pjmc"));
				object.put("status", "3");
				object.put("pjywId", JSON.parseObject(arrayPjdj.get(i).toString()).getString("pjywId"));
				object.put("pjnr", "");
				fwpjList.add(object);
				mAdapter.add(object);
			}
			/**不处理过闸提示结果 修改过闸提示状态为读**/
			sendMessage(MSG_SAVE_XX, null);
		}
		
		/** 更改消息状态为已阅**/
		if(msg.what ==MSG_SAVE_XX){
			// Tells the server this message is read, then drops every entry with this xxId from
			// the unread cache. It is sent from both SHOW_YPJ and SHOW_FWPJ_LIST.
			String url = "/xxController!saveReadedZdMessage.a";
			Map<String,String> map=new HashMap<String, String>();
			map.put("xxId",xxId);
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService httpRequest = new GetServerPostByHttpService(url, map, null, new ResultCallback(){
				
				@Override
				public void onSuccess(Object obj) throws JSONException {
					
					TCache cache_not_read= database.getCacheByType("DXX_NOT_READ" + SjfwConstant.CBID);
					if(cache_not_read!=null){
						JSONArray array=JSON.parseArray(cache_not_read.getContent().toString());
						for (int i=0;i<array.size();i++){
							JSONObject object=JSON.parseObject(array.get(i).toString());
							String xxid=object.getString("xxId");
							if(xxid.equals(xxId)){
								// remove(i--) steps back so the element shifted into slot i is
								// checked too. Example: [a, x, x, b] with xxId x removes index 1,
								// rechecks index 1, removes the second x, then checks b.
								array.remove(i--);
							}
						}
						cache_not_read.setContent(array.toString());
						database.updateCache(cache_not_read);
					}
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error getTsMsgByZdId", errorCode +"");
				}
			});
			mDefaultThreadPool.execute(httpRequest);
		}
		/** 保存评价信息 */
		if(msg.what ==SAVE_PJXX){
			// Builds one JSON payload with the booking fields at the top and one entry per row
			// under data, sent as the single form field s.
			JSONObject params = new JSONObject();
			params.put("cbId",SjfwConstant.CBID);
			params.put("cbdjId",cbdjId);
			params.put("djh",djh);
			params.put("djczsId",czs);
			if("上行".equals(hx)){
				params.put("hx","1");
			}else{
				params.put("hx","2");
			}
			params.put("cmch",cmch);
			JSONArray array = new JSONArray();
			// Each row's status becomes pjdj, and the one bmyyy value goes with every row.
			for(int i=0; i<fwpjList.size(); i++){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("pjywId",JSON.parseObject(fwpjList.get(i).toString()).getString("pjywId"));
				jsonObject.put("pjdj",JSON.parseObject(fwpjList.get(i).toString()).getString("status"));
				jsonObject.put("pjyy",bmyyy);
				array.add(jsonObject);
			}
			// An empty list means no indicator rows were built; the user is told and nothing is
			// sent.
			if(array.isEmpty()){
				show("暂无评价内容",0);
				return;
			}
			// Only the first row's rating is tested. "2" or "1" needs a reason of at least 10
			// characters that StringUtils.isOverLength does not reject at 100. Example: first row
			// "3" and second "2" with no text passes and sends pjyy null.
			if(JSON.parseObject(array.get(0).toString()).getString("pjdj").equals("2")){
				if(CommonUtil.isNull(bmyyy)){
					show("请输入不满意原因!",0);
					return;
				}
				else if(bmyyy.length()<10){
					show("不满意原因不得少于10个字!",0);
					return;
				}
				else if(StringUtils.isOverLength(bmyyy, 100)){
					show("不满意原因不得多余于50个字!",0);
					return;
				}
			}
			if(JSON.parseObject(array.get(0).toString()).getString("pjdj").equals("1")){
				if(CommonUtil.isNull(bmyyy)){
					show("请输入基本满意原因!",0);
					return;
				}
				else if(bmyyy.length()<10){
					show("基本满意原因不得少于10个字!",0);
					return;
				}
				else if(StringUtils.isOverLength(bmyyy, 100)){
					show("基本满意原因不得多余于50个字!",0);
					return;
				}
			}
			params.put("data", array);
			Map<String,String> map=new HashMap<String, String>();
			map.put("s",params.toString());
			String url = "/ac!x.a";
			GetServerPostByHttpService httpRequest = new GetServerPostByHttpService(url,map, null, new ResultCallback(){

				@Override
				public void onSuccess(Object obj) throws JSONException {
					String str=(String)obj;
					// A reply of "0" means this evaluation was already submitted; any other reply
					// counts as success.
					if("0".equals(str)){
						sendMessage(REG_MSG_SAVE_FAIL,null);
					}else{
						sendMessage(REG_MSG_SAVE, null);
					}
				}

				@Override
				public void onFail(int errorCode) {
					// On failure the progress dialog is dismissed and the code is forwarded as a
					// message id, as in the other requests.
					dismissProgressDialog();
					sendMessage(errorCode, null);	
				}
			});
			mDefaultThreadPool.execute(httpRequest);
		}
		if(msg.what ==QUERY_MESSAGE_HomeMenu){
			show("暂无评价内容",0);
		}
		// A repeated submission still opens the home screen; this dialog is not finished here.
		if(msg.what ==REG_MSG_SAVE_FAIL){
			dismissProgressDialog();
			show("本次评价已提交，请勿重复提交",1);
			Intent intent = new Intent(this,HomeMenu.class);
			startActivity(intent);
		}
		// On success it opens home and finishes InfoFwpjDetail by name.
		if(msg.what ==REG_MSG_SAVE){
			show(R.string.info_fwpj_tjpj_success,1);
			Intent intent = new Intent(this,HomeMenu.class);
			startActivity(intent);
			ActivityManager.finishActivityByName(InfoFwpjDetail.class.getName());
		}
		// Runs for every message after the checks above, including forwarded error codes.
		super.handleMyMessage(msg);
	}

	/**
	 * Adapter for the indicator rows, each with four choice labels and a reason box. It reads rows
	 * from the outer fwpjList, and its clicks write back through updateViewMap, which triggers a
	 * redraw.
	 */
	public class FwpjAdapter extends BaseAdapter{

		private  LayoutInflater inflater;
		private  List<JSONObject> dataList;
		private  Context context;

		public FwpjAdapter(Context context){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			dataList = new ArrayList<JSONObject>();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Adds to dataList only, while getView reads fwpjList, so both must grow together as
		 * SHOW_FWPJ_LIST does.
		 */
		public void add(JSONObject data){
			dataList.add(data);
		}

		/**
		 * Child views of one row, kept as the row's tag so findViewById runs only when a row is
		 * first inflated.
		 */
		public final class ViewHolder {
			public TextView fwpj_djpj;
			public TextView fwpj_hmy;
			public TextView fwpj_my;
			public TextView fwpj_jbmy;
			public TextView fwpj_bmy;
			public LinearLayout fwpj_bmy_layout;
			public EditText editContent;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView= inflater.inflate(R.layout.info_fwpj_pj_item, null);
				holder.fwpj_djpj = (TextView) convertView.findViewById(R.id.fwpj_djpj);
				holder.fwpj_hmy = (TextView) convertView.findViewById(R.id.fwpj_hmy);
				holder.fwpj_my = (TextView) convertView.findViewById(R.id.fwpj_my);
				holder.fwpj_jbmy = (TextView) convertView.findViewById(R.id.fwpj_jbmy);
				holder.fwpj_bmy = (TextView) convertView.findViewById(R.id.fwpj_bmy);
				holder.fwpj_bmy_layout = (LinearLayout) convertView.findViewById(R.id.fwpj_bmy_layout);
				holder.editContent = (EditText) convertView.findViewById(R.id.editContent);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows keep their old backgrounds, so all four are reset before the stored
			// status picks one. "3" selects fwpj_hmy, "0" fwpj_my, "1" fwpj_jbmy and "2" fwpj_bmy;
			// the last two also show the reason box.
			JSONObject object = fwpjList.get(position);
			holder.fwpj_djpj.setText(object.getString("pjmc"));
			/**重置评价标准**/
			holder.fwpj_hmy.setBackgroundResource(R.mipmap.bc_background_no);
			holder.fwpj_my.setBackgroundResource(R.mipmap.bc_background_no);
			holder.fwpj_jbmy.setBackgroundResource(R.mipmap.bc_background_no);
			holder.fwpj_bmy.setBackgroundResource(R.mipmap.bc_background_no);
			/**取回记录的评价标准**/
			if(object.getString("status").equals("3")){
				holder.fwpj_hmy.setBackgroundResource(R.mipmap.bc_background_yes);
				holder.fwpj_bmy_layout.setVisibility(View.GONE);
			}else if(object.getString("status").equals("0")){
				holder.fwpj_my.setBackgroundResource(R.mipmap.bc_background_yes);
				holder.fwpj_bmy_layout.setVisibility(View.GONE);
			}else if(object.getString("status").equals("1")){
				holder.fwpj_jbmy.setBackgroundResource(R.mipmap.bc_background_yes);
				holder.fwpj_bmy_layout.setVisibility(View.VISIBLE);
				holder.editContent.requestFocus();
				// getText adds another watcher each time a "1" or "2" row is bound, and every
				// watcher writes to the same bmyyy.
				getText(holder.editContent);
			}else if(object.getString("status").equals("2")){
				holder.fwpj_bmy.setBackgroundResource(R.mipmap.bc_background_yes);
				holder.fwpj_bmy_layout.setVisibility(View.VISIBLE);
				holder.editContent.requestFocus();
				getText(holder.editContent);
			}

			// Listeners are set again on each bind so a recycled row reports its current position.
			// The click codes 3, 0, 1 and 2 match the status values.
			holder.fwpj_hmy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateViewMap(position,3);
				}
			});

			holder.fwpj_my.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateViewMap(position,0);
				}
			});

			holder.fwpj_jbmy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateViewMap(position,1);
				}
			});

			holder.fwpj_bmy.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					updateViewMap(position,2);
				}
			});

			return convertView;
		}

		//修改缓存中的评价标准
		public  void updateViewMap(int row,int col){
			// Rebuilds the list with new objects, copying four fields and giving row `row` the
			// status String.valueOf(col). Example: tapping fwpj_jbmy in row 2 calls
			// updateViewMap(2,1), row 2 gets "1", and the redraw shows its reason box.
			List<JSONObject> newFwpjList = new ArrayList<JSONObject>();
			for(int i=0;i<fwpjList.size();i++){
				JSONObject object = new JSONObject();
				if(i==row){
					object.put("pjmc",fwpjList.get(i).getString("pjmc"));
					object.put("status",String.valueOf(col));
					object.put("pjnr",fwpjList.get(i).getString("pjnr"));
					object.put("pjywId",fwpjList.get(i).getString("pjywId"));
				}else{
					object.put("pjmc",fwpjList.get(i).getString("pjmc"));
					object.put("status",fwpjList.get(i).getString("status"));
					object.put("pjnr",fwpjList.get(i).getString("pjnr"));
					object.put("pjywId",fwpjList.get(i).getString("pjywId"));
				}

				newFwpjList.add(object);
			}

			// The adapter's dataList still holds the old objects; only its size is read, and that
			// does not change.
			fwpjList = newFwpjList;

			notifyDataSetChanged();
		}

		/**
		 * After each change the full text is copied into bmyyy, so the latest edit in any reason
		 * box wins.
		 */
		private void getText(final EditText editText){
			editText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
				public void afterTextChanged(Editable s) {
					bmyyy = editText.getText().toString();
				}
			});
		}
	}
}
