/*
 * Runs the screen where a user applies for master certification and shows any certification
 * already on record. onCreate sets the layout, and initView binds the views, prefills name and
 * phone from preferences, then calls loadData. loadData fetches the saved record in the background
 * and, on the main thread, either locks the form (when the stored "sfsf" flag is true) or enables
 * it with a photo grid holding a single "add" tile; setValue then fills the fields and images.
 * onActivityResult takes the chosen service items, photo deletions and captured photos into shared
 * fields and the grid adapter. submitRequest checks those fields and uploads them with the picked
 * files.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.PririFen;
import com.pririfen.common.ImageOption;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.PreferencesManager;
import com.pririfen.custom.OriginalImageActivity;
import com.pririfen.custom.ShowPictureActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.FileUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.util.ValidateUtil;
import com.pririfen.widget.MyGridView;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.draravio.common.ApiManager;
import com.draravio.common.FastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MasterAuthenticationActivity extends FastBaseActivity {

	/**
	 * Chooses where the next single captured photo goes: 0 means the ID image and 1 means the
	 * business licence image. The two image click handlers set it, and onActivityResult reads it.
	 */
	int imgType = 0;
	private TitleEditText serviceTxt;	//服务项目
	ImageView serviceImg;		//设置服务项目按钮
	private Button submitBtn;			//提交按钮
	private MyGridView gridView;
	/**
	 * Comes from the server record in setValue or from the SetServiceActivity result.
	 * submitRequest sends it as fwxmids and refuses to submit while it is empty.
	 */
	private String xmids;				//服务项目ids
	private String xmnames;
	private EditText jjTxt; 			//个人简介
	private TitleEditText nameTxt;
	private TitleEditText phoneTxt;
	private TitleEditText idcardTxt;
	private TitleEditText addressTxt;
	private TitleEditText storeTxt;
	private RadioButton nx_radbtn;
	private RadioButton nv_rabtn;
	/**
	 * "1" when nx_radbtn is checked and "0" when nv_rabtn is checked. The default of "1" matches
	 * the male default that setValue applies when the server sends no sex.
	 */
	private String xb = "1";
	private MyGridView queryGridView;
	/**查询修改*/
	private RelativeLayout update_re;
	private RelativeLayout query_re;
	/**
	 * One listener shared by the service image and, when the user is not a master, the service
	 * text field. Both of them open the service picker.
	 */
	private View.OnClickListener serviceclick;
	private TextView tip_txt;
	/**
	 * Created only when the user is not a master or when the load is not a success, so it stays
	 * null on the locked path. submitRequest checks it for null before reading its list.
	 */
	private GridAdapter adapter;
	/**
	 * Holds the qualification photo URLs split from zzzpurl. QueryGridAdapter reads from this list
	 * by position, not from its own list.
	 */
	private List<String> tps = new ArrayList<String>();
	/**查询修改*/
	private TitleEditText master_sfzhm_txt;
	private TitleEditText master_yyzz_txt;
	/**标识图片**/
	private ImageView master_mark_img;
	private TextView master_mark_txt;
	/**
	 * Read once from the "sfsf" preference. In loadData it decides between the read-only layout
	 * and the editable layout.
	 */
	private boolean isMaster;
    ImageView idImg;
    ImageView businessImg;
    /**
     * A photo captured on this screen that is still waiting to upload. A non-null value means the
     * file is added to the upload list in submitRequest.
     */
    private File idFile;
    private File businessFile;
    /**
     * The full URL of an ID photo already stored on the server. When it is non-empty,
     * submitRequest accepts the form without a new idFile.
     */
    private String sfzStr = "";
    private String yyzzStr = "";
    /**
     * Set to "2" when the add tile is tapped, and sent as zztpidx once for each grid photo
     * uploaded.
     */
    private String zztpidx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.master_authentication_layout);

		initTitle("师傅认证");

		initView();
	}

	public void initView() {
		// Passes the current xmids so the picker can show what is already chosen. It starts with
		// request code 2, whose result onActivityResult copies back into xmids and the service
		// text.
		serviceclick=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MasterAuthenticationActivity.this,
						SetServiceActivity.class);
				Bundle bun = new Bundle();
				bun.putString("xmid",xmids);
				intent.putExtras(bun);
				startActivityForResult(intent, 2);

			}
		};
		gridView = (MyGridView) findViewById(R.id.master_authentication_gridview);
		tip_txt = (TextView) findViewById(R.id.master_authentication_tip_txt);
		serviceImg = (ImageView) findViewById(R.id.master_set_service_img);  //设置服务项的图
		serviceImg.setOnClickListener(serviceclick);


		serviceTxt = (TitleEditText) findViewById(R.id.master_auth_service_txt); //服务项的TEXT
		submitBtn = (Button) findViewById(R.id.master_authenticatioin_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRequest();
			}
		});

        idImg = (ImageView) findViewById(R.id.master_id_img);
        idImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// imgType has to be set before the camera or gallery flow starts, because the
            	// later result is routed by this value.
            	imgType = 0;
                setTx(v);
            }
        });

        businessImg = (ImageView) findViewById(R.id.master_business_img);
        businessImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	imgType = 1;
                setTx(v);
            }
        });

		nameTxt = (TitleEditText) findViewById(R.id.master_auth_name_txt);
	    RadioGroup sexTxt = (RadioGroup) findViewById(R.id.master_auth_sex_radiogroup);
	    sexTxt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				 if (checkedId == R.id.nx_radbtn) {
					 xb = "1";
	             }else if (checkedId == R.id.nv_rabtn) {
	            	 xb = "0";
	     		 }
			}
	    });

		phoneTxt = (TitleEditText) findViewById(R.id.master_auth_phone_txt);
		idcardTxt = (TitleEditText) findViewById(R.id.master_auth_idcard_txt);
		addressTxt = (TitleEditText) findViewById(R.id.master_auth_address_txt);
		storeTxt = (TitleEditText) findViewById(R.id.master_store_address_txt);
		jjTxt=(EditText) findViewById(R.id.master_auth_jj_txt);
		// These prefilled values are replaced by the server's values if loadData later receives a
		// record.
		String namestr=	PreferencesManager.getInstance().getString("realname");
		String phonestr=PreferencesManager.getInstance().getString("account");
		nameTxt.setText(namestr);
		phoneTxt.setText(phonestr);
		nx_radbtn=(RadioButton) findViewById(R.id.nx_radbtn); //男
		nv_rabtn=(RadioButton) findViewById(R.id.nv_rabtn); //女

		master_sfzhm_txt = (TitleEditText) findViewById(R.id.master_sfzhm_txt); //身份证号码 查询
		master_yyzz_txt = (TitleEditText) findViewById(R.id.master_yyzz_txt);   //营业执照号码 查询/更新
		update_re = (RelativeLayout) findViewById(R.id.master_authentication_gridview_layout);  //营业执照更新的布局
		query_re=(RelativeLayout)findViewById(R.id.master_authentication_query_gridview_layout);  //证照照片的查询布局
		queryGridView = (MyGridView) findViewById(R.id.master_authentication_query_gridview);  //执照照片布局
		isMaster=PreferencesManager.getInstance().getBoolean("sfsf"); //师傅与否
		master_mark_img=(ImageView)findViewById(R.id.master_mark_img);  //认证图片标识
		master_mark_txt=(TextView)findViewById(R.id.master_mark_txt);
		// Runs last because its callback touches almost every view bound above.
		loadData();

	}

	private void loadData() {
		// doInBackground adds the query type to the request parameters and calls the server off
		// the main thread. onPostExecute then applies the result to the views.
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public JSONObject doInBackground(JSONObject params) {
				params.put("operType", "sfrzxx");
				params.put("service", "apiMyInfoService");
				return ApiManager.connectServer(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				// A null result changes nothing, so the layouts stay as the XML defines them.
				if (null != result) {
					String sf = result.getString("sf");
					Log.i("IMG", result.toJSONString());
					if("success".equals(sf)){
						// If sf is success but data is missing, neither branch runs and the form
						// stays in its XML state.
						String jsonstr = result.getString("data");
						if(jsonstr!=null){
							JSONObject json = JSON.parseObject(jsonstr);
							// A confirmed master gets a view-only form: inputs are disabled, the
							// submit button is removed and only the stored licence layout is
							// shown.
							if(isMaster){
								serviceTxt.getEditText().setClickable(false);
								serviceImg.setClickable(false);
								nameTxt.setClickable(false);
								nameTxt.setEditable(false);
								nx_radbtn.setClickable(false);
								nv_rabtn.setClickable(false);
								phoneTxt.setEnabled(false);  //联系电话
								idcardTxt.setEnabled(false);  //身份证号码
								addressTxt.setEditable(false);  //地址（编辑框的变成不可编辑）
								idImg.setClickable(false);  //身份证件照
								businessImg.setClickable(false);  //营业执照
								jjTxt.setEnabled(false);  //个人简介
								submitBtn.setVisibility(View.GONE);  //提交按钮
								tip_txt.setText("您已经是师傅了，不能上传资质照片");
								storeTxt.setEditable(false); //（营业门店地址）
								master_sfzhm_txt.setEditable(false);//身份证号码
								master_yyzz_txt.setEditable(false); //营业执照查询
								query_re.setVisibility(View.GONE); //查询布局隐藏
								update_re.setVisibility(View.VISIBLE);
								master_mark_img.setVisibility(View.GONE); //标识消失
								master_mark_txt.setVisibility(View.GONE);
							}else{
								//如果不是师傅
								master_mark_img.setVisibility(View.VISIBLE);
								master_mark_txt.setVisibility(View.VISIBLE);  //标识出现
								query_re.setVisibility(View.VISIBLE);
								update_re.setVisibility(View.GONE);   //更新布局不可见
								serviceTxt.getEditText().setOnClickListener(serviceclick);
								adapter = new GridAdapter();
								adapter.add("add");
								gridView.setAdapter(adapter);
							}
							setValue(json);
						}
					}else{
						// This matches the non-master setup, but setValue is not called because no
						// record came back.
						master_mark_img.setVisibility(View.VISIBLE);
						master_mark_txt.setVisibility(View.VISIBLE);
						query_re.setVisibility(View.VISIBLE);
						update_re.setVisibility(View.GONE);
						serviceTxt.getEditText().setOnClickListener(serviceclick);
						adapter = new GridAdapter();
						adapter.add("add");
						gridView.setAdapter(adapter);
					}

				}
			}
		});
	}

	//数据的绑定
	private void setValue(JSONObject json) {
		// Each missing key is turned into "" so that the setText calls and AppUtil.isEmpty checks
		// below receive a non-null string.
		String name = json.getString("name")==null?"":json.getString("name");
		String sex = json.getString("sex")==null?"":json.getString("sex"); //性别
		String lxdh = json.getString("lxdh")==null?"":json.getString("lxdh");
		String addr = json.getString("addr")==null?"":json.getString("addr");
		String sfzh = json.getString("sfzh")==null?"":json.getString("sfzh");
		String jj = json.getString("jj")==null?"":json.getString("jj");

		String dwdz = json.getString("dwdz")==null?"":json.getString("dwdz"); //门店地址
		String jsdz = json.getString("jsdz")==null?"":json.getString("jsdz");

		String sfzurl = json.getString("sfzurl")==null?"":json.getString("sfzurl");
		String yyzzurl = json.getString("yyzzurl")==null?"":json.getString("yyzzurl");
		String zzzpurl = json.getString("zzzpurl")==null?"":json.getString("zzzpurl");

		String xmmc = json.getString("xmmc")==null?"":json.getString("xmmc");
		// xmids is not turned into "" like the other fields. A missing xmid leaves it null, and
		// submitRequest then blocks the form on the service check.
		xmids = json.getString("xmid");
	    serviceTxt.setText(xmmc);

		// "1" checks the male button, any other non-empty value checks the female button, and an
		// empty value defaults to male.
		if(!AppUtil.isEmpty(sex)){
			if("1".equals(sex)){
				nx_radbtn.setChecked(true);
				nv_rabtn.setChecked(false);
			}else{
				nv_rabtn.setChecked(true);
				nx_radbtn.setChecked(false);
			}
		}else{
			nx_radbtn.setChecked(true);
			nv_rabtn.setChecked(false);
		}


		nameTxt.setText(name);
		phoneTxt.setText(lxdh);
		idcardTxt.setText(sfzh);
		addressTxt.setText(addr);
		jjTxt.setText(jj);
		storeTxt.setText(dwdz);

		if(!AppUtil.isEmpty(sfzurl)){
			//设置身份证件照
			sfzStr = FastUtil.getInstance().getImgUrl(sfzurl);
			ImageLoader.getInstance().displayImage(sfzStr, idImg,ImageOption.circleOption);
		}
		if(!AppUtil.isEmpty(yyzzurl)){
			//设置营业执照
			yyzzStr = FastUtil.getInstance().getImgUrl(yyzzurl);
			ImageLoader.getInstance().displayImage(yyzzStr, businessImg,ImageOption.circleOption);
		}
		//设置营业执照证照片
		if(!AppUtil.isEmpty(zzzpurl)){
			// The list is cleared first so that a second call does not add the URLs twice.
			tps.clear();
			query_re.setVisibility(View.VISIBLE);
			update_re.setVisibility(View.VISIBLE);
			tip_txt.setVisibility(View.GONE);
			QueryGridAdapter gridAapter = new QueryGridAdapter();
			// The value is comma separated; for example "a.jpg,b.jpg" gives two tiles in
			// queryGridView.
			String[] tpurlss = zzzpurl.split(",");
			//设置证照布局
			for (int i = 0; i < tpurlss.length; i++) {
				tps.add(tpurlss[i]);
			}
			gridAapter.addCollection(tps);
			queryGridView.setAdapter(gridAapter);
			queryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
					// Tapping any tile passes the whole comma-separated zzzpurl string with type
					// "2", not the position of the tapped tile.
					Intent intent = new Intent(MasterAuthenticationActivity.this,ShowPictureActivity.class);
					Bundle bun = new Bundle();
					bun.putString("picture_show_type", "2");
					bun.putString("show_image_urls", zzzpurl);
					intent.putExtras(bun);
					startActivity(intent);
				}

			});
		}

	}
	
	/**
	 * Used by both the ID image and the licence image; imgType, set by the caller, decides where
	 * the result goes.
	 */
	private void setTx(View v){
        FileUtil.takePictureIsComming(getCurrentActivity(), v, 1);
    }
	/**
	 * Used only by the grid's add tile, and passes a different mode value (2) to FileUtil than
	 * setTx does.
	 */
	private void setTx_yyzz(View v){
		FileUtil.takePictureIsComming(getCurrentActivity(), v, 2);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    		// Results are checked in this order: the service picker (code 2), tile deletion (code
    		// 12, which returns early), then the single-photo and multi-photo helpers. The last
    		// two branches rely on FileUtil returning null or an empty string when the result is
    		// not theirs.
    		if (requestCode == 2) {
				if(intent==null){
					return ;
				}else{
					xmids=intent.getStringExtra("xmid");
					xmnames=intent.getStringExtra("n_xmmc");
					serviceTxt.setText(xmnames);
				}
    		}
            // OriginalImageActivity sends back the tile position as a string; for example "0"
            // removes the first grid item.
            if(requestCode == 12 && intent != null){
                String position = intent.getStringExtra("position");
                if(!AppUtil.isEmpty(position)){
                    int posi = Integer.valueOf(position);
                    adapter.remove(posi);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
			File resultFile = FileUtil.takePictureIsBack(getCurrentActivity(), requestCode, resultCode, intent);
            if (resultFile != null) {
                // The local path is wrapped in a file-scheme URI so that ImageLoader can read it
                // from disk.
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(resultFile.getPath());
                if(imgType == 0){
                    idFile = resultFile;
                	ImageLoader.getInstance().displayImage(imageUrl, idImg,ImageOption.normalOption);
                }else{
                    businessFile = resultFile;
                	ImageLoader.getInstance().displayImage(imageUrl, businessImg,ImageOption.normalOption);
                }
            }
            String imgurls = FileUtil.takeMultPictureIsBack(getCurrentActivity(), requestCode, resultCode, intent);
            if(!AppUtil.isEmpty(imgurls)){
				tip_txt.setVisibility(View.GONE);
            	// The "add" placeholder is removed before the new URLs go in and appended again at
            	// the end, so it stays the last tile.
            	String[] imageUrl = imgurls.split(",");
            	adapter.remove("add");
                for(int k = 0; k < imageUrl.length; k++){
                    adapter.addFirst(imageUrl[k]);
                }
                // The grid is capped at 8 photos. For example, 6 existing plus 4 new gives 10
                // entries; the first 8 are kept, and then "add" makes 9 tiles.
                if(adapter.getCount() > 8){
                    List<String> newList = new ArrayList<String>();
                    for(int i = 0; i < 8; i++){
                        newList.add((String)adapter.getItem(i));
                    }
                    adapter.removeAll();
                    adapter.addCollection(newList);
                }
                adapter.add("add");
                adapter.notifyDataSetChanged();
            }
    }

    public void submitRequest() {
    	// Each value is read into a final local so the background callback can use it.
    	final String name = nameTxt.getText().toString();
    	final  String phone = phoneTxt.getText().toString();
    	final String idcard = idcardTxt.getText().toString();
    	final String address = addressTxt.getText().toString();
    	final String store = storeTxt.getText().toString();
    	final String jj = jjTxt.getText().toString();
		// Checks run in this order, and only the first failure is shown as a toast.
		if(AppUtil.isEmpty(xmids)){
			ToastUtil.showToast("服务项目不能为空！");
		}else if(AppUtil.isEmpty(name)){
    		ToastUtil.showToast("姓名不能为空！");
    	}else if(AppUtil.isEmpty(xb)){
    		ToastUtil.showToast("性别不能为空！");
    	}else if(AppUtil.isEmpty(phone)){
    		ToastUtil.showToast("电话不能为空！");
    	}else if(!ValidateUtil.isIdCard(idcard)){  //身份证的格式
    		ToastUtil.showToast("身份证号码格式不对！");
    	}else if(AppUtil.isEmpty(address)){
    		ToastUtil.showToast("现住地址不能为空！");
    	}else if(AppUtil.isEmpty(jj)){
			ToastUtil.showToast("简介不能为空！");
		}else if(AppUtil.isEmpty(sfzStr) && idFile == null){
            ToastUtil.showToast("身份证照片不能为空！");
        }else{
			// The loading dialog is dismissed in onPostExecute for every result, including null.
			DialogUtil.showLoadingDialog();
    		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
				@Override
				public void onPreExecute() {
				}
				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					if (null != result) {
						String sf = result.getString("sf");
						String showMsg = result.getString("showMsg");
						// The server's message is shown whether or not the call succeeded; the
						// screen closes only when sf is "success".
						ToastUtil.showToast(showMsg);
						if("success".equals(sf)){
							MasterAuthenticationActivity.this.finish();
						}
					}
				}
				@Override
				public JSONObject doInBackground(JSONObject params) {
					params.put("service", "apiMyInfoService");
					params.put("operType", "wxsfrz");
					params.put("name", name);
					params.put("sex", xb);
					params.put("lxdh", phone);
					params.put("addr", address);
					params.put("xzqh", "");
					params.put("sfzh", idcard);
					params.put("jj", jj);
					params.put("dwdz", store);
					params.put("jsdz", "1");

					params.put("fwxmids", xmids);

					String path;
					File file;
					// Files are collected in this order: the new ID photo, the new licence photo,
					// then the grid photos. The sfzidx and yyzzidx flags are sent only for files
					// actually captured.
					List<File> fileList = new ArrayList<File>();
					if(idFile != null){
						fileList.add(idFile);
						params.put("sfzidx","0");
					}
					if(businessFile != null){
						fileList.add(businessFile);
						params.put("yyzzidx","1");
					}

					@SuppressWarnings("unchecked")
					List<Object> selectList = adapter != null ? adapter.getList() : null;
					if(selectList != null){
						for(int i = 0; i < selectList.size(); i++){
							path = (String) selectList.get(i);
							// Skips the "add" placeholder. Each real path is turned into a File by
							// FileUtil before it is added to the upload list.
							if(!"add".equals(path)){
							file = FileUtil.getSmaleFileFromPath(MasterAuthenticationActivity.this, path);
							  fileList.add(file);
							  params.put("zztpidx",zztpidx);
							}
						}
					}

					// Sends the form fields and the collected files in one request.
					return ApiManager.connectServer(params,fileList);
				}
			});
    	}
    }

    /**
     * Shows photos picked on this screen, plus an "add" sentinel item that starts multi-photo
     * picking.
     */
    class GridAdapter extends ListAdapter {

        @SuppressLint("InflateParams")
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            
            // A fresh row is inflated for every call, and convertView is not reused.
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.repaire_album_list_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.album_item_img); //图片
            final String path = (String) getItem(position);
            if ("add".equals(path)) {
                imageView.setImageResource(R.drawable.add_pictuires);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping add hides the stored licence layout, marks the upload with
						// zztpidx "2" and starts picking.
						update_re.setVisibility(View.GONE);
						zztpidx="2";
						 setTx_yyzz(v);  //上传照片
					}
				});
            } else {
                // The position is stored as a string tag. It travels to OriginalImageActivity and
                // returns with request code 12, where onActivityResult removes that item.
                imageView.setTag(position+"");
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String posi = (String) v.getTag();
                        Intent intent = new Intent(MasterAuthenticationActivity.getCurrentActivity(), OriginalImageActivity.class);
                        intent.putExtra("img_url", path);
                        intent.putExtra("img_show_type", 1);
                        intent.putExtra("position", posi);
                        intent.putExtra("img_is_deleteable", true);
                        startActivityForResult(intent, 12);
                    }
                });
                // Paths in this adapter are local files, so initLocalUI wraps them as file URIs.
                initLocalUI(imageView, path, position);
            }
            
            return view;
        }

        public void initLocalUI(ImageView imageView, String path, int position) {
            String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
            ImageLoader.getInstance().displayImage(imageUrl, imageView,ImageOption.normalOption);
        }

        public void initNetUI(ImageView imageView, String path) {
            String imageUrl = PririFen.getInstance().getImgUrl(path);
            ImageLoader.getInstance().displayImage(imageUrl, imageView,ImageOption.normalOption);
        }

        public class ViewHolder {
            public ImageView imageView;
        }

    }

	/**
	 * Shows the server-side qualification photos. It reads entries from tps by position and reuses
	 * rows through the ViewHolder kept in each row's tag.
	 */
	class QueryGridAdapter extends ListAdapter{

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent) {

				ViewHolder viewHolder;
				String tpurlss=tps.get(position);
				if(convertView==null){
					convertView = LayoutInflater.from(MasterAuthenticationActivity.this).inflate(R.layout.repaire_album_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.tx = (ImageView) convertView.findViewById(R.id.album_item_img);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Empty entries, such as the middle one in "a,,b", load no image.
				if(!AppUtil.isEmpty(tpurlss)){
					String txUrl = FastUtil.getInstance().getImgUrl(tpurlss);
					ImageLoader.getInstance().displayImage(txUrl, viewHolder.tx, ImageOption.normalOption);
				}
				return convertView;
			}

			class ViewHolder {
				ImageView tx;
			}
		}

}
