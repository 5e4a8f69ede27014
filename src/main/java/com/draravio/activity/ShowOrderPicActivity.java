/*
 * Shows a grid of order images. Their paths arrive as a serializable list under the intent extra
 * listobj. Each cell turns its path into a full URL with FastUtil and loads it through
 * ImageLoader. Tapping any cell opens ShowPictureActivity with all the paths joined by commas. The
 * list field is read both by the adapter and by the click handler, so both see the same paths in
 * the same order.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.ImageOption;
import com.pririfen.common.ListAdapter;
import com.pririfen.custom.ShowPictureActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.widget.MyGridView;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.FastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片
 */
public class ShowOrderPicActivity extends FastBaseActivity {
	
	private List<String> list=new ArrayList<String>();
	private QueryGridAdapter adapter;
	private MyGridView gridView;
	private String ddtpList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_order_pic_layout);
		initTitle("详情图片");
		
		list=(List<String>)this.getIntent().getSerializableExtra("listobj");
		gridView=(MyGridView) findViewById(R.id.show_order_pic_gridview);
		adapter=new QueryGridAdapter();
		// getItemView reads each path from the list field by position rather than from the
		// adapter's own items, so both must hold the same entries.
		adapter.addCollection(list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ShowOrderPicActivity.this, ShowPictureActivity.class);
				Bundle bun=new Bundle();
				// The value "2" for picture_show_type is passed along with the comma-joined paths
				// in show_image_urls.
				bun.putString("picture_show_type", "2");
				String tx="";
				// Joins every path, not only the tapped one: ["a.jpg","b.jpg"] becomes
				// "a.jpg,b.jpg". The first entry has no leading comma.
				for(int i=0;i<list.size();i++){
					if(i==0){
						tx=list.get(i).toString();
					}else{
						tx+=","+list.get(i).toString();
					}
				}
				bun.putString("show_image_urls", tx);
				intent.putExtras(bun);
				startActivity(intent);
			}
		});
		
	}
	
	class QueryGridAdapter extends ListAdapter {
		class ViewHolder{
			ImageView tx;
		}
		 
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			String tplj=list.get(position).toString();
			ViewHolder viewHolder;
	        // A recycled cell keeps its ViewHolder in the tag, so findViewById runs only once per
	        // inflated view.
	        if (convertView == null) {
	            convertView = LayoutInflater.from(ShowOrderPicActivity.this).inflate(R.layout.repaire_album_list_item, null);
	            viewHolder = new ViewHolder();
	            viewHolder.tx = (ImageView) convertView.findViewById(R.id.album_item_img);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder)convertView.getTag();
	        }
	        
	        // An empty path starts no image load for this cell.
	        if(!AppUtil.isEmpty(tplj)){
        	    String txUrl = FastUtil.getInstance().getImgUrl(tplj);
        	    ImageLoader.getInstance().displayImage(txUrl, viewHolder.tx, ImageOption.normalOption);
            }
	        
	        return convertView;
		 }
	  }

}
