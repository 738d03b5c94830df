/*
 * Shows the signed-in doctor's QR code screen and shares it to WeChat. onCreate sizes the code
 * from the screen width, binds the views, builds the code bitmap from cached profile data and
 * registers the WeChat API before any click can use it. The first share click replaces the stored
 * bitmap with a snapshot of the whole root layout, so the shared image carries the name, title and
 * avatar around the code, and later shares reuse that snapshot. The other clicks copy a fixed
 * link, show or hide the share panel, or close the screen.
 */
package com.ixrelor.area_doctor.area_main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;
import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.BitmapUtil;
import com.ixrelor.util.DownLoadUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Hashtable;

public class MineCodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView timelineShareButton, sessionShareButton, copyLinkButton;
	private TextView nameView;
	private ImageView qrImageView;
	/**
	 * Both sides of the square code bitmap in pixels, set once in onCreate as the screen width
	 * minus 80; a 1080-pixel-wide screen gives 1000 by 1000.
	 */
	int qrWidth, qrHeight;
	/**
	 * Holds the generated code until the first share, then the root-layout snapshot; shareToWeChat
	 * sends whatever it holds at that moment.
	 */
	private Bitmap qrBitmap;

	private IWXAPI wxApi;

	private Button cancelButton;

	private ImageView shareButtonView;

	private ImageView backButtonView;
	private LinearLayout sharePanel;

	private RelativeLayout rootLayout;

	private TextView jobTitleView;
	private ImageView avatarView;
	/**
	 * Raised by captureView so the root layout is snapshotted at most once per activity instance.
	 */
	private boolean captured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		qrWidth = dm.widthPixels - 80;
		qrHeight = qrWidth;

		timelineShareButton = (TextView) this.findViewById(R.id.iv1);
		sessionShareButton = (TextView) this.findViewById(R.id.iv2);
		copyLinkButton = (TextView) this.findViewById(R.id.iv3);
		nameView = (TextView) this.findViewById(R.id.tv_name);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		shareButtonView = (ImageView) findViewById(R.id.img_share);
		backButtonView = (ImageView) findViewById(R.id.img_back);
		avatarView = (ImageView) findViewById(R.id.head_image);
		sharePanel = (LinearLayout) findViewById(R.id.linearlayout4);
		rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		qrImageView = (ImageView) this.findViewById(R.id.iv_code);
		jobTitleView = (TextView) findViewById(R.id.textview2);

		// Must run after the views are bound, because createQrCode also fills the name, job title
		// and avatar views; a null result leaves the image view empty.
		qrBitmap = createQrCode();
		qrImageView.setImageBitmap(qrBitmap);

		timelineShareButton.setOnClickListener(this);
		sessionShareButton.setOnClickListener(this);
		copyLinkButton.setOnClickListener(this);
		shareButtonView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButtonView.setOnClickListener(this);

		// Registration comes after the listeners are set but within onCreate, so wxApi exists
		// before any share click reaches shareToWeChat.
		registerWxApi();
	}

	@Override
	public void onClick(View v) {
		if (v == timelineShareButton) {
			// The snapshot is taken at click time, when the layout has a measured non-zero size,
			// which createBitmap needs.
			if (!captured) {
				qrBitmap = captureView(rootLayout);
			}
			shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
		} else if (v == sessionShareButton) {
			if (!captured) {
				qrBitmap = captureView(rootLayout);
			}
			shareToWeChat(SendMessageToWX.Req.WXSceneSession);
		} else if (v == copyLinkButton) {
			// Copies a fixed download link; the text returned by copyText is not used here.
			copyText("http://server.health-app.example/download.html?");
		} else if (v == shareButtonView) {
			// Cancel hides the panel with INVISIBLE, so it keeps its layout space.
			sharePanel.setVisibility(View.VISIBLE);
		} else if (v == cancelButton) {
			sharePanel.setVisibility(View.INVISIBLE);
		} else if (v == backButtonView) {
			finish();
		}
	}

	/**
	 * Uses the text-only clipboard API, writes the string and returns it as read back from the
	 * clipboard.
	 */
	@SuppressWarnings("deprecation")
	public String copyText(String orgionalText) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(orgionalText);
		return cmb.getText().toString();
	}

	/**
	 * 截图二维码
	 */
	public Bitmap captureView(View v) {
		captured = true;
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		// Draws the view tree as it currently looks into an ARGB_8888 bitmap of the view's own
		// size.
		v.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * 创建二维码
	 */
	private Bitmap createQrCode() {
		// Returns null when there is no cached profile, no doctor info or empty code text, and
		// also when encoding throws WriterException, which is only printed.
		Bitmap bitmap = null;
		try {
			MineInfoLoader infoLoader = new MineInfoLoader(context);
			DrInfoPOJO infoPOJO = infoLoader.getCachedInfo();
			if (infoPOJO != null) {
				DrInfoPOJO.QrCode qrcode = infoPOJO.getQrcode();
				DrInfoPOJO.DrInfo drInfo = infoPOJO.getMyinfo();
				if (drInfo == null) {
					return null;
				}

				// The image field of the cached qrcode is used as the text to encode.
				String text = qrcode.getImage(); // 二维码内容
				String name = drInfo.getName();

				String uidStr = KeyValueDBService.getInstance(context)
						.findValue("uid");
				int uid = Integer.parseInt(uidStr);
				// A negative uid shows the tourist label instead of the name; a null name shows
				// empty text.
				if (uid < 0)
					nameView.setText(getString(R.string.tourist));
				else {
					if (name != null)
						nameView.setText(name);
					else
						nameView.setText("");
				}

				jobTitleView.setText(drInfo.getJobTitle());
				// The profile's avatar path is appended to a fixed image host before DownLoadUtil
				// loads it into the avatar view.
				String avatarUrl = "http://static-image.health-app.example" + drInfo.getAvatar();
				DownLoadUtil.downLoadPic(context, avatarUrl, avatarView);

				QRCodeWriter writer = new QRCodeWriter();
				// Empty text leaves the views filled but returns no bitmap.
				if (text == null || "".equals(text) || text.length() < 1) {
					return null;
				}
				BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,
						qrWidth, qrHeight);
				System.out.println("w:" + martix.getWidth() + "h:"
						+ martix.getHeight());

				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				// The character-set hint makes the writer encode non-ASCII text as UTF-8 bytes.
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bitMatrix = new QRCodeWriter().encode(text,
						BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
				// Pixels are laid out row by row, so pixel (x, y) sits at y * qrWidth + x; with
				// width 1000 the point (5, 2) lands at index 2005. Set modules become black, the
				// rest white.
				int[] pixels = new int[qrWidth * qrHeight];
				for (int y = 0; y < qrHeight; y++) {
					for (int x = 0; x < qrWidth; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * qrWidth + x] = Color.BLACK;
						} else {
							pixels[y * qrWidth + x] = Color.WHITE;
						}
					}
				}

				bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
						Bitmap.Config.ARGB_8888);
				// The stride equals qrWidth because each row of the array is exactly one bitmap
				// row.
				bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
				qrBitmap = bitmap;
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private void registerWxApi() {
		// The app id comes from WXEntryActivity; false turns off signature checking.
		wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false);
		wxApi.registerApp(WXEntryActivity.APP_ID);
	}

	private void shareToWeChat(int scene) {
		// Without the WeChat app installed, a long toast is shown and nothing is sent.
		if (!wxApi.isWXAppInstalled()) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MineCodeActivity.this,
							R.string.check_weixin, Toast.LENGTH_LONG).show();
				}
			});
			return;
		}

		// The full bitmap in qrBitmap, the layout snapshot after any share click, is the image
		// payload.
		WXImageObject imgObj = new WXImageObject(qrBitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// A 150 by 150 scaled copy becomes the thumbnail bytes, and it is recycled only after
		// sendReq.
		Bitmap thumbBmp = Bitmap
				.createScaledBitmap(qrBitmap, 150, 150, true);
		msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		req.scene = scene;
		wxApi.sendReq(req);

		thumbBmp.recycle();
	}

	private String buildTransactionId(String type) {
		// The id is the type followed by the millisecond clock, such as img plus that number; a
		// null type gives the bare count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
