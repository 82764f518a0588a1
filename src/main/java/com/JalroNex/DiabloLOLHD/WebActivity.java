/*
 * Shows a web page in a full-screen WebView, loading it with a POST of the caller's data, and
 * overlays a loading dialog while pages load. Page-start and page-finish callbacks post messages
 * to splashHandle, which owns the dialog field: null means no dialog is showing. Loading a URL
 * that contains either marker address ends the activity, and a load error swaps in an offline page
 * whose back link uses that marker. A page's file request opens a system chooser, and the chosen
 * file comes back through onActivityResult. On destroy, the activity posts message 998 to
 * DiabloLOL's handler.
 */
package com.JalroNex.DiabloLOLHD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.util.EncodingUtils;

public class WebActivity extends Activity {
	private WebView web;
	/**
	 * Request code that ties the chooser launch to its result in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Callback of the pending file request; null when no request is waiting.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * splashHandle message codes: hide the dialog, show it, or close the activity.
	 */
	private static final int MSG_DIALOG_CANCLE = 1000;
	private static final int MSG_DIALOG_SHOW = 1001;
	private static final int MSG_DIALOG_DIS = 1002;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		Bundle b = this.getIntent().getExtras();
		final String url = b.getString("url"); // 网页地址
		final String data = b.getString("data"); // 提交数据
		web = this.findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.clearCache(true);
		web.getSettings().setSupportZoom(true);
		// 以POST方式提交数据
		web.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));
		web.setWebChromeClient(new WebChromeClient() {
			// 网页请求选择文件时调用
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				// Kept until onActivityResult answers it.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// Limits the chooser to images.
				i.setType("image/*");
				WebActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}
		});
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Every page start asks for the dialog; the handler ignores the request while one
				// is already showing.
				splashHandle.sendEmptyMessage(MSG_DIALOG_SHOW);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				splashHandle.sendEmptyMessage(MSG_DIALOG_CANCLE);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Either marker URL closes the activity through MSG_DIALOG_DIS. Returning false
				// still lets the WebView begin loading it until the handler calls stopLoading.
				if (url.contains("http://easymobi_xiaosan/")) {
					// 跳转回主游戏
					splashHandle.sendEmptyMessage(MSG_DIALOG_DIS);
					return false;
				} else if (url.contains("http://easymobi_close/")) {
					// SHARE 需要关闭的命令
					splashHandle.sendEmptyMessage(MSG_DIALOG_DIS);
					return false;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 处理网络错误
				view.getSettings().setDefaultTextEncodingName("UTF-8");
				String mimeType = "text/html";
				String encoding = "UTF-8";
				String data = "断网提示:\n请链接网络或更换更好的网络环境~~<a href='http://easymobi_xiaosan/'>返回</a>";
				// The back link points at the first marker, so tapping it goes through
				// shouldOverrideUrlLoading and closes the activity.
				view.loadDataWithBaseURL(null, data, mimeType, encoding, null);
			}
		});
	}

	/**
	 * Builds the loading dialog from loading_dialog with its image animating; any failure clears
	 * dialog and finishes the activity.
	 */
	private void displayLoadingDlg() {
		try {
			LayoutInflater inflater = LayoutInflater.from(WebActivity.this);
			View v = inflater.inflate(R.layout.loading_dialog, null);
			// main layout of the dialog
			LinearLayout mainLayout = v.findViewById(R.id.dialog_view);
			// animation image
			ImageView splashImg = v.findViewById(R.id.img);
			// text
			TextView txt = v.findViewById(R.id.tipTextView);
			// load animation
			Animation loadingAnimation = AnimationUtils
					.loadAnimation(this, R.anim.loading_animation);
			splashImg.startAnimation(loadingAnimation);// start
																// animation

			txt.setText("Please wait while loading...");// set text

			// finally create the dialog
			dialog = new Dialog(this, R.style.loading_dialog);
			dialog.setContentView(mainLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// Back can cancel it, but the dialog field stays set until MSG_DIALOG_CANCLE clears
			// it, so no new dialog appears before then.
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {
			dialog = null;
			finish();
		}
	}

	// deal with hand message
	private Handler splashHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DIALOG_CANCLE:
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}

				break;
			case MSG_DIALOG_SHOW:
				// The isFinishing check keeps a dialog from being added to an activity that is
				// closing.
				if (dialog == null && !isFinishing()) {
					displayLoadingDlg();
				}
				break;
			case MSG_DIALOG_DIS:
				// Dismisses the dialog without clearing the field, since finish follows straight
				// after.
				if (dialog != null) {
					dialog.dismiss();
				}
				web.stopLoading();
				finish();
				break;
			}
		}
	};

	// use this function to deal with select file back
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent passes null, which still answers the page's
			// request.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared so that each request is answered exactly once.
			mUploadMessage = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Needs DiabloLOL.onCreate to have run first, because that sets instance; the message
		// makes that handler call BLHelper.webout.
		DiabloLOL.instance.aHandler.sendEmptyMessage(998);
		super.onDestroy();
	}
}
