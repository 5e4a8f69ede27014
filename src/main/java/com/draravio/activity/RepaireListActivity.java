/*
 * Builds a repair-order screen. On launch it asks the server for the form items of the service
 * project in fwxmid and adds one input row per item to the layout, using the item's numeric id as
 * the view id. Repair items chosen in SelectRepaireServiceActivity come back through
 * onActivityResult. They are kept in four index-aligned lists (display text, gzid, price, comma
 * record) that feed the row adapter and the summed total in reparie_price_btn. Tapping a row or
 * its delete image drops that item and lowers the total. Submit turns every form row and every
 * record into two JSON array strings, and save posts them with orderid and the amounts, then opens
 * MyOrderActivity.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.PixelUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.widget.MyGridView;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.draravio.adapter.RepaireListGridAdapter;
import com.draravio.common.ApiManager;
import com.draravio.common.ApiManager2;
import com.draravio.entity.ApiWxxx;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

//动态加载维修单信息
public class RepaireListActivity extends FastBaseActivity implements View.OnClickListener {

	/**
	 * Container that loadData fills with one generated row per form item; nothing else in this
	 * class adds views to it.
	 */
	private LinearLayout layout;
	private Button submit_btn;
	/**
	 * Total amount field. Every change to the item lists rewrites it with the sum of alljgArray,
	 * but the user can still edit it, and save sends its text as sfje.
	 */
	private TitleEditText reparie_price_btn;
	private Button repaire_btn;
	private EditText repaire_sjfk_edittext;
	private Bundle bundle;
	private ListView listView;
	private RepaireAdapter adapter;
    /**
     * Form items from the last successful loadData; onClick walks it in the same order to read
     * back the generated views.
     */
    private List<ApiWxxx> wxxmList = new ArrayList<ApiWxxx>();
	/**
	 * Scratch lists for result code 1: each is cleared and given one value per result before being
	 * copied into the all* lists.
	 */
	private List<String> strArray = new ArrayList<String>();
	private ArrayList<String> compareArray = new ArrayList<String>();
	private List<String> allArray = new ArrayList<String>();
	private List<String> jgArray = new ArrayList<String>();
	/**
	 * Scratch lists for result code 2, used the same way as strArray and its partners.
	 */
	private List<String> strArray1 = new ArrayList<String>();
	private ArrayList<String> compareArray1 = new ArrayList<String>();
	/**
	 * allListArray (display text), allcompareArray (gzid), a_allArray (comma record) and
	 * alljgArray (price string) are parallel. Index i in each describes the same chosen item, and
	 * getItemView reads all four at one position, so every add or removal must touch all four or
	 * the rows shift out of step.
	 */
	private List<String> allListArray = new ArrayList<String>();
	private ArrayList<String> allcompareArray = new ArrayList<String>();
	private ArrayList<String> a_allArray = new ArrayList<String>();
	private List<String> allArray1 = new ArrayList<String>();
	private List<String> jgArray1 = new ArrayList<String>();
	private List<String> alljgArray = new ArrayList<String>();

	/**
	 * Both come from the launch extras; Bundle.getString gives null for a missing key, so they
	 * keep their initial value only when there are no extras at all.
	 */
	private String fwxmid="";
	private String orderid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repaire_list_layout);
		initTitle("维修单");
	    // The same bundle is passed on to SelectRepaireServiceActivity when repaire_btn is tapped.
	    bundle = this.getIntent().getExtras();
	    if(bundle!=null){
	    	orderid=bundle.getString("orderid");
	    	fwxmid=bundle.getString("fwxmid");
	    }
		// initView runs first because loadData's callback adds views to layout, which initView
		// looks up.
		initView();
		loadData();
	}

	private void initView() {
		submit_btn = (Button) findViewById(R.id.repaire_list_item_submit_btn);
		submit_btn.setOnClickListener(this);
		repaire_btn = (Button) findViewById(R.id.repaire_btn);
		repaire_btn.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.repaire_list_item_layout);
		repaire_sjfk_edittext=(EditText) findViewById(R.id.repaire_sjfk_edittext);
		listView = (ListView) findViewById(R.id.repaire_listview);
		adapter = new RepaireAdapter();
		listView.setAdapter(adapter);
		// Tapping a row removes its item from all four lists and subtracts its price from the
		// current total text.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter, which onActivityResult fills from allListArray, so
				// it is taken to match the same index in the other lists.
				String str = allListArray.get(position);
				String jgStr = alljgArray.get(position);
				String gzid = allcompareArray.get(position);
				String mStr = a_allArray.get(position);
				// Removal is by value: List.remove(Object) drops the first equal entry. With two
				// items both priced 50, the first 50 is removed even if the second row was tapped;
				// the total still comes out the same because the values are equal.
				adapter.remove(str);
				allListArray.remove(str);
				allcompareArray.remove(gzid);
				alljgArray.remove(jgStr);
				a_allArray.remove(mStr);
				// The subtraction runs only when the field holds text; a non-numeric entry makes
				// the BigDecimal constructor throw NumberFormatException.
				String jg_str = reparie_price_btn.getText().toString();
				String mbjg_str = jgStr;
				if (!"".equals(jg_str) && jg_str != null) {
					BigDecimal jgStr1 = new BigDecimal(jg_str);
					BigDecimal mbjg_str1 = new BigDecimal(mbjg_str);
					BigDecimal result = jgStr1.subtract(mbjg_str1);
					// A negative difference leaves the field unchanged: a total of 30 minus a
					// price of 50 gives -20, r is -1 and nothing is written; a total of 80 minus
					// 50 writes 30.
					int r = result.compareTo(BigDecimal.ZERO);
					BigDecimal sumStr = new BigDecimal("0");
					if (r >= 0) {
						sumStr = jgStr1.subtract(mbjg_str1);
						reparie_price_btn.setText(sumStr.toString());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		// Assigned after the row listener is set; the listener only reads it on a tap, by which
		// time it is assigned.
		reparie_price_btn = (TitleEditText) findViewById(R.id.reparie_price_btn);
		reparie_price_btn.getEditText().requestFocus();
		reparie_price_btn.getTitleView().setTextSize(13);
		// The lists are still empty in onCreate, so the sum is 0 and the field stays blank; the
		// check writes only a positive total.
		BigDecimal sum = new BigDecimal("0");
		for (int j = 0; j < alljgArray.size(); j++) {
			BigDecimal itemPrice = new BigDecimal(alljgArray.get(j));
			sum = sum.add(itemPrice);
		}
		if(sum.doubleValue()>0){
			reparie_price_btn.setText(sum.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repaire_list_item_submit_btn:
			JSONArray array=new JSONArray();
			// wxxmList stays empty until a successful loadData response fills it. Each form view was
			// given its xxxid as view id there, so findViewById here needs that same numeric id.
			for (int i = 0; i < wxxmList.size(); i++) {
				ApiWxxx wx=wxxmList.get(i);
				// Integer.valueOf throws NumberFormatException for a non-numeric xxxid; the same
				// parse gave the view its id in loadData.
				int id=Integer.valueOf(wx.getXxxid());
				String lx=wx.getSjlx();
				String value="";
				// Types 1 to 3 were built as TitleEditText and types 4 or 5 as MyGridView; any
				// other type sends an empty value.
				if (lx.equals("1")||lx.equals("2")||lx.equals("3")) {
					//选项输入框
					TitleEditText text=(TitleEditText)findViewById(id);
					value=text.getText();
				}
				if(lx.equals("4")||lx.equals("5")){
					//选项按钮
					MyGridView gridView=(MyGridView)findViewById(id);
					RepaireListGridAdapter adapter=(RepaireListGridAdapter)gridView.getAdapter();
					value=adapter.getValue();
				}
				// Each item becomes {"id": xxxid, "value": entered text or grid selection}, in
				// wxxmList order.
				JSONObject jObject=new JSONObject();
				jObject.put("id",wx.getXxxid());
				jObject.put("value", value);
				array.add(jObject);
			}
			String wxdStr=array.toJSONString();

			final JSONArray arrayStr = new JSONArray();
			// Each record is a comma-joined string. More than two parts means the full eight-field
			// form, read at indexes 0 to 7; otherwise only gzid and gzmc are taken and the other
			// keys are sent empty.
			if (a_allArray != null && a_allArray.size() > 0) {
				for (int i = 0; i < a_allArray.size(); i++) {
					String str = a_allArray.get(i);
					JSONObject jObject=new JSONObject();
					// For example, "g1,Screen,p3,l9,Glass,120,6,m" splits into 8 parts and fills
					// every key, with jg 120. "g1,Screen" has 2 parts and fills only gzid and
					// gzmc. A record with 3 to 7 parts throws ArrayIndexOutOfBoundsException.
					if(str.split(",").length>2){
						String gzid=str.split(",")[0];
						String gzmc=str.split(",")[1];
						String ppid=str.split(",")[2];
						String lpjid=str.split(",")[3];
						String lpjmc=str.split(",")[4];
						String jg=str.split(",")[5];
						String bxqx=str.split(",")[6];
						String bxdw=str.split(",")[7];
						jObject.put("gzid",gzid);
						jObject.put("gzmc", gzmc);
						jObject.put("ppid", ppid);
						jObject.put("lpjid", lpjid);
						jObject.put("lpjmc", lpjmc);
						jObject.put("jg", jg);
						jObject.put("bxqx", bxqx);
						jObject.put("bxdw", bxdw);
					}else{
						String gzid=str.split(",")[0];
						String gzmc=str.split(",")[1];
						String ppid="";
						String lpjid="";
						String lpjmc="";
						String jg="";
						String bxqx="";
						String bxdw="";
						jObject.put("gzid",gzid);
						jObject.put("gzmc", gzmc);
						jObject.put("ppid", ppid);
						jObject.put("lpjid", lpjid);
						jObject.put("lpjmc", lpjmc);
						jObject.put("jg", jg);
						jObject.put("bxqx", bxqx);
						jObject.put("bxdw", bxdw);
					}
					arrayStr.add(jObject);
				}
			}
			// Both JSON strings are built from the live views before save checks the total, so a
			// rejected total discards them.
			String wxgz=arrayStr.toJSONString();
			save(wxdStr,wxgz);
			break;
		// The request code 1 is not checked in onActivityResult; only the result code picks the
		// branch there.
		case R.id.repaire_btn:
			Intent intent =new Intent(this,SelectRepaireServiceActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Row adapter for the chosen items. Its own item list is filled and cleared through
	 * ListAdapter calls, while text, price and ids are read from the activity's parallel lists by
	 * position.
	 */
	class RepaireAdapter extends ListAdapter {

		
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// All four reads use one position, so each parallel list must be at least as long as
			// the adapter's list.
			final String str = allListArray.get(position);
			final String jgStr = alljgArray.get(position);
			final String gzid = allcompareArray.get(position);
			// Recycled rows are reused; the text and the delete handler are reset for the new
			// position below.
			if (convertView == null) {
				convertView = LayoutInflater.from(RepaireListActivity.this).inflate(
						R.layout.repaire_list_item, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.repaire_service_content);
			textView.setText(str + "\n");
			 final String mStr=a_allArray.get(position);
			ImageView scImg = (ImageView) convertView
					.findViewById(R.id.repaire_service_img);
			// The delete image removes the item like a row tap, then recomputes the total from the
			// remaining prices.
			scImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.remove(str);
					allListArray.remove(str);
					allcompareArray.remove(gzid);
					a_allArray.remove(mStr);
					String jg_str = reparie_price_btn.getText().toString();
					String mbjg_str = jgStr;
					if (!"".equals(jg_str) && jg_str != null) {
						BigDecimal jgStr1 = new BigDecimal(jg_str);
						BigDecimal mbjg_str1 = new BigDecimal(mbjg_str);
						BigDecimal result = jgStr1.subtract(mbjg_str1);
						int r = result.compareTo(BigDecimal.ZERO);
						BigDecimal sumStr = new BigDecimal("0");
						if (r >= 0) {
							sumStr = jgStr1.subtract(mbjg_str1);
							reparie_price_btn.setText(sumStr.toString());
						}
					}
					// The price is removed only after the subtraction, which still needs jgStr.
					alljgArray.remove(jgStr);
					adapter.notifyDataSetChanged();
					BigDecimal sum = new BigDecimal("0");
					for (int j = 0; j < alljgArray.size(); j++) {
						BigDecimal itemPrice = new BigDecimal(alljgArray.get(j));
						sum = sum.add(itemPrice);
					}
					// This overwrites the subtracted value written above, so the field ends as the
					// exact sum of what remains, for example 0 after deleting the last item.
					reparie_price_btn.setText(sum.toString());
				}
			});
			return convertView;
		}

	}

	//保存
	private void save(final String wxdData,final String wxgzData) {
		// The field may hold a fraction (the item prices are summed as decimals), so it is read as
		// a Double; the request is sent only when the amount is at least 1.
		String je = reparie_price_btn.getText().toString();
		// An empty total keeps the user on this screen with the field focused; nothing is sent.
		if(AppUtil.isEmpty(je)){
			ToastUtil.showToast("请输入总维修金额！");
			reparie_price_btn.getEditText().requestFocus();
		}else if(Double.valueOf(je)<1){
			ToastUtil.showToast("维修金额必须大于0！");
		}else{
			// The loading dialog is dismissed in onPostExecute for every outcome, a null result
			// included.
			DialogUtil.showLoadingDialog();
			new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public JSONObject doInBackground(JSONObject params) {
					// ddje is recomputed from the item prices, while sfje is whatever the total
					// field holds. Items at 50 and 30 give ddje 80 even if the user changed the
					// field to 70.
					BigDecimal sum = new BigDecimal("0");
					for (int j = 0; j < alljgArray.size(); j++) {
						BigDecimal itemPrice = new BigDecimal(alljgArray.get(j));
						sum = sum.add(itemPrice);
					}
					params.put("operType", "wxd");
					params.put("orderid", orderid);
					params.put("wxd", wxdData);
					params.put("wxgz", wxgzData);
					params.put("operType", "wxd");
					params.put("ddje", sum.toString());
					params.put("sfje", reparie_price_btn.getText().toString());
					params.put("bz", repaire_sjfk_edittext.getText().toString());
					return ApiManager2.apiOrderService_wxd(params);
				}

				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					// A null result only closes the dialog and leaves the screen open for another
					// try. Any non-null result shows showMsg and opens MyOrderActivity without
					// checking sf.
					if (result != null) {
						String msg = result.getString("showMsg");
						ToastUtil.showToast(msg);
						Intent intent = new Intent(RepaireListActivity.this, MyOrderActivity.class);
						intent.putExtra("return_to_my", true);		
						intent.putExtra("show_type", 2);
						startActivity(intent);
					}
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Clearing the adapter first lets addCollection below re-add the whole allListArray
		// without duplicating earlier rows.
		adapter.removeAll();
		// Result code 1 adds one item whose display text is lpjstr and whose record is str; code 2
		// uses str as display text and str2 as the record. Any other code, such as a cancel, adds
		// nothing but still rebuilds the rows and the total.
		if (1 == resultCode) {
			if (intent != null) {
				 // Clearing the scratch lists means each result adds exactly one entry to each of
				 // the four master lists.
				 strArray.clear();
				 jgArray.clear();
				 compareArray.clear();
				 allArray.clear();
				// Intent.getExtras() returns null when the returned intent carries no extras, and
				// this call then throws NullPointerException.
				String lpjstr = intent.getExtras().getString("lpjstr");
				String gzid = intent.getExtras().getString("gzid");
				strArray.add(lpjstr);
				compareArray.add(gzid);

				if (strArray != null && strArray.size() > 0
						&& !"[]".equals(strArray)) {
					for (int i = 0; i < strArray.size(); i++) {
						allListArray.add(strArray.get(i));
					}
				}
				// 添加id
				if (compareArray != null && compareArray.size() > 0
						&& !"[]".equals(compareArray)) {
					for (int i = 0; i < compareArray.size(); i++) {
						allcompareArray.add(compareArray.get(i));
					}
				}
				String str = intent.getExtras().getString("str");
				allArray.add(str);
				String jg = intent.getExtras().getString("jg");
				jgArray.add(jg);
				if (jgArray != null && jgArray.size() > 0
						&& !"[]".equals(jgArray)) {
					for (int i = 0; i < jgArray.size(); i++) {
						alljgArray.add(jgArray.get(i));
					}
				}

				if (allArray != null && allArray.size() > 0
						&& !"[]".equals(allArray)) {
					for (int i = 0; i < allArray.size(); i++) {
						a_allArray.add(allArray.get(i));
					}
				}
				// This total covers only the new item and is replaced by the full total at the end
				// of the method.
				BigDecimal sum = new BigDecimal("0");
				for (int j = 0; j < jgArray.size(); j++) {
					BigDecimal itemPrice = new BigDecimal(jgArray.get(j));
					sum = sum.add(itemPrice);
				}
				reparie_price_btn.setText(sum.toString());
			}
		}else if(2==resultCode){
			if (intent != null) {
				 strArray1.clear();
				 jgArray1.clear();
				 compareArray1.clear();
				 allArray1.clear();
				String str = intent.getExtras().getString("str");
				String gzid = intent.getExtras().getString("gzid");
				String str2 = intent.getExtras().getString("str2");
				String jg = intent.getExtras().getString("jg");
				strArray1.add(str);
				allArray1.add(str2);
				compareArray1.add(gzid);
				if (compareArray1 != null && compareArray1.size() > 0
						&& !"[]".equals(compareArray1)) {
					for (int i = 0; i < compareArray1.size(); i++) {
						allcompareArray.add(compareArray1.get(i));
					}
				}
				jgArray1.add(jg);
				if (strArray1 != null && strArray1.size() > 0
						&& !"[]".equals(strArray1)) {
					for (int i = 0; i < strArray1.size(); i++) {
						allListArray.add(strArray1.get(i));
					}
				}
				if (jgArray1 != null && jgArray1.size() > 0
						&& !"[]".equals(jgArray1)) {
					for (int i = 0; i < jgArray1.size(); i++) {
						alljgArray.add(jgArray1.get(i));
					}
				}
				if (allArray1 != null && allArray1.size() > 0 && !"[]".equals(allArray1)) {
					for (int i = 0; i < allArray1.size(); i++) {
						a_allArray.add(allArray1.get(i));
					}
				}
			}
		}
		adapter.addCollection(allListArray);
		adapter.notifyDataSetChanged();
		// Every stored price must parse as a BigDecimal; prices "50" and "30.5" give 80.5.
		BigDecimal sum = new BigDecimal("0");
		for (int j = 0; j < alljgArray.size(); j++) {
			BigDecimal itemPrice = new BigDecimal(alljgArray.get(j));
			sum = sum.add(itemPrice);
		}
		reparie_price_btn.setText(sum.toString());
	}
	
	/**
	 * Asks the server for the form items of project fwxmid and, when sf is "success", adds one row
	 * per item to layout. Any other reply leaves the form empty and wxxmList unchanged.
	 */
	@SuppressLint("ResourceAsColor")
	public void loadData(){
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
             public void onPreExecute() {
			}
			@Override
			public JSONObject doInBackground(JSONObject params) {
		    	 params.put("service", "apiOrderService");
		    	 params.put("operType", "wxxx");
		    	 params.put("xmid", fwxmid);
		    	return ApiManager.connectServer(params);
			}
			@Override
			public void onPostExecute(JSONObject result) {
				if(result!=null){
					String sf = result.getString("sf");
					if ("success".equals(sf)) {
						String data=result.getString("data");
						wxxmList=JSON.parseArray(data,ApiWxxx.class);
						// Row height 50dp, grid column width 60dp and 10dp label padding, each
						// converted to pixels once for all rows.
						int height=PixelUtil.dp2px(50);
						int itemHeight=PixelUtil.dp2px(60);
						int space=PixelUtil.dp2px(10);
						for (int i = 0; i < wxxmList.size(); i++) {
							ApiWxxx wx=wxxmList.get(i);
							// Types 1, 2 and 3 are TitleEditText rows that differ only in
							// setTime() for 2 and a text input type for 3. The view id is the
							// numeric xxxid so onClick can find the row again.
							if (wx.getSjlx().equals("1")) {
								RelativeLayout.LayoutParams vlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
								TitleEditText tv=new TitleEditText(RepaireListActivity.this, null);
								tv.setLayoutParams(vlp);
								tv.setTitle(wx.getXxxmc()+"：");
								tv.getTitleView().setTextSize(13);
								tv.getTitleView().setTextColor(getResources().getColor(R.color.text_black_one));
								tv.getTitleView().setPadding(20, 0, 0, 0);
								tv.setId(Integer.valueOf(wx.getXxxid()));
								layout.addView(tv);
							}
							if (wx.getSjlx().equals("2")) {
								RelativeLayout.LayoutParams vlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
								TitleEditText tv=new TitleEditText(RepaireListActivity.this, null);
								tv.setLayoutParams(vlp);
								tv.setTime();
								tv.setTitle(wx.getXxxmc()+"：");
								tv.setId(Integer.valueOf(wx.getXxxid()));
								tv.getTitleView().setTextSize(13);
								tv.getTitleView().setTextColor(getResources().getColor(R.color.text_black_one));
								tv.getTitleView().setPadding(20, 0, 0, 0);
								layout.addView(tv);
							}
							if (wx.getSjlx().equals("3")) {
								RelativeLayout.LayoutParams vlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
								TitleEditText tv=new TitleEditText(RepaireListActivity.this, null);
								tv.setLayoutParams(vlp);
								tv.setInputType(InputType.TYPE_CLASS_TEXT);
								tv.setTitle(wx.getXxxmc()+"：");
								tv.setId(Integer.valueOf(wx.getXxxid()));
								tv.getTitleView().setTextSize(13);
								tv.getTitleView().setTextColor(getResources().getColor(R.color.text_black_one));
								tv.getTitleView().setPadding(20, 0, 0, 0);
								layout.addView(tv);
							}
							// Types 4 and 5 get an 80dp label on the left and an option grid
							// filling the rest, offset by that same 80dp margin.
							if (wx.getSjlx().equals("4") || wx.getSjlx().equals("5")) {
								RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								RelativeLayout relative = new RelativeLayout(RepaireListActivity.this);
								relative.setLayoutParams(layoutParam);
								relative.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_line_white_drawable));
								
								int width = PixelUtil.dp2px(80);
								TextView lxText = new TextView(RepaireListActivity.this);
								RelativeLayout.LayoutParams tlp=new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
								tlp.leftMargin=PixelUtil.dp2px(3);
								lxText.setText(wx.getXxxmc()+"：");
								lxText.setLayoutParams(tlp);
								lxText.setPadding(space, space, 0, 0);
								lxText.setTextSize(13);
								relative.addView(lxText);
								
								MyGridView gridView=new MyGridView(RepaireListActivity.this);
								RelativeLayout.LayoutParams vlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								vlp.leftMargin=width;
								gridView.setLayoutParams(vlp);
								gridView.setNumColumns(GridView.AUTO_FIT);
								gridView.setSelector(new ColorDrawable(Color.WHITE));
								gridView.setColumnWidth(itemHeight);
								gridView.setGravity(Gravity.CENTER);
								gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
								// kxz must parse as a JSON object; each key becomes one grid
								// option, and the whole object is handed to the adapter.
								JSONObject kxObj=JSON.parseObject(wx.getKxz());
								Set<String> set =kxObj.keySet();
								Iterator<String> ite = set.iterator();
								RepaireListGridAdapter adapter=new RepaireListGridAdapter(RepaireListActivity.this,kxObj);
								if (wx.getSjlx().equals("4")) {
									adapter.setSingle();//只允许选一项
								}
								while(ite.hasNext()) {
								    String key = ite.next();
								    adapter.add(key);
								}
								gridView.setAdapter(adapter);
								gridView.setId(Integer.valueOf(wx.getXxxid()));
								relative.addView(gridView);
								layout.addView(relative);
							}
						}
					}
				}
			}
		});
	}

}
