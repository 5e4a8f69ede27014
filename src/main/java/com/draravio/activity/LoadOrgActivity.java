package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;
import com.draravio.entity.ApiXzqh;

import java.util.List;

/**
 * First level of the administrative-division picker. A tap opens LoadSecondActivity for the chosen
 * id, using request code 1.
 */
public class LoadOrgActivity extends FastBaseActivity{
    private ListView listView;
    private LoadOrgAdapter loadOrgAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadorg_list_layout);
        initTitle("行政区划");
        listView = (ListView) findViewById(R.id.org_listview);
        loadOrgAdapter = new LoadOrgAdapter();
        listView.setAdapter(loadOrgAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApiXzqh xzqh = (ApiXzqh)loadOrgAdapter.getItem(position);
                Intent intent = new Intent(LoadOrgActivity.this,LoadSecondActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("xzqhid",xzqh.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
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
                param.put("pid","");
                return ApiManager2.apiGetXzqhService_acc(param);
            }
            @Override
            public void onPostExecute(JSONObject result) {
                if(result!=null){
                    String data = result.getString("data");
                    // A null "data" leaves the list as it was. Rows are appended without clearing.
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
        // Result 10 means a final choice was made further down. Passing 10 on and finishing closes
        // the whole chain. Any other result, such as 99 from the back arrow, keeps this screen
        // open.
        if(requestCode == 1 && resultCode ==10 ){
            setResult(10);
            finish();
        }
    }

    class LoadOrgAdapter extends ListAdapter
    {
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ApiXzqh xzqh = (ApiXzqh)getItem(position);
            ViewHolder holder;
            if(convertView == null)
            {
                convertView = LayoutInflater.from(LoadOrgActivity.this).inflate(R.layout.loadorg_list_item_layout, null);
                holder = new ViewHolder();
                holder.xzqh_name = (TextView)convertView.findViewById(R.id.load_org_name_txt);
                holder.xzqh_id = (TextView)convertView.findViewById(R.id.load_org_id_txt);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.xzqh_name.setText(xzqh.getName());
            return convertView;
        }
        class ViewHolder{
            TextView xzqh_name;//行政区划名字//
            TextView xzqh_id;//区划id//
        }
    }
}
