/*
 * Builds the "我的" tab: it wires the navigation buttons, shows profile figures cached in
 * PreferencesManager, and shows an unread message count. onActivityCreated sets the title and runs
 * initView, which looks up the views. initView must run before onResume, because updateMyMessage,
 * refreshNewsNumber and refreshView all use the fields it assigns. Most buttons check the login
 * flag captured by initView and show a toast instead of navigating when logged out. onResume and
 * onHiddenChanged refresh the count and the sfsf-dependent buttons, and newMessageCount lets other
 * threads ask for the same count refresh on the UI thread.
 */
package com.draravio.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.PreferencesManager;
import com.pririfen.hx.HXUtil;
import com.pririfen.hx.MessageActivity;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.draravio.common.CommonUtil;
import com.draravio.common.FastUtil;
import com.draravio.common.SystemManager;

/**
 * 我的
 */
public class MyFragment extends Fragment {
	private Button right_btn;
	private TextView jf_txt;
	private TextView ye_txt;
	private TextView name_txt;
	private ImageView image_img;
	private RelativeLayout layout;
	private LinearLayout head_linelayout;
	private Button login_btn;
	private Button messageBtn;
	/**
	 * workbillBtn and authenBtn are kept as fields because refreshView toggles them by the "sfsf"
	 * flag.
	 */
	private Button workbillBtn;
	private Button authenBtn;
	private Button bindBankBtn;
	private Button billBtn;
	private Button systemBtn;
	/**
	 * Root of the fragment's layout, taken from getView; initView does every lookup through it.
	 */
	private View parentView;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the view inflated in onCreateView, which has already run by the time
		// this callback fires.
		parentView = getView();
		((FastBaseActivity) getActivity()).initFragmentTitle(parentView, "我的");
		initView();
	}

	public void initView() {
		// Login state is read here, and every click listener captures this value, so
		// MainActivity.loginSuccess runs initView again after a login.
		final boolean login = SystemManager.getInstance().isLogined();
		right_btn = (Button) parentView.findViewById(R.id.actionbar_right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("设置");
		// The settings button ends up hidden, so its listener fires only if other code makes it
		// visible again.
		right_btn.setVisibility(View.GONE);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					Intent intent = new Intent(getActivity(), SystemSetActivity.class);
					startActivity(intent);
				}
			}
		});

		messageBtn = (Button) parentView.findViewById(R.id.my_collection_btn);
		messageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					startActivity(intent);
				}
			}
		});
		billBtn = (Button) parentView.findViewById(R.id.my_order_bill_btn);
		billBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					Intent intent = new Intent(getActivity(), MyOrderActivity.class);
					startActivity(intent);
				}
			}
		});
		workbillBtn = (Button) parentView.findViewById(R.id.my_work_bill_btn);
		workbillBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					Intent intent = new Intent(getActivity(), MyOrderActivity.class);
					// The same MyOrderActivity is opened here with show_type 2, and by billBtn
					// without that extra.
					intent.putExtra("show_type", 2);
					startActivity(intent);
				}
			}
		});
		authenBtn = (Button) parentView.findViewById(R.id.master_authen_btn);
		authenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					Intent intent = new Intent(getActivity(), MasterAuthenticationActivity.class);
					startActivity(intent);
				}
			}
		});
		bindBankBtn = (Button) parentView.findViewById(R.id.bind_bank_btn);
		bindBankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					Intent intent = new Intent(getActivity(), BindBankActivity.class);
					startActivity(intent);
				}
			}
		});
		// The version check needs no login. It casts the host to MainActivity, so this button
		// works only when the fragment sits in that activity.
		Button versionBtn = (Button) parentView.findViewById(R.id.my_updateversion_btn);
		versionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).checkUpdate(true);
			}
		});
		layout = (RelativeLayout) parentView.findViewById(R.id.my_head_relayout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PersonalActivity.class);
				// The header that opens PersonalActivity is visible only when logged in.
				startActivityForResult(intent, 1);
			}
		});
		Button usualAddress = (Button) parentView.findViewById(R.id.usual_address_btn);
		usualAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					Intent intent = new Intent(getActivity(), MyAddressActivity.class);
					startActivity(intent);
				}
			}
		});
		Button inviteBtn = (Button) parentView.findViewById(R.id.invite_friend_btn);
		inviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!login) {
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
					return;
				} else {
					shareFn(v);
				}
			}
		});
		systemBtn = (Button) parentView.findViewById(R.id.my_systemset_btn);
		systemBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SystemSetActivity.class);
				startActivity(intent);
			}
		});

		head_linelayout = (LinearLayout) parentView.findViewById(R.id.my_head_linelayout);
		login_btn = (Button) parentView.findViewById(R.id.my_login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		// When logged in, the header shows and the login button hides; when logged out, the
		// reverse.
		if (login) {
			head_linelayout.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
		} else {
			head_linelayout.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			login_btn.setVisibility(View.VISIBLE);
		}
		jf_txt = (TextView) parentView.findViewById(R.id.my_jf_txt);
		ye_txt = (TextView) parentView.findViewById(R.id.my_ye_txt);
		ye_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyBalanceActivity.class);
				startActivity(intent);
			}
		});
		name_txt = (TextView) parentView.findViewById(R.id.my_name_txt);
		image_img = (ImageView) parentView.findViewById(R.id.my_head_img);
	}

	public void shareFn(View v) {
		// Four share targets are offered in the share panel. Success and error each show a toast,
		// and cancelling shows nothing.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
		UMShareListener listner = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				ToastUtil.showToast("分享成功！");
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				ToastUtil.showToast("分享失败！");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}

		};
		UMImage image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.log));
		boolean islogin = SystemManager.getInstance().isLogined();
		// When logged out the invitation text uses an empty name; when logged in, a missing
		// realname is concatenated as "null".
		String name = "";
		if (islogin) {
			name = PreferencesManager.getInstance().getString("realname");
		}
		String appname = getString(R.string.app_name);
		new ShareAction(getActivity()).setDisplayList(displaylist).withText("您好，" + name + "邀请您加入" + appname).withTitle("邀请好友").withTargetUrl("http://fir.im/jishibang").withMedia(image)
				.setListenerList(listner).open();
	}

	/**
	 * 更新消息
	 */
	private void updateMyMessage() {
		String jf;
		String ye;
		String name;
		String tx;
		// Each preference has a fallback for null: "0" for points and balance, "" for name and
		// avatar.
		if (null == PreferencesManager.getInstance().getString("jf")) {
			jf = "0";
		} else {
			jf = PreferencesManager.getInstance().getString("jf");
		}
		if (null == PreferencesManager.getInstance().getString("ye")) {
			ye = "0";
		} else {
			ye = PreferencesManager.getInstance().getString("ye");
		}
		if (null != PreferencesManager.getInstance().getString("grade")) {
			PreferencesManager.getInstance().getString("grade");
		}
		if (null == PreferencesManager.getInstance().getString("realname")) {
			name = "";
		} else {
			name = PreferencesManager.getInstance().getString("realname");
		}
		if (null == PreferencesManager.getInstance().getString("tx")) {
			tx = "";
		} else {
			tx = PreferencesManager.getInstance().getString("tx");
		}
		jf_txt.setText("积分：" + jf);
		// An empty stored balance shows as zero rather than a bare unit: ye "" gives "余额：0元",
		// while ye "12.5" gives "余额：12.5元".
		if ("".equals(ye)) {
			ye_txt.setText("余额：0元");
		} else {
			ye_txt.setText("余额：" + ye + "元");
		}
		name_txt.setText(name);
		// FastUtil turns the avatar key into a full URL, and ImageLoader loads it asynchronously
		// with the shared mySelfOption display options.
		String txUrl = FastUtil.getInstance().getImgUrl(tx);
		ImageLoader.getInstance().displayImage(txUrl, image_img, CommonUtil.mySelfOption);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.my_layout, container, false);
	}

	@Override
	public void onDestroy() {
		Log.i("IMG", "MyFragment onDestroy");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.i("IMG", "MyFragment onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onResume() {
		// Profile text, message count and button visibility are reread on every resume, so changes
		// made on other screens show on return.
		super.onResume();
		updateMyMessage();
		refreshNewsNumber();
		refreshView();
		Log.i("IMG", "MyFragment onResume");
	}

	/**
	 * 消息
	 */
	public void newMessageCount() {
		// Posting to the UI thread lets background callers trigger the refresh, since
		// refreshNewsNumber touches views. getActivity is dereferenced, so the fragment must be
		// attached when this is called.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshNewsNumber();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// onResume does not fire when a hidden fragment is shown again, so the count and buttons
		// are refreshed here instead; profile text is not refreshed on this path.
		if (!hidden) {
			refreshNewsNumber();
			refreshView();
		}
	}
	
	/**
	 * 界面刷新
	 */
	public void refreshView(){
		// When sfsf is true, the work-order button shows and the authentication button hides. When
		// it is false, the work-order button hides and authentication stays as it was.
		boolean sfsf=PreferencesManager.getInstance().getBoolean("sfsf");
		if(sfsf){
			workbillBtn.setVisibility(View.VISIBLE);
		}else{
			workbillBtn.setVisibility(View.GONE);
		}
		if(PreferencesManager.getInstance().getBoolean("sfsf")){
			authenBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新消息数
	 */
	public void refreshNewsNumber() {
		int count = HXUtil.getUnReadMsgCount();
		// The count is capped so the shown number is at most 99.
		if (count >= 99) {
			count = 99;
		}
		if (count == 0) {
			messageBtn.setText("我的消息");
		} else {
			messageBtn.setText("我的消息" + "(" + count + ")");
			String pointStr = messageBtn.getText().toString();
			SpannableString span = new SpannableString(pointStr);
			// The span starts at index 5, after the four-character label and the opening bracket,
			// and ends before the closing bracket. "我的消息(7)" has length 7, so only index 5, the
			// digit, is colored; "我的消息(99)" colors indices 5 and 6.
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_ybzx)), 5, pointStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageBtn.setText(span);
		}
	}
}
