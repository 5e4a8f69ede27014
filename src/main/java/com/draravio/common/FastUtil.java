/*
 * Supplies the app's answers to the PririFen hooks. Image paths are resolved against a base path
 * stored in preferences, and the Alipay settings come from manifest meta-data plus a server notify
 * path. The chat id is read from preferences, and the shared title bar gets an orange background.
 * MyApplication constructs it and then calls onInit through getInstance at startup.
 */
package com.draravio.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.pririfen.alipay.AlipayEntity;
import com.pririfen.common.PreferencesManager;
import com.pririfen.common.PririFen;
import com.pririfen.hx.HXUser;
import com.pririfen.hx.HXUtil;
import com.pririfen.hx.UserDao;
import com.pririfen.util.AppUtil;
import com.solvelio.ybzx.R;

/**
 * 应用对PririFen库的实现：图片地址、支付宝配置、环信ID和标题栏样式
 */
public class FastUtil extends PririFen {

	/**
	 * Casts the library's shared instance, so a ClassCastException follows if that instance is not
	 * a FastUtil.
	 */
	public static FastUtil getInstance() {
		return (FastUtil) PririFen.getInstance();
	}

	/**
	 * 服务器返回的相对路径加上图片根路径(imgpath)，完整地址原样返回，空地址返回空
	 */
	@Override
	public String getImgUrl(String img) {
		if (AppUtil.isEmpty(img) || img.contains("://")) {
			return img;
		}
		return PreferencesManager.getInstance().getString(Constants.IMGPATH) + img;
	}

	/**
	 * 支付宝配置取自清单的meta-data，异步通知发往服务器
	 */
	@Override
	public AlipayEntity getAlipayEntity() {
		AlipayEntity entity = new AlipayEntity();
		try {
			// If the package lookup throws NameNotFoundException, partner, seller and key stay
			// unset, but the notify URL below is still filled in.
			Bundle meta = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			entity.setPartner(meta.getString("alipay_partner"));
			entity.setSeller(meta.getString("alipay_seller"));
			entity.setRsa_private(meta.getString("alipay_rsa_private"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The notify URL is built from Connection.SERVER_URL each time this is called.
		entity.setNotify_url(Connection.SERVER_URL + "pages/pay/notify.do");
		return entity;
	}

	@Override
	public String getHXId() {
		return PreferencesManager.getInstance().getString(Constants.HXID);
	}

	/**
	 * 保存消息发送人的昵称和头像，供会话列表和通知显示
	 */
	public static void saveUserTxAndNick(EMMessage m) {
		String nick = m.getStringAttribute(HXUtil.ATTR_NICK_NAME, null);
		if (!AppUtil.isEmpty(nick)) {
			new UserDao().saveContact(new HXUser(m.getFrom(), nick, m.getStringAttribute(HXUtil.ATTR_TX, "")));
		}
	}

	@Override
	public void setActivityTitleStyle(Activity act) {
		// Activities reuse the fragment styling by passing their decor view, so one
		// fast_action_layout lookup serves both cases.
		setFragmentTitleStyle(act.getWindow().getDecorView());
	}

	@Override
	public void setFragmentTitleStyle(View v) {
		v.findViewById(R.id.fast_action_layout).setBackgroundResource(R.color.orange);
	}
}
