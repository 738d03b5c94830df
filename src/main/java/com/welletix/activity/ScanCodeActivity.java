/*
 * Scan screen that loads the stored WeChat open id and the user's nickname and phone in onCreate,
 * then, for each decoded code, builds a colon-joined string, DES-encrypts it as a signature and
 * opens the result page in EasyWebViewActivity. showResult substitutes defaults for any field
 * onCreate left null.
 */
package com.welletix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.google.zxing.Result;
import com.welletix.common.DESHelper;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.area_patient.area_mine.MySweepActivity;

public class ScanCodeActivity extends MySweepActivity implements
		SurfaceHolder.Callback {
	String openId;
	String nickName;
	String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫一扫");

		// One try covers all three lookups, so an exception at any step leaves every later field
		// null.
		try {
			openId = KeyValueDBService.getInstance().findValue(
					"wx_openid");
			MyInfoUtil infoUtil = new MyInfoUtil();
			nickName = infoUtil.getMyInfo().getMyinfo().getNickname();
			phone = infoUtil.getMyInfo().getMyinfo().getMobile();
		} catch (Exception e) {
			JkysLog.e("", "", e);
		}
	}

	@Override
	protected void showResult(Result rawResult, Bitmap barcode) {
		String desKey = "DES_KEY_PLACEHOLDER";
		// Fall back to the user id when no WeChat open id is stored
		String openId_;
		if (openId == null) {
			openId_ = String.valueOf(BaseCommonUtil.getUid());
		} else {
			openId_ = openId;
		}
		String phone_ = phone == null ? "" : phone;
		String nickName_ = nickName == null ? "" : nickName;

		// Example: text ABC, uid 7, no stored open id, phone or nickname gives zsty:ABC:7::.
		String code = "zsty:" + rawResult.getText() + ":" + openId_
				+ ":" + phone_ + ":" + nickName_;
		String sign = "";
		DESHelper desHelper = new DESHelper(desKey);
		// If encryption throws, sign stays empty and the page still opens with an empty sign
		// parameter.
		try {
			sign = desHelper.encryptStr(code);
		} catch (Exception e) {
			JkysLog.e("", "", e);
		}

		// 智慧药箱 扫箱码
		String url = "http://drugbox.example/iyao/service/drug?code="
				+ Uri.encode(rawResult.getText())
				+ "&apiUrl=http://api.health.example:8091&from=zsty"
				+ "&requestType=1&login=ws&sign=" + sign;
		Intent intent1 = new Intent(this, EasyWebViewActivity.class);
		intent1.putExtra("pageToUrl", url);
		intent1.putExtra("title", "智慧药箱");
		startActivity(intent1);
		// Finishing removes the scanner, so Back from the web page does not return to it.
		finish();
	}

}
