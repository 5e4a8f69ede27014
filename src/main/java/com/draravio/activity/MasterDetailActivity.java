/*
 * Shows one master's detail page, chosen by the "userid" extra. onCreate either finishes with a
 * toast for an empty id or builds the views and starts one load. loadData sends the id to the
 * detail service and, on a "success" reply, parses "data" into json. It fills the header's labels,
 * rating and avatar, feeds the certification list to GridAdapter and the review list to
 * MasterAdapter. The order, call, text and voice buttons all read the shared json and name fields,
 * so they only act once that load has filled them.
 */
package com.draravio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.FastDataLoader.OnAsyncProcess;
import com.pririfen.common.ImageOption;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.PreferencesManager;
import com.pririfen.hx.ChatActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DateUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.widget.MyGridView;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.ApiManager2;
import com.draravio.common.FastUtil;
import com.draravio.common.SystemManager;
import com.draravio.entity.ApiAuth;
import com.draravio.entity.ApiPl;

import java.util.List;

/**
 * 
 * @Title: MasterDetailActivity.java
 * @Description: (师傅詳情)
 */
public class MasterDetailActivity extends FastBaseActivity implements
		OnClickListener {
	private MyGridView gridView;
	private TextView name_txt;
	private RatingBar xj_bar;
	private ImageView tx_img;
	private GridAdapter gridAdapter;
	private MasterAdapter masterAdapter;
	private ListView listView;
	/**
	 * Detail object from the last successful load; it stays null if the reply is missing, not
	 * "success", or has no "data".
	 */
	private JSONObject json;
	private TextView service_num_txt;
	private TextView cjsj_txt;
	private TextView zzzs_txt;
	private TextView jg_txt;
	private TextView xmmc_txt;
	private String userid = "";
	/**
	 * Master's real name from the loaded detail, sent as "sfmc" when ordering.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userid = this.getIntent().getExtras().getString("userid");
		// An empty id ends the activity before any layout is set, so none of the views or
		// listeners below exist for it.
		if (AppUtil.isEmpty(userid)) {
			ToastUtil.showToast("该师傅不存在！");
			this.finish();

		} else {
			this.setContentView(R.layout.master_detail_layout);
			this.initTitle("师傅详情");
			this.initView();
			this.loadData();
		}
	}

	private void initView() {
		// The header is inflated without a parent because the list adds it itself. It holds the
		// stats, the certification grid and the "more" link.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.master_headview_layout, null, false);
		gridView = (MyGridView) headView.findViewById(R.id.master_detail_gridview);
		TextView moreView = (TextView) headView.findViewById(R.id.master_more_view);
		moreView.setOnClickListener(this);
		tx_img = (ImageView) headView.findViewById(R.id.master_detail_img);
		name_txt = (TextView) headView.findViewById(R.id.master_detail_nickname);
		xj_bar = (RatingBar) headView.findViewById(R.id.master_detail_ratingbar);
		xmmc_txt = (TextView) headView.findViewById(R.id.master_detail_content);
		service_num_txt = (TextView) headView
				.findViewById(R.id.master_detail_service_num);
		cjsj_txt = (TextView) headView.findViewById(R.id.master_detail_cysj);
		zzzs_txt = (TextView) headView.findViewById(R.id.master_detail_zzzs);
		jg_txt = (TextView) headView.findViewById(R.id.master_detail_js);
		// The list comes from the activity layout, not the header.
		listView = (ListView) this.findViewById(R.id.master_detail_listview);
		// The header is added before setAdapter below, which older ListView versions require.
		listView.addHeaderView(headView);
		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);
		masterAdapter = new MasterAdapter();
		listView.setAdapter(masterAdapter);
		Button orderBtn = (Button) this.findViewById(R.id.master_detail_order_btn);
		orderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These handlers read json, which is assigned only when the load succeeds. A
				// logged-in click before that does nothing.
				if (!SystemManager.getInstance().isLogined()) {
					Intent intent = new Intent(MasterDetailActivity.this,
							LoginActivity.class);
					MasterDetailActivity.this.startActivity(intent);
				} else if (json != null) {
					// The logged-in user's stored "xtid" is compared with the master's userid so a
					// user cannot order from themselves.
					String userId = PreferencesManager.getInstance().getString(
							"xtid");
					String uId = json.getString("userid");
					if (!userId.equals(uId)) {
						Intent intent = new Intent(MasterDetailActivity.this,
								ServiceCategoryActivity.class);
						Bundle bun = new Bundle();
						bun.putString("sfmc", name);
						bun.putString("sfid", uId);
						// The order screen gets the master's name and id, with type "2".
						bun.putString("type", "2");
						intent.putExtras(bun);
						MasterDetailActivity.this.startActivity(intent);
					} else {
						ToastUtil.showToast("对不起，不能对自己下单");
					}

				}
			}
		});
		Button phoneBtn = (Button) this.findViewById(R.id.compeny_talk_phone);
		phoneBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SystemManager.getInstance().isLogined()) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
				} else if (json != null) {
					// ACTION_CALL dials straight away instead of opening the dialer.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + json.getString("telephone")));
					startActivity(callIntent);
				}
			}
		});
		Button messageBtn = (Button) this.findViewById(R.id.compeny_talk_message);
		messageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SystemManager.getInstance().isLogined()) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
				} else if (json != null) {
					Intent intent = new Intent(MasterDetailActivity.this,
							ChatActivity.class);
					// Text and voice chat send the same chat id, nickname and avatar; only
					// "talk_type" differs.
					intent.putExtra("talk_type", "type_text");
					intent.putExtra("chat_id", json.getString("hxid"));
					intent.putExtra("chat_nick_name", json.getString("realname"));
					intent.putExtra("chat_tx", json.getString("txurl"));
					MasterDetailActivity.this.startActivity(intent);
				}
			}
		});
		Button soundBtn = (Button) this.findViewById(R.id.compeny_talk_sound);
		soundBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SystemManager.getInstance().isLogined()) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
				} else if (json != null) {
					Intent intent = new Intent(MasterDetailActivity.this,
							ChatActivity.class);
					intent.putExtra("talk_type", "type_voice");
					intent.putExtra("chat_id", json.getString("hxid"));
					intent.putExtra("chat_nick_name", json.getString("realname"));
					intent.putExtra("chat_tx", json.getString("txurl"));
					MasterDetailActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * doInBackground adds the id and operType "index" to the request and returns the service
	 * reply. onPostExecute fills the page only for a non-null reply whose "sf" is "success" and
	 * whose "data" is present; otherwise the page stays empty and json stays null.
	 */
	private void loadData() {
		FastDataLoader loader = new FastDataLoader();
		loader.sendRequest(new OnAsyncProcess() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public JSONObject doInBackground(JSONObject params) {
				params.put("userid", userid);
				params.put("operType", "index");
				return ApiManager2
						.publicApiWxsfDetailService_index(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				if (result != null) {
					String sf = result.getString("sf");
					if ("success".equals(sf)) {
						String jsonstr = result.getString("data");
						if (jsonstr != null) {
							json = JSON.parseObject(jsonstr);
							String txurl = json.getString("txurl");
							String realname = json.getString("realname");
							name = realname;
							String xj = json.getString("xj");
							String fwcs = null;
							// Missing counts default to "0" and a missing place to "", so the stat
							// labels below never show "null".
							if (json.getString("fwcs") == null) {
								fwcs = "0";
							} else {
								fwcs = json.getString("fwcs");
							}
							String zzsl = null;
							if (json.getString("zzsl") == null) {
								zzsl = "0";
							} else {
								zzsl = json.getString("zzsl");
							}
							String xzqhName = null;
							if (json.getString("xzqhName") == null) {
								xzqhName = "";
							} else {
								xzqhName = json.getString("xzqhName");
							}
							String fwxmName = json.getString("fwxmName");
							String cysj = null;
							if (json.getString("cysj") == null) {
								cysj = "0";
							} else {
								cysj = json.getString("cysj");
							}
							String authList = json.getString("authList");
							// An empty string or "[]" skips parsing, so that adapter stays empty.
							if (!"".equals(authList)
									&& !"[]".equals(authList)) {
								List<ApiAuth> auList = JSON.parseArray(
										authList, ApiAuth.class);
								gridAdapter.addCollection(auList);
								gridAdapter.notifyDataSetChanged();
							}
							String plList = json.getString("plList");
							if (!"".equals(plList) && !"[]".equals(plList)) {
								List<ApiPl> pist = JSON.parseArray(plList,
										ApiPl.class);
								masterAdapter.addCollection(pist);
								masterAdapter.notifyDataSetChanged();
							}
							// The avatar is loaded only for a non-empty path, which getImgUrl
							// turns into the full image address.
							if (!"".equals(txurl) && txurl != null) {
								String txUrl = FastUtil.getInstance()
										.getImgUrl(txurl);
								ImageLoader.getInstance().displayImage(txUrl,
										tx_img,
										ImageOption.lightCircleOption);
							}
							name_txt.setText(realname);
							if (!"".equals(xj) && xj != null) {
								// The score is halved for the bar; a stored "8" shows as 4.0.
								float pf = Float.parseFloat(xj);
								xj_bar.setRating(pf / 2);
							}
							// Each stat label is value, newline, caption. The span runs from just
							// after the newline to the end, so only the caption gets the grey
							// colour. For "12次\n服务次数" the newline is at 3 and the span covers 4 to
							// 8.
							String fwcsStr = fwcs + "次\n服务次数";
							SpannableStringBuilder msg_onebuild = new SpannableStringBuilder(
									fwcsStr);
							 // One colour span object is set on all four labels.
							 ForegroundColorSpan captionSpan = new
							ForegroundColorSpan(
							getResources().getColor(
							R.color.text_black_three));
							msg_onebuild.setSpan(captionSpan,
									fwcsStr.indexOf("\n") + 1,
									fwcsStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							service_num_txt.setText(msg_onebuild);
							String cysjStr = cysj + "年\n从业时间";
							SpannableStringBuilder msg_two = new SpannableStringBuilder(
									cysjStr);
							msg_two.setSpan(captionSpan,
									cysjStr.indexOf("\n") + 1,
									cysjStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							cjsj_txt.setText(msg_two);
							String zzslStr = zzsl + "件\n资质证书";
							SpannableStringBuilder msg_three = new SpannableStringBuilder(
									zzslStr);
							msg_three.setSpan(captionSpan,
									zzslStr.indexOf("\n") + 1,
									zzslStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							zzzs_txt.setText(msg_three);
							// This label has no unit, so an empty place leaves the first line
							// blank above the caption.
							String xzqhNameStr = xzqhName + "\n籍贯";
							SpannableStringBuilder msg_four = new SpannableStringBuilder(
									xzqhNameStr);
							msg_four.setSpan(captionSpan,
									xzqhNameStr.indexOf("\n") + 1,
									xzqhNameStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							jg_txt.setText(msg_four);
							xmmc_txt.setText(fwxmName);

						}
					}
				}
			}
		});
	}

	/**
	 * One cell per certification: the name goes on the button, and the picture loads only when
	 * tpurl is non-empty.
	 */
	class GridAdapter extends ListAdapter {

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ApiAuth apiAuth = (ApiAuth) this.getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MasterDetailActivity.this)
						.inflate(R.layout.master_headview_grid_item_layout,
								null, false);
			}
			Button textView = (Button) convertView
					.findViewById(R.id.real_name_btn);
			ImageView tb_img = (ImageView) convertView
					.findViewById(R.id.real_name_img);
			String authname = apiAuth.getAuthname();
			String tpurl = apiAuth.getTpurl();
			if (!"".equals(tpurl) && tpurl != null) {
				String url = FastUtil.getInstance().getImgUrl(tpurl);
				ImageLoader.getInstance().displayImage(url, tb_img,
						ImageOption.normalOption);
			}
			textView.setText(authname);
			return convertView;
		}
	}

	/**
	 * Review rows reuse views through ViewHolder. Avatar and rating are set in both branches, so a
	 * recycled row never keeps the previous review's values.
	 */
	class MasterAdapter extends ListAdapter {

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Position counts from the adapter's own data; the list header is not part of it.
			ApiPl apipl = (ApiPl) this.getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MasterDetailActivity.this)
						.inflate(R.layout.master_list_item_layout, null);
				holder = new ViewHolder();
				holder.sj = (TextView) convertView
						.findViewById(R.id.master_list_time);
				holder.xm = (TextView) convertView
						.findViewById(R.id.master_list_nickname);
				holder.tx = (ImageView) convertView
						.findViewById(R.id.master_list_img);
				holder.fs = (RatingBar) convertView
						.findViewById(R.id.master_list_ratingbar);
				holder.nr = (TextView) convertView
						.findViewById(R.id.master_list_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String txurl = apipl.getTx();
			if (!"".equals(txurl) && txurl != null) {
				String url = FastUtil.getInstance().getImgUrl(txurl);
				ImageLoader.getInstance().displayImage(url, holder.tx,
						ImageOption.lightCircleOption);
			} else {
				// A recycled row drops the earlier review's picture.
				ImageLoader.getInstance().cancelDisplayTask(holder.tx);
				holder.tx.setImageResource(R.drawable.mdtx);
			}
			// Review time shown to the minute, e.g. "2-digit month and day, then HH:mm".
			holder.sj.setText(DateUtil.format(apipl.getPjsj(),
					"yyyy-MM-dd HH:mm"));
			holder.xm.setText(apipl.getZsxm());
			String fs = apipl.getFs();
			// Same halving as the header score; a missing score resets the bar to 0.
			if (!"".equals(fs) && fs != null) {
				float pf = Float.parseFloat(fs);
				holder.fs.setRating(pf / 2);
			} else {
				holder.fs.setRating(0);
			}
			holder.nr.setText(apipl.getMs());
			return convertView;
		}

		class ViewHolder {
			TextView sj;
			TextView xm;
			TextView nr;
			RatingBar fs;
			ImageView tx;
		}
	}

	/**
	 * Only the header's "more" link uses the activity as its listener. It opens the full review
	 * list for the same userid.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.master_more_view:
			Intent intent = new Intent(MasterDetailActivity.this,
					PlListActivity.class);
			Bundle bun = new Bundle();
			bun.putString("userid", userid);
			intent.putExtras(bun);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
