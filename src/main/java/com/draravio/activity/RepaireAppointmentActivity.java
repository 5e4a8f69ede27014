/*
 * Builds a repair booking form and sends it as one upload with attached files. onCreate reads the
 * launch extras (tag among them) before initView, which binds the fields and prefills the address,
 * contact and optional time. The user can pick an address on another screen, record a 3 to 60
 * second voice note by holding a button, and add up to six local pictures shown in a grid that
 * ends in an "add" tile. The touch handler, the delete dialog and save share recordFile, recording
 * and recordStartTime. save checks the form, gathers the voice file and the pictures into
 * fileList, and posts everything through FastDataLoader; a "success" reply returns to
 * MainActivity.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.PririFen;
import com.pririfen.common.ImageOption;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.PreferencesManager;
import com.pririfen.common.RecordManager;
import com.pririfen.custom.OriginalImageActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.FileUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.draravio.common.ApiManager2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 维修预约
 */
public class RepaireAppointmentActivity extends FastBaseActivity {

	private TitleEditText bxxm;// 报修项目

	private TitleEditText dz;// 维修地址

	private TitleEditText lxr;// 联系人

	private EditText bxms;// 维修描述

	private TitleEditText master;// 首选工程师

	private TitleEditText time;//预约时间
	/**
	 * Holds the picture paths as strings, with the "add" placeholder kept as the last item.
	 */
	private RepaireAdapter repaireAdapter;

	private ImageView playImg;

	private RelativeLayout recordLayout;

	private Button playBtn;
	private ImageView recordImg;// 录音音阶
	private PowerManager.WakeLock wakeLock;
	private TextView tipTxt;
	/**
	 * Set when a press starts; the release handler subtracts it from the current time to get the
	 * recording length.
	 */
	long recordStartTime = 0;
	/**
	 * Path from startRecord. It is set to null when a recording is too short or too long, and to
	 * "" after the user deletes it; save attaches it only when non-empty.
	 */
	String recordFile = null;
	/**
	 * The release handler does nothing while this is false, so a release after a failed start
	 * skips the stop and cleanup.
	 */
	boolean recording = false;
	private RecordManager recordManager;

	/**
	 * Longitude (jd) and latitude (wd) as strings: first taken from MainActivity.locations in
	 * onCreate, then replaced by the address picker's result.
	 */
	String jd = "";
	String wd = "";

	/**
	 * Rebuilt on each save: the recording first if there is one, then the pictures in grid order.
	 */
	private List<File> fileList = new ArrayList<File>();

	/**
	 * When "1", initView shows the appointment time field and fills it.
	 */
	private String tag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repaire_appointment_layout);
		// With no extras, these fields stay null.
		if (getIntent().getExtras() != null) {
			xmids = getIntent().getExtras().getString("xmids");
			ids = getIntent().getExtras().getString("id");
			title = getIntent().getExtras().getString("title");
			sfmc = getIntent().getExtras().getString("sfmc");
			sfid = getIntent().getExtras().getString("sfid");
			tag = getIntent().getExtras().getString("tag");
		}
		// Must run after tag is read, because initView uses it, and before master and bxxm are
		// filled, because initView binds them.
		initView();
		master.setText(sfmc);
		bxxm.setText(title);
		if(AppUtil.isEmpty(sfmc)){
			master.setVisibility(View.GONE);
		}
		wd = String.valueOf(MainActivity.locations.getLatitude());
		jd = String.valueOf(MainActivity.locations.getLongitude());
		initTitle(title + "预约");
	}

	String address = "";

	public void initView() {

		bxxm = (TitleEditText) findViewById(R.id.repaire_appointment_service);
		// Tapping the project field closes this screen, returning to the screen that launched it.
		bxxm.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Shared by the address field and the address icon; request code 5 is handled in
		// onActivityResult.
		View.OnClickListener addressClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RepaireAppointmentActivity.this, SearchAddressActivity.class);
				intent.putExtra(SearchAddressActivity.RETURN_TYPE, 2);
				startActivityForResult(intent, 5);
			}
		};
		dz = (TitleEditText) findViewById(R.id.repaire_appointment_address_txt);
		dz.setText(MainActivity.MY_POSITION); // 地址
		dz.getEditText().setOnClickListener(addressClick);

		lxr = (TitleEditText) findViewById(R.id.repaire_appointment_contact);// 联系人,联系电话
		// Prefilled as "realname,account"; save splits this back at the first comma into name and
		// phone.
		String lxdh_str = PreferencesManager.getInstance().getString("account");
		String lxr_str = PreferencesManager.getInstance().getString("realname");
		lxr.setText(lxr_str + "," + lxdh_str);

		bxms = (EditText) findViewById(R.id.repaire_appoint_desc_txt);

		master = (TitleEditText) findViewById(R.id.repaire_appointment_master);
		time = (TitleEditText)findViewById(R.id.repaire_appointment_time);
		// When hidden, the field is cleared, and save turns an empty time into null for yysmsj.
		if("1".equals(tag)){
			time.setVisibility(View.VISIBLE);
			time.setTime();
		}else{
			time.setText(null);
			time.setVisibility(View.GONE);
		}
		
		Button atonceBtn = (Button) findViewById(R.id.repaire_appointment_order_btn);// 确认预约
		atonceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		ImageView addressImg = (ImageView) findViewById(R.id.repaire_appointment_address);
		addressImg.setOnClickListener(addressClick);

		recordImg = (ImageView)findViewById(R.id.mic_image);

		// 录音时保持屏幕常亮
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Held only while the record button is pressed; it is released on release, on a failed
		// start, and in onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, AppUtil.getAppName());

		recordManager = new RecordManager(this);

		playImg = (ImageView)findViewById(R.id.repaire_play_img);
		playBtn = (Button)findViewById(R.id.repaire_play_btn);
		recordLayout = (RelativeLayout)findViewById(R.id.repaire_appointment_record_layout);


		tipTxt = (TextView)findViewById(R.id.repaire_appointment_tip_txt);

		// Starts the voice animation, then stops it and shows the static icon when the player
		// reports completion.
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playImg.setImageResource(R.anim.voice_to_icon);
				final AnimationDrawable voiceAnimation = (AnimationDrawable)
						playImg.getDrawable();
				voiceAnimation.start();
				recordManager.startPlay().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						voiceAnimation.stop();
						playImg.setImageResource(R.drawable.chatto_voice_playing_f3);
					}
				});
			}
		});
		
		// After confirmation, recordFile becomes "", so save attaches no audio and sends an empty
		// yyidx; the record controls come back.
		playBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogUtil.showConfirmDialog("是否删除语音文件", new DialogUtil.OnDialogClick() {
					
					@Override
					public void onConfirmClick(View v) {
						recordLayout.setVisibility(View.VISIBLE);
						recordFile = "";
						playBtn.setVisibility(View.INVISIBLE);
						playImg.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onCancelClick(View v) {
						
					}
				});
				return true;
			}
		});

		ImageView recordBtnImg = (ImageView) findViewById(R.id.repaire_appointment_record);// 录音
		// Press-and-hold recording: ACTION_DOWN starts it, and ACTION_UP or ACTION_CANCEL stops
		// it. recordAnimation is kept on the listener so the release branch stops the same
		// drawable that the press started.
		recordBtnImg.setOnTouchListener(new View.OnTouchListener() {
			AnimationDrawable recordAnimation = null;
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					wakeLock.acquire();

					recordImg.setImageResource(R.anim.recoding_icon);
					recordAnimation = (AnimationDrawable)
							recordImg.getDrawable();
					recordImg.setVisibility(View.VISIBLE);
					recordAnimation.start();

					recordStartTime = System.currentTimeMillis();

					try {
						recordFile = recordManager.startRecord();
						recording = true;
					} catch(IOException e) {
						// The wake lock and animation started above are undone so a failed start
						// leaves nothing running, and the release below skips the stop.
						recording = false;
						if(wakeLock.isHeld()) wakeLock.release();
						recordAnimation.stop();
						recordImg.setVisibility(View.GONE);
						recordImg.setImageResource(R.drawable.record_animate_01);
						Toast.makeText(RepaireAppointmentActivity.this,"录音失败", Toast.LENGTH_SHORT).show();
					}
				}
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Also keeps the release branch from touching recordAnimation when no
					// recording started.
					if(!recording) return true;

					recordAnimation.stop();
					recordImg.setVisibility(View.GONE);
					recordImg.setImageResource(R.drawable.record_animate_01);
					if(wakeLock.isHeld()) wakeLock.release();
					// Errors from stopRecord are ignored so the length check below still runs.
					if(recordManager != null) {
						try {
							recordManager.stopRecord();
						} catch(Exception e) {

						}
					}
					long now = System.currentTimeMillis();
					long duration = now - recordStartTime;
					// Worked cases: a 2500 ms hold is discarded as too short, and 60000 ms or more
					// is discarded as too long. A 10000 ms hold is kept: the play controls appear
					// and the record layout is hidden.
					if(duration < 3000) {
						recordFile = null;
						ToastUtil.showToast("录音时间太短，最少3秒！");
					} else if(duration >= 60000) {
						recordFile = null;
						ToastUtil.showToast("录音时间时长不能超过1分钟！");
					} else {
						playBtn.setVisibility(View.VISIBLE);
						playImg.setVisibility(View.VISIBLE);
						recordLayout.setVisibility(View.INVISIBLE);
						recording = false;
					}

				}
				return true;
			}
		});
		// The grid starts with only the "add" tile.
		final GridView gridView = (GridView) findViewById(R.id.repaire_appointment_gridview);
		repaireAdapter = new RepaireAdapter();
		repaireAdapter.add("add");
		gridView.setAdapter(repaireAdapter);
	}

	/**
	 * Uses request code 2; the chosen pictures come back through the last branch of
	 * onActivityResult.
	 */
	private void addPicture(View v) {
		FileUtil.takePictureIsComming(getCurrentActivity(), v, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Address picker: when data returns, the text and both coordinates are replaced.
		if (requestCode == 5) {
			if (intent != null) {
				address = intent.getStringExtra("position");
				dz.setText(address);
				jd = intent.getStringExtra("jd");
				wd = intent.getStringExtra("wd");
			}
		}else if(requestCode == 1){
			if(intent!=null){
				String position = intent.getStringExtra("position");
				if(!AppUtil.isEmpty(position)){
					int posi = Integer.valueOf(position);
					repaireAdapter.remove(posi);
					repaireAdapter.notifyDataSetChanged();
				}
			}
		}else {
			// Any other code is treated as a picture result, given as comma-joined paths. Example:
			// grid [a,b,c,d,e,add] plus x,y,z gives z,y,x,a,b,c,d,e after addFirst. The first six,
			// z,y,x,a,b,c, are kept, so d and e drop out, and "add" is appended again.
			String imgurls = FileUtil.takeMultPictureIsBack(getCurrentActivity(), requestCode, resultCode, intent);
			if(!AppUtil.isEmpty(imgurls)){
				tipTxt.setVisibility(View.GONE);
				String [] imageUrl = imgurls.split(",");
				repaireAdapter.remove("add");
				for (int k = 0; k < imageUrl.length; k++) {
					repaireAdapter.addFirst(imageUrl[k]);
				}
				if(repaireAdapter.getCount()>6){ // 最多保留6张图片
					List<String> newList = new ArrayList<String>();
					for (int i = 0; i < 6; i++) {
						String  path = (String) repaireAdapter.getItem(i);
						newList.add(path);
					}
					repaireAdapter.removeAll();
					repaireAdapter.addCollection(newList);
				}
				repaireAdapter.add("add");
				repaireAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Releases the wake lock and stops any recording when the screen leaves the foreground
	 * mid-press; stop errors are ignored.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(wakeLock.isHeld()) wakeLock.release();
		if(recordManager != null) {
			try {
				recordManager.stopRecord();
			} catch(Exception e) {

			}
		}

	}

	/**
	 * Checks the address first, then the contact, and shows one message for the first empty field;
	 * nothing is sent in either case.
	 */
	private void save() {
		final String dz_t = dz.getText();// 地址
		final String lxr_t = lxr.getText();// 联系人
		final String bxms_t = bxms.getText().toString();// 维修描述
		if ("".equals(dz_t)) {
			ToastUtil.showToast("维修地址不能为空！");
		} else if ("".equals(lxr_t)) {
			ToastUtil.showToast("联系人不能为空！");
		} else {
			// A second confirm, e.g. after a failed request, sends the files afresh.
			fileList.clear();
			if(!AppUtil.isEmpty(recordFile)){//录音文件
				File file = new File(recordFile);
				fileList.add(file);
			}
			
			// Skips the "add" placeholder. Each picture goes through getSmaleFileFromPath before
			// it is added to the upload.
			List<Object> selectList = repaireAdapter.getList();
			if(selectList != null){
				for (int i = 0; i < selectList.size(); i++) {
					String path = (String) selectList.get(i);//这里选中的都是本地的图片
					if("add".equals(path))continue;
					File file = FileUtil.getSmaleFileFromPath(RepaireAppointmentActivity.this, path);
					fileList.add(file);
				}
			}

			// An empty time becomes null, so yysmsj carries null rather than "".
			final String timeStr = time.getText();
			String timeS=null;
			if("".equals(timeStr)){
				timeS = null;
			}else{
				timeS = timeStr;
			}
			final String timeT = timeS;
			
			// The loading dialog is dismissed in onPostExecute whether or not a result arrives.
			DialogUtil.showLoadingDialog();
			new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
				@Override
				public void onPreExecute() {

				}
				@Override
				public JSONObject doInBackground(JSONObject params) {
					// Nearby ids are computed inside doInBackground.
					String xtids = getXtids();
					Log.i("IMG", "周边师傅系统ids" + xtids);
					params.put("fwxmid", xmids);
					params.put("yjgzid", ids);
					params.put("bxmc", title);
					params.put("wxdz", dz_t);
					params.put("xzqh", "");
					params.put("lduserids", xtids);
					params.put("jd", jd);
					params.put("wd", wd);
					// The contact field is filled as name,phone in initView; the part before the
					// first comma is sent as the name and the part after it as the phone, which
					// is empty when the field has no comma.
					params.put("lxr", (lxr_t + ",").split(",", -1)[0]);// 联系人
					params.put("lxdh", (lxr_t + ",").split(",", -1)[1]);// 联系电话
					params.put("wzms", bxms_t);
					params.put("wxsfid", sfid);
					params.put("operType", "add");
					// 0 matches the recording's place at the head of fileList, where save puts it
					// before the pictures.
					if(!AppUtil.isEmpty(recordFile)){//录音文件
						params.put("yyidx", 0);
					}else{
						params.put("yyidx", "");
					}
					params.put("yysmsj", timeT);
					return ApiManager2.apiOrderService_add(params, fileList);
				}
				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					// A null result only closes the dialog. Otherwise showMsg is shown as a toast
					// in every case, and only "success" moves on to MainActivity and closes this
					// screen.
					if (result != null) { // 返回数据
						String sf = result.getString("sf");
						String msg = result.getString("showMsg");
						if ("success".equals(sf)) { // 成功
							Intent intent = new Intent(RepaireAppointmentActivity.this, MainActivity.class);
							RepaireAppointmentActivity.this.startActivity(intent);
							RepaireAppointmentActivity.this.finish();
						}
						ToastUtil.showToast(msg);
					}
				}
			});

		}
	}

	private String ids;
	private String title;
	private String xmids;
	private String sfmc;
	private String sfid;
	/**
	 * Returns up to five nearby ids, each followed by a comma, or "" when xmids is empty or no
	 * nearby list exists. Each comments string is split by SPLIT_STR: [0] is the id, [2] must be
	 * "true", and [3] is a comma list of work ids. A match needs the first three characters of
	 * some work id to equal those of xmids; e.g. xmids "101005" matches work "203001,101002"
	 * through "101". The user's own xtid and ids already in the string are skipped, and the loop
	 * stops at the sixth match.
	 */
	public String getXtids() {
		if(AppUtil.isEmpty(xmids)){
			return "";
		}
		List<RadarNearbyInfo> sfList = MainActivity.randerList;
		if (sfList == null || sfList.size() < 1) return "";
		String fxmid = xmids.substring(0, 3);
		StringBuffer newStr = new StringBuffer();
		int count = 0;
		for (int i = 0; i < sfList.size(); i++) {
			RadarNearbyInfo info = sfList.get(i);
			String comm = info.comments;
			if(!AppUtil.isEmpty(comm)){
				String infoXtid = comm.split(MainActivity.SPLIT_STR)[0];
				if (!AppUtil.isEmpty(infoXtid)) {
					String xtid = PreferencesManager.getInstance().getString("xtid");
					if (!xtid.equals(infoXtid)) {
						boolean show = false;
						String[] comms = info.comments.split(MainActivity.SPLIT_STR);
						if (comms.length >= 3) {
							String sfsf = comms[2];
							if(!AppUtil.isEmpty(sfsf) && sfsf.equals("true"))show = true;
						}
						if(show && comms.length >= 4){
							show = false;
							String work = comms[3];
							String[] ids = work.split(",");
							for (int k = 0; k < ids.length; k++) {
								String idstr = ids[k];
								if(idstr.length()>=3){
									String newid = idstr.substring(0,3);
									if(newid.equals(fxmid)) show = true;
								}
							}
							if(show){
								if(!newStr.toString().contains(infoXtid)){
									if (count <= 4) { // 最多取5个师傅
										newStr.append(infoXtid + ",");
										count++;
									} else {
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return newStr.toString();
	}

	/**
	 * 上传图片适配器
	 */
	class RepaireAdapter extends ListAdapter {
		@Override
		@SuppressLint("InflateParams")
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row for the item.
			View view = LayoutInflater.from(RepaireAppointmentActivity.getCurrentActivity()).inflate(
					R.layout.repaire_album_list_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.album_item_img);
			final String path = (String) getItem(position);
			if ("add".equals(path)) {
				imageView.setImageResource(R.drawable.add_pictuires);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addPicture(v);
					}
				});
			} else {
				// The index travels as a string extra and comes back in onActivityResult's
				// request-code-1 branch to remove that picture.
				imageView.setTag(position + "");
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String posi = (String) v.getTag();
						Intent intent = new Intent(RepaireAppointmentActivity.getCurrentActivity(), OriginalImageActivity.class);
						intent.putExtra("img_url", path);
						intent.putExtra("img_show_type", 1);
						intent.putExtra("img_is_deleteable", true);
						intent.putExtra("position", posi);
						startActivityForResult(intent, 1);
					}
				});
				initLocalUI(imageView, path, position);
			}
			return view;
		}

		public void initLocalUI(ImageView imageView, String path, int position) {
			// Local paths are turned into file-scheme URIs, which ImageLoader loads from disk.
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
			ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOption.normalOption);
		}
		public void initNetUI(ImageView imageView, String path) {
			String imageUrl = PririFen.getInstance().getImgUrl(path);
			ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOption.normalOption);
		}
		public class ViewHolder {
			public ImageView imageView;
		}
	}
}
