/*
 * Bridges a WebView page to native Android features. The page calls execute with a JSON command
 * whose type selects an EventType branch: app version, APK update prompt, orientation, WeChat
 * login, pay and share, browser, home screen, mini program or image sharing; most replies are
 * ResultBean JSON strings. Separate bridge methods drive an embedded video player by posting
 * message codes to mHandler, which changes WebActivity's player views on its own looper thread.
 * showPlayerDetail then picks header and controller visibility from isFullScreen, isPlaying and
 * mediaType. initAndroidPlayer must run before the resize, start or seek calls, because they read
 * mVideoInfo and mediaType, which it sets.
 */
package cn.dorsania.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.dorsania.activity.WebActivity;
import cn.dorsania.bean.AuthTypeBean;
import cn.dorsania.bean.AutoUpdateApkBean;
import cn.dorsania.bean.OpenBrowserBean;
import cn.dorsania.bean.ResultBean;
import cn.dorsania.bean.ShareBean;
import cn.dorsania.parent.app.R;
import cn.dorsania.util.EmptyUtil;
import cn.dorsania.util.EventType;
import cn.dorsania.util.L;
import cn.dorsania.util.LjGsonHelper;
import cn.dorsania.util.LjStringHelper;
import cn.dorsania.util.ToastUtil;
import cn.dorsania.videoplayer.info.VideoInfo;

import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigInteger;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJavaScriptInterface {

    /**
     * The activity whose WebView, player views and helper methods every command acts on; it is set
     * once in the constructor and never replaced.
     */
    private WebActivity mActivity;

    public MyJavaScriptInterface(WebActivity activity) {
        mActivity = activity;
    }
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void setAndroidEvent(String type,int code){
		System.out.println("type=========="+type+",,,,code=============="+code);

		// Only a keyup with code 27 is echoed back to the page as onKeyDown('27'); every other
		// type and code pair is ignored. loadUrl is posted to the UI thread because bridge calls
		// arrive on a WebView worker thread.
		if (code==27&&"keyup".equals(type)){
			mActivity.runOnUiThread(() -> mActivity.mWebView.loadUrl("javascript:onKeyDown('"+code+"')"));
			return;
		}
		return;
	}
	/**
	 * 返回版本号
     */
    public String getAppVersion() {
		Log.i("【APP_VERSION】","begin get APP version");
    	// Success carries the versionName as data with status true; if the app's own package
    	// cannot be found, the bean carries a message and status false instead. The bean is
    	// serialised twice, once for the log and once for the reply.
    	ResultBean resultBean = new ResultBean();
    	PackageManager pm = mActivity.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), 0);
			String verName= info.versionName;
			resultBean.setData(verName);
			resultBean.setStatus(true);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			resultBean.setMessage("获取版本异常");
			resultBean.setStatus(false);
		}

		Log.i("【APP_VERSION】", LjGsonHelper.objToGson(resultBean));
		return LjGsonHelper.objToGson(resultBean);
	}

    /**执行来自web的指令**/
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public String execute(String data) {
		// Query-style commands return a JSON string, while commands that only trigger a UI action
		// return an empty string.
		Log.i("【CommandBus】 from web ", data);
		ResultBean resultBean = new ResultBean();

		// Empty input is rejected before any JSON parsing is attempted.
		if (LjStringHelper.isEmpty(data)) {
			Log.i("【CommandBus】", "null object of data from web page");
			return resultBean.error("null of object data");
		}

		String type = "";
		String payload = "";

		//解析来自web页面的{ "type": "GET_APP_VERSION", "payload": "" }
		try {
			// A parse failure is swallowed, leaving type and/or payload as "". For example,
			// {"type":"WEB_RELOAD"} keeps type and has payload "", while malformed text leaves
			// type "" and ends in the unknown-type error below.
			JSONObject jsonObject = new JSONObject(data);
			type = jsonObject.getString("type");
			payload = jsonObject.getString("payload");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("【CommandBus】", "type=" + type);
		Log.i("【CommandBus】", "payload=" + payload);

		EventType eventType;
		try {
			// valueOf needs an exact, case-sensitive enum name, so "get_app_version" returns the
			// unknown-type error.
			eventType = EventType.valueOf(type);
		} catch (IllegalArgumentException e) {
			return resultBean.error("unknown type: " + type);
		}
		switch (eventType) {
			case GET_APP_VERSION: {
				return getAppVersion();
			}
			case AUTO_UPDATE_APK: {
				//自动更新
				return autoUpdateApk(payload);
			}
			case SET_LANDSCAPE_MODE: {
				//设置横屏
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// The orientation request applies immediately, but the window flag change is
				// posted to the UI thread because window changes must happen there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mActivity.runOnUiThread(() -> mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN));
				}
			}
				break;
			case SET_PORTRAIT_MODE: {
				//设置竖屏
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mActivity.runOnUiThread(() -> mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
				}
			}
				break;
			case GET_DEVICE_CODE: {
				return getDeviceCode();
			}
			case AUTH:{
				// This call blocks the bridge thread until the auth listener reports a result.
				return authInfo(SHARE_MEDIA.WEIXIN, payload);
			}
			case WEB_RELOAD: {
				mActivity.runOnUiThread(()->mActivity.mWebView.reload());
			}
				break;
			// This branch and UPDATE_HEADER_TAKE_PHOTO both end in setType(0), while
			// UPDATE_HEADER_PICTURE uses setType(1).
			case UPDATE_HEADER:
				cutPhoto(payload);
				break;
			case WX_PAY: {
				return wxPay(payload);
			}
			case SHARE: {
				share(payload);
			}
				break;
			case GET_DEVICE_TOKEN: {
				return getDeviceToken();
			}
			case OPEN_BROWSER: {
				openBrowser(payload);
			}
			break;
			case UPDATE_HEADER_PICTURE:
				mActivity.setType(1);
				break;
			case UPDATE_HEADER_TAKE_PHOTO:
				mActivity.setType(0);
				break;
			// Starting the home activity moves the app to the background without finishing this
			// activity.
			case LAUNCH_DESKTOP: {//处理桌面
				// 创建Intent对象
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// 指定类型为HOME
				intent.addCategory(Intent.CATEGORY_HOME);
				// 启动Activity
				mActivity.startActivity(intent);
			}
			break;
			case MINIPROGRAM:
			{
				// Launches a fixed mini program page in its release build. Nothing about the
				// launch outcome is reported back; the page gets an empty string.
				IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
				WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
				req.path = "pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
				api.sendReq(req);
			}
			break;
			case SAVEPICTURE:
				// The payload is expected to be an image data URL; savePictureToLocal decodes it
				// and opens the share panel with it.
				savePictureToLocal(mActivity, payload);
				break;
			default:
			    // Reached only by enum values that no case above handles.
			    return "";
		}

    	return "";
	}

	public Bitmap base64ToBitmap(String imgBase64) { 
		// Takes raw base64 with the "data:" prefix already removed. Bad padding makes
		// Base64.decode throw IllegalArgumentException, and bytes that are not an image make
		// decodeByteArray return null.
		byte[] decode = Base64.decode(imgBase64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decode, 0, decode.length);
	}
	
	public void savePictureToAlbum(Context mContext,Bitmap bitmap) {
		// A null bitmap is ignored. Otherwise the image is inserted into MediaStore first, and
		// only then is the scanner broadcast sent.
		if(bitmap== null)
			return;
		// 其次把文件插入到系统图库
		MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
				bitmap, null, null);
		// 一定要放在之后,实时更新Android系统图库
		mContext.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file:///sdcard/acmeedu/")));
	}
	public static boolean isBase64Img(String imgurl){
		// Only these three exact prefixes count. For example, "data:image/jpeg;base64,..." returns
		// false, and so does an empty or null string.
		if(EmptyUtil.isEmpty(imgurl)) {
			return false;
		}
		if(imgurl.startsWith("data:image/png;base64,")||imgurl.startsWith("data:image/*;base64,")||imgurl.startsWith("data:image/jpg;base64,")){
			return true;
		}
		return false;
	}

	public void savePictureToLocal(Context mContext,String imgBase64){
		Log.i("【savePictureToLocal】", "imgBase64="+imgBase64);
		if(EmptyUtil.isEmpty(imgBase64)) {
			return ;
		}

		if(isBase64Img(imgBase64)) {
			//imgBase64 is base64Img
			Bitmap bitmap=base64ToBitmap(imgBase64.split(",")[1]);
			UMImage image = new UMImage(mActivity,bitmap);
			umShare(image);

		}
	}

	public void umShare(UMImage image) {
		// The panel offers only WeChat chat and Moments, and outcomes are routed to shareListener.
		new ShareAction(mActivity)
				.withMedia(image).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener)
				.open();
	}

	/**
	 * Shared by umShare and share; only the error and cancel callbacks give the user feedback,
	 * through a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 *  开始分享
		 */
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		/**
		 * 分享回调
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		/**
		 * 分享错误回调
		 */
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			ToastUtil.showToast(mActivity, "分享失败");
		}
		/**
		 * 分享取消回调
		 */
		@Override
		public void onCancel (SHARE_MEDIA share_media){
			ToastUtil.showToast(mActivity, "分享取消");
		}
	};

    /**
     * 获取deviceToken
     */
    private String getDeviceToken() {
    	ResultBean resultBean = new ResultBean();
    	// The token is whatever WebActivity stored; ok() serialises the bean with it as data.
    	String deviceToken = mActivity.getDeviceToken();
    	L.i("获取到保存的deviceToken==" + deviceToken);
    	resultBean.setData(deviceToken);
		return resultBean.ok();
	}

	/***
	 * 调用浏览器
     */
	private void openBrowser(String payload) {
		// An ACTION_VIEW intent with the parsed URL lets the system choose which app handles the
		// link.
		OpenBrowserBean openBrowserBean = LjGsonHelper.jsonToBean(payload,OpenBrowserBean.class);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(openBrowserBean.getUrl());
		intent.setData(content_url);
		mActivity.startActivity(intent);
	}
	/**
	 * 分享
     */
	private void share(String payload) {
		ShareBean shareBean = LjGsonHelper.jsonToBean(payload,ShareBean.class);
		// Shares a web link card whose thumbnail is always the bundled umeng_share drawable, with
		// title and description taken from the payload.
		UMImage image = new UMImage(mActivity, R.drawable.umeng_share);
		UMWeb web = new UMWeb(shareBean.getWebUrl());
		web.setTitle(shareBean.getTitle());//标题
		web.setThumb(image);  //缩略图
		web.setDescription(shareBean.getDescription());//描述
		new ShareAction(mActivity)
				.withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener)
				.open();
	}
    private String wxPay(String payload){
		L.i("开始微信支付");
    	L.i("wxpay  payload:" + payload);
		ResultBean resultBean = new ResultBean();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity,
				"YOUR_WECHAT_APP_ID");
		// If WeChat is missing, the user sees a toast and the page gets status false with the same
		// message, and no request is built.
		if(!msgApi.isWXAppInstalled()){
			Toast.makeText(mActivity, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
			resultBean.setMessage("您尚未安装微信客户端");
			resultBean.setStatus(false);
			return LjGsonHelper.objToGson(resultBean);
		}
		try {
			// The payload must be JSON carrying all seven camelCase keys. A missing key throws
			// before sendReq, so nothing is sent and the bean is returned without data.
			JSONObject result=new JSONObject(payload);
			PayReq req = new PayReq();
			req.appId=result.getString("appId");
			req.partnerId=result.getString("partnerId");
			req.prepayId=result.getString("prepayId");
			req.packageValue=result.getString("packageValue");
			req.nonceStr=result.getString("nonceStr");
			req.timeStamp=result.getString("timeStamp");
			req.sign=result.getString("sign");
			msgApi.sendReq(req);
			//支付成功
			resultBean.setData("支付成功");
			resultBean.setStatus(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LjGsonHelper.objToGson(resultBean);
	}
    /**
     * 裁剪照片
     */
    private void cutPhoto(String payload){
    	L.i("开始裁剪照片----");
    	L.i("cutPhoto payload:" + payload);
    	// Only logs and sets type 0 on the activity; the payload is not used beyond the log.
    	mActivity.setType(0);
    }
    /**
     * An authType of "0" fetches WeChat user info, with authorisation forced by the config; any
     * other value deletes the stored authorisation. The calling thread then polls authState every
     * 500 ms until authListener sets it to 1 (complete), -1 (error) or 2 (cancel). It then resets
     * authState to 0 and returns result, which holds data only after completion.
     */
    public String authInfo(SHARE_MEDIA share_media, String payload){
		result = new ResultBean();
		Log.i("【iiiiiiiiiiiiiiii】",String.valueOf(authState));
		AuthTypeBean authType = LjGsonHelper.jsonToBean(payload, AuthTypeBean.class);
		UMShareConfig config = new UMShareConfig();
		config.isNeedAuthOnGetUserInfo(true);
		UMShareAPI umShareAPI = UMShareAPI.get(mActivity);
		umShareAPI.setShareConfig(config);
		if ("0".equals(authType.getAuthType())){
			umShareAPI.getPlatformInfo(mActivity, share_media, authListener);
		}else {
			umShareAPI.deleteOauth(mActivity,share_media,authListener);
		}
    	while(authState==0){
    		//线程等待授权回调
		    try {
			    Thread.sleep(500);
		    }catch (InterruptedException e) {
			    e.printStackTrace();
		    }
	    }
		authState = 0;
    	return LjGsonHelper.objToGson(result);
    }
	/**
	 * Volatile so the polling thread sees the listener's writes; 0 means a request is still
	 * pending.
	 */
	volatile int authState = 0;
	/**
	 * Replaced at the start of each authInfo call and filled only by onComplete.
	 */
	ResultBean result;
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			//授权开始的回调
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			result.setData(data);
			result.setStatus(true);
			authState = 1;
			Log.i("【授权信息】", "auth complete");
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			authState = -1;
			Toast.makeText(mActivity, "授权失败",Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			authState = 2;
			Toast.makeText(mActivity, "取消授权",Toast.LENGTH_LONG).show();
		}
	};

    //自动更新APK
    public String autoUpdateApk(String data) {
		// Validates the payload and returns an error for empty data, unparsable data, or a missing
		// version or URL. Otherwise it returns ok() whether or not an update dialog is shown.
		ResultBean resultBean = new ResultBean();
    	Log.i("【APK更新】", data);
    	if (LjStringHelper.isEmpty(data)) {
    		Log.i("【APK更新】", "null object of data from web page");
    		return resultBean.error("null of object data");
		}

    	AutoUpdateApkBean bean = LjGsonHelper.jsonToBean(data, AutoUpdateApkBean.class);
    	if(bean==null){
    		Log.i("【APK更新】", "null object of auto update apk");
    		return resultBean.error("null of object data");
		}
		final String versionCode = bean.getVersionCode();
		final String apkUrl = bean.getApkUrl();

    	String updateMessage = bean.getUpdateMsg();
    	if (LjStringHelper.isEmpty(versionCode)) {
    		Log.i("【APK更新】", "null object of versionCode");
    		return resultBean.error("版本号不能为空");
		}
    	if (LjStringHelper.isEmpty(apkUrl)) {
    		Log.i("【APK更新】", "null object of apkUrl");
    		return resultBean.error("apk地址不能为空");
		}
		if (LjStringHelper.isEmpty(updateMessage)) {
			// A missing update message falls back to a fixed default text.
			updateMessage="更新apk";
		}

    	//比较versionCode
		PackageManager pm = mActivity.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(mActivity.getPackageName(), 0);
			String verName= info.versionName;
			// Dot-separated parts compare as numbers where both are digits, so 1.10 is newer than 1.9.
			String[] have = verName.split("\\."), offered = versionCode.split("\\.");
			int cmp = 0;
			// The loop stops at the first differing part, and a missing part counts as "0". For
			// example, installed "1.2" against offered "1.2.1" compares 0 with 1, so cmp is -1.
			// Parts that are not both digits compare as case-insensitive text, so "2a" is older
			// than "2b".
			for (int i = 0; cmp == 0 && i < Math.max(have.length, offered.length); i++) {
				String a = i < have.length ? have[i] : "0", b = i < offered.length ? offered[i] : "0";
				cmp = a.matches("\\d+") && b.matches("\\d+") ? new BigInteger(a).compareTo(new BigInteger(b)) : a.compareToIgnoreCase(b);
			}
			// Only a strictly newer offered version shows the dialog; an equal or older one
			// returns quietly.
			if(cmp<0){
				//升级版本
				//下载最新的APK
				Log.i("【APK更新】", "Auto Update APK Begin..." );

				AppDialogConfig config=new AppDialogConfig(mActivity);
				config
						.setTitle("版本升级")
					    .setOk("升级")
						.setContent(updateMessage).setOnClickOk(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The file name is built from the offered version string, e.g.
						// "acmeedu-parent-1.2.1.apk". Tapping the button starts the download and
						// then closes the dialog.
						new AppUpdater.Builder().setUrl(apkUrl).setFilename("acmeedu-parent-"+versionCode+".apk")
								.build(mActivity).start();		//设置保存的文件名
						AppDialog.INSTANCE.dismissDialog();
					}
				});
				AppDialog.INSTANCE.showDialog(mActivity, config);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return  resultBean.ok();
	}


	private void getResolution() {
		// Reads density and pixel size from the default display into the fields used to scale
		// player coordinates.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		viewDensity = displayMetrics.density;

		viewWidth = displayMetrics.widthPixels;
		viewHeight = displayMetrics.heightPixels;

	}

	/**
	 * Set by initAndroidPlayer. Types 1 and 3 are the only ones that get a controller bar and the
	 * only ones seekProgress and seekTo act on.
	 */
	private int mediaType = 0;
	/**
	 * Volatile because they are written both from bridge threads (seek calls) and from mHandler.
	 */
	public volatile boolean isFullScreen = false;
	public volatile boolean isPlaying = false;
	private float viewDensity = 0.0f;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Built by initAndroidPlayer and read by handler cases 101 to 103, so it is null until the
	 * first initialisation.
	 */
	private VideoInfo mVideoInfo;
	/*获取设备ID信息*/
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	private String getDeviceCode() {
		ResultBean resultBean = new ResultBean();
		// String.valueOf turns a null UUID into the text "null" rather than failing.
		String deviceCode = String.valueOf(DeviceUuidFactory.getUuid());
		resultBean.setData(deviceCode);
		Log.i("【APK_DeviceCode】", LjGsonHelper.objToGson(resultBean));
		return resultBean.ok();
	}
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
public void exitApp() {
	Log.i("AA","bbbbbb");

			// Finishes only the hosting activity.
			mActivity.finish();
		}


	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
    public void clearWebViewCache(){
		// Cookies are removed and synced first. Then, on the UI thread, both clients are detached,
		// JavaScript is switched off and the cache is cleared including disk files, so the page
		// cannot make further bridge calls until JavaScript is enabled again.
		CookieSyncManager.createInstance(mActivity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		CookieSyncManager.getInstance().sync();
		// 清空web页面缓存（关闭webkit内核）
		mActivity.runOnUiThread(() -> {
			mActivity.mWebView.setWebChromeClient(null);
			mActivity.mWebView.setWebViewClient(null);
			mActivity.mWebView.getSettings().setJavaScriptEnabled(false);
			mActivity.mWebView.clearCache(true);
		});
	}
	/*注意顺序：1)初始化;2)小屏;3)大屏*/
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void initAndroidPlayer(String name, String uri,int type, int top, int left, int width, int height, boolean fullScreen) {
		// Coordinates arrive in a 1920x1080 layout and are scaled to real pixels. For example, on
		// a 1280x720 screen, left 960 and width 960 become 640, and top 540 becomes 360.
		// Multiplying before dividing keeps the integer precision. The original rectangle is set
		// to the whole screen for full-screen mode.
		mediaType = type;
		getResolution();
		mVideoInfo = new VideoInfo(name, uri, viewHeight*top/1080, viewWidth*left/1920, viewWidth*width/1920, viewHeight*height/1080);
		mVideoInfo.setOriginalTop(0);
		mVideoInfo.setOriginalLeft(0);
		mVideoInfo.setOriginalWidth(viewWidth);
		mVideoInfo.setOriginalHeight(viewHeight);

		// Message 101 is queued before 102 or 103, so the handler initialises the player before
		// sizing it.
		mHandler.sendEmptyMessage(101);
		if (fullScreen) {
				mHandler.sendEmptyMessage(103);
		}else {
		mHandler.sendEmptyMessage(102);
		}
	}
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void customScreen(int top,int left,int width,int height) {
		// Reapplies the small-window rectangle stored by the last initAndroidPlayer call.
		mHandler.sendEmptyMessage(102);
	}
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void fullScreen() {
		mHandler.sendEmptyMessage(103);
	}

	//判断当前的播放状态
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public boolean playStatus() {
		return mActivity.mVV.isPlaying();
	}
	//根据全屏、播放状态和媒体类型显示或隐藏标题栏与控制栏
	private void showPlayerDetail() {
		// Full screen and playing calls both bars with true, and full screen and paused calls them
		// with false. The small window always hides the header, and types 1 and 3 get
		// showControllerBar(false) while other types hide the controller.
		if (isFullScreen) {
			if (isPlaying) {
				if (mediaType==1||mediaType==3) {
					mActivity.showControllerBar(true);
				}else {
					mActivity.hideControllerBar(0);
				}
				mActivity.showHeaderBar(true);
			}else {
				if (mediaType==1||mediaType==3) {
					mActivity.showControllerBar(false);
				}else {
					mActivity.hideControllerBar(0);
				}
				mActivity.showHeaderBar(false);
			}
		}else {
			mActivity.hideHeaderBar(0);
			if (mediaType==1||mediaType==3) {
				mActivity.showControllerBar(false);
			}else {
				mActivity.hideControllerBar(0);
			}
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void start() {
		// Playback starts via message 0 on the handler's thread, which also hides the tip and
		// refreshes the bars.
		mHandler.sendEmptyMessage(0);
	}
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void pause() {
		mHandler.sendEmptyMessage(1);
	}
	//获取当前播放时间
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public int getCurtime() {
		return mActivity.mVV.getCurrentPosition();
	}
	//获取当前总时间
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public int getDuration() {
		return mActivity.mVV.getDuration();
	}
	//拖动进度条时只更新进度显示
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void seekProgress(int msec) {
		// While dragging, only the controller's displayed position moves and the state is marked
		// not playing; the player itself is not sought.
		if (mediaType==1||mediaType==3) {
		mActivity.mediaController.mbIsDragging = true;
		mActivity.mediaController.currentPositionInMilliSeconds = msec;
		mActivity.mediaController.setProgress(msec);
		isPlaying = false;
		showPlayerDetail();
		}
	}
	//只能在拖动结束后，再下行操作到播放器中
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void seekTo(int msec) {
		// Ends the drag, seeks the player to the final position and marks it as playing.
		if (mediaType==1||mediaType==3) {
		mActivity.mediaController.mbIsDragging = false;
		mActivity.mVV.seekTo(msec);
		isPlaying = true;
		showPlayerDetail();
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void closePlayer() {
		mHandler.sendEmptyMessage(104);
	}
	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs this object, so
	 * player views are changed there and not on the calling bridge thread. Codes: 0 start, 1
	 * pause, 101 init, 102 small window, 103 full screen, 104 close.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101://初始化播放器
					// initBDVideoPlayer must run first, because the lines after it use mVV and
					// mediaController.
					mActivity.initBDVideoPlayer();
					mActivity.mRoot.setVisibility(View.VISIBLE);
					mActivity.mediaController.setMediaPlayerControl(mActivity.mVV);
					mActivity.mVV.setLogEnabled(false);
					mActivity.tvTitle.setText(mVideoInfo.getNames());
					mActivity.mVV.setVideoPath(mVideoInfo.getUrl());
					break;
				case 102://小屏
					mActivity.mRoot.setY(mVideoInfo.getTop());
					mActivity.mRoot.setX(mVideoInfo.getLeft());
					FrameLayout.LayoutParams customParams = new FrameLayout.LayoutParams(mVideoInfo.getWidth(), mVideoInfo.getHeight());
					mActivity.mRoot.setLayoutParams(customParams);
					isFullScreen = false;
					showPlayerDetail();
					break;
				case 103://大屏
					// Moves the root view to the stored origin, sizes it to the whole screen and
					// starts playback.
					mActivity.mRoot.setY(mVideoInfo.getOriginalTop());
					mActivity.mRoot.setX(mVideoInfo.getOriginalLeft());
					FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(mVideoInfo.getOriginalWidth(), mVideoInfo.getOriginalHeight());
					mActivity.mRoot.setLayoutParams(fullParams);
					mActivity.mVV.start();
					isPlaying = true;
					isFullScreen = true;
					mActivity.tvTip.setVisibility(View.GONE);
					showPlayerDetail();
					break;
				case 104://停止并关闭播放器
					// The null guard lets close arrive before any player exists. Playback is
					// stopped, the renderer reset and the player released before the root view is
					// hidden.
					if (mActivity.mVV!=null) {
						mActivity.mVV.stopPlayback();
						mActivity.mVV.reSetRender();
						mActivity.mVV.release();
						mActivity.mRoot.setVisibility(View.GONE);
					}
					break;
			case 0:
				// Starting also hides the tip view, matching what full-screen mode does.
				mActivity.mVV.start();
				mActivity.tvTip.setVisibility(View.GONE);
				isPlaying = true;
				showPlayerDetail();
				break;
			case 1:
				mActivity.mVV.pause();
				isPlaying = false;
				showPlayerDetail();
				break;
			default:
				break;
			}
		}
	};
}
