package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.PreferencesManager;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;
import com.draravio.entity.ApiXzqh;

import java.util.List;

/**
 * Next level of the picker: lists the children of the xzqhid passed in. A tap either goes one
 * level deeper or ends the pick.
 */
public class LoadSecondActivity extends FastBaseActivity implements View.OnClickListener{
    private ListView listView;
    private LoadOrgAdapter loadOrgAdapter;
    public String xzqhid_id ="";
    public String xzqhname_name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadorg_list_layout);
        initTitle("行政区划");
        loadOrgAdapter = new LoadOrgAdapter();
        listView = (ListView) findViewById(R.id.org_listview);
        loadOrgAdapter = new LoadOrgAdapter();
        listView.setAdapter(loadOrgAdapter);
        Bundle bundle = this.getIntent().getExtras();
        ImageView left = (ImageView)findViewById(R.id.actionbar_left_img);
        left.setOnClickListener(this);
        if(bundle!=null){
            // Without extras the id stays "", and that is what the request sends as pid.
            xzqhid_id = bundle.getString("xzqhid");
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApiXzqh xzqh = (ApiXzqh)loadOrgAdapter.getItem(position);
                String ct = xzqh.getCt();
                // A null ct counts as 0. A non-numeric ct throws NumberFormatException.
                int c = ct == null ? 0 : Integer.parseInt(ct);
                // Updated on every tap, whichever branch follows.
                xzqhid_id = xzqh.getId();
                xzqhname_name = xzqh.getName();
                // Entries with ct above 0 open the next level. Otherwise this entry is the final
                // choice.
                if(ct!=null && c>0){
                    Intent intent = new Intent(LoadSecondActivity.this,LoadThridActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("xzqhid",xzqh.getId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1);

                }else{
                    ApiXzqh xzqh1 = (ApiXzqh)loadOrgAdapter.getItem(position);
                    Intent intent = new Intent(LoadSecondActivity.this, PersonalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    // The choice is saved to preferences before finishing, so it survives even
                    // where only the result code is passed up.
                    PreferencesManager.getInstance().putString("xzqhid",xzqh1.getId());
                    PreferencesManager.getInstance().putString("xzqhname",xzqh1.getName());
                    bundle.putString("xzqhid",xzqh1.getId());
                    intent.putExtras(bundle);
                    // Result code 10 is what LoadOrgActivity and this class check to unwind. The
                    // intent carries xzqhid to the direct caller.
                    setResult(10,intent);
                    finish();
                }
            }
        });
        loadData();
    }
    private void loadData(){
        FastDataLoader loader = new FastDataLoader();
        loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
            @Override
            public void onPreExecute() {

            }
            @Override
            public JSONObject doInBackground(JSONObject param) {
                param.put("pid", LoadSecondActivity.this.xzqhid_id);
                return ApiManager2.apiGetXzqhService_acc(param);
            }
            @Override
            public void onPostExecute(JSONObject result) {
                if(result!=null){
                    String data = result.getString("data");
                    if(data!=null){
                        List<ApiXzqh> list = JSON.parseArray(data,ApiXzqh.class);
                        loadOrgAdapter.addCollection(list);
                        loadOrgAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 10 is forwarded, not the data intent. Each level closes until the first screen
        // is reached.
        if(requestCode ==1 && resultCode ==10){
            setResult(10);//实现返回直接返回到第一界面//
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left_img:
                // 99 is not 10, so the parent level stays open after going back.
                setResult(99);
                finish();
                break;
        }
    }

    class LoadOrgAdapter extends ListAdapter
    {
        @SuppressLint("InflateParams")
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ApiXzqh xzqh = (ApiXzqh)getItem(position);
            ViewHolder holder;
            if(convertView == null)
            {
                convertView = LayoutInflater.from(LoadSecondActivity.this).inflate(R.layout.loadorg_list_item_layout, null);
                holder = new ViewHolder();
                holder.xzqh_name = (TextView)convertView.findViewById(R.id.load_org_name_txt);
                holder.xzqh_id = (TextView)convertView.findViewById(R.id.load_org_id_txt);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // A null item leaves the recycled row's previous name in place.
            if(xzqh!=null){
                holder.xzqh_name.setText(xzqh.getName());
            }
            return convertView;
        }
        class ViewHolder{
            TextView xzqh_name;//行政区划名字//
            TextView xzqh_id;//区划id//
        }
    }
}
