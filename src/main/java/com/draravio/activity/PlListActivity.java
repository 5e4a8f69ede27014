/*
 * Lists the reviews for one user, whose id comes in the "userid" extra. The first page loads in
 * initView. After that, ListScrollListener calls loadData for each further page as the list is
 * scrolled. Every result is appended to the adapter, and each row shows avatar, time, name, star
 * score and text.
 */
package com.draravio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.ListScrollListener;
import com.pririfen.util.AppUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.ApiManager2;
import com.draravio.common.CommonUtil;
import com.draravio.common.FastUtil;
import com.draravio.entity.ApiPl;

import java.util.List;

/**
 * Title: PlListActivity.java 
 * Description:评论详情界面
 */
public class PlListActivity extends FastBaseActivity{
	
	private ListView listView;
	private PlAdapter adapter;
	private String userid;
	/**
	 * Passed to both the list and each request, so it can track paging and trigger the next load.
	 */
	private ListScrollListener listScroll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pllist_layout);
		userid = this.getIntent().getExtras().getString("userid");
		initView();
		initTitle("评论详情");
		// initView has already sent the first request by this point, so an empty id still sends
		// one request before the screen closes.
		if(AppUtil.isEmpty(userid)){
			ToastUtil.showToast("对不起，师傅详情代码不能为空!");
			this.finish();
		}
	}

	private void initView(){
		listView = (ListView)findViewById(R.id.pllist_listview);
		adapter = new PlAdapter();
		listScroll = new ListScrollListener(listView, new ListScrollListener.OnLoadNextPage() {
			public void loadNextPage() {
				// Each scroll-triggered load appends another page. The list is never cleared.
				loadData();
			}
		});
		listView.setOnScrollListener(listScroll);
		listView.setAdapter(adapter);
		loadData();
	}
	
	private void loadData(){
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			
			public void onPreExecute() {
				
			}
			
			public JSONObject doInBackground(JSONObject params) {
				params.put("userid", userid);
				// The page request sends only userid. Paging state is left to the listScroll
				// passed alongside.
				return ApiManager2.publicApiWxsfDetailService_acc(params);
			}
			
			public void onPostExecute(JSONObject result) {
				if(result != null){
					String data = result.getString("data");
					if(data != null){
						// Each element of "data" becomes one ApiPl row. A missing "data" leaves
						// the list unchanged.
						List<ApiPl> list = JSON.parseArray(data, ApiPl.class);
						adapter.addCollection(list);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}, listScroll);
	}
	
	class PlAdapter extends ListAdapter{
		
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ApiPl apipl = (ApiPl)getItem(position);
			// A new row view is inflated only when there is none to recycle. Its holder is kept in
			// the view's tag for later reuse.
			if(convertView == null){
				convertView = LayoutInflater.from(PlListActivity.this).inflate(R.layout.master_list_item_layout, null);
				holder = new ViewHolder();
				holder.sj = (TextView)convertView.findViewById(R.id.master_list_time);
				holder.xm = (TextView)convertView.findViewById(R.id.master_list_nickname);
				holder.tx = (ImageView)convertView.findViewById(R.id.master_list_img);
				holder.fs = (RatingBar)convertView.findViewById(R.id.master_list_ratingbar);
				holder.nr = (TextView)convertView.findViewById(R.id.master_list_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			String txurl = apipl.getTx();
			String url = FastUtil.getInstance().getImgUrl(txurl);
			ImageLoader.getInstance().displayImage(url, holder.tx, CommonUtil.mySelfOption);
			holder.sj.setText(apipl.getPjsj());
			holder.xm.setText(apipl.getZsxm());
			String fs = apipl.getFs();
			// A non-numeric fs makes parseFloat throw. An empty fs shows no stars, also in a
			// recycled row.
			if(!AppUtil.isEmpty(fs)){
				float pf = Float.parseFloat(fs);
				// The score is halved for the rating bar. For example, "8" shows 4 stars and "7"
				// shows 3.5.
				holder.fs.setRating(pf/2);
			}else{
				holder.fs.setRating(0);
			}
			holder.nr.setText(apipl.getMs());
			return convertView;
		}
		
		class ViewHolder{
			TextView sj;
			TextView xm;
			ImageView tx;
			RatingBar fs;
			TextView nr;
		}
		
	}
	

}
