/*
 * Runs a cocos2d-x game inside an Android activity, passes Back key releases to native code, and
 * overlays a banner ad strip. onCreate stores the package name and content resolver in static
 * fields, creates the ad manager, registers ad platform view classes and the key, and then builds
 * the ad container. The resume, pause and destroy callbacks call the manager before the
 * superclass. The static onScreenShot saves a decoded image file as a timestamped PNG in the
 * camera folder and hands it to scanPhoto for media indexing.
 */
package com.MELRATRO.First.AD;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BSY extends Cocos2dxActivity{
	
	protected AdlibAdViewContainer avc = null;
	private AdlibManager _amanager;
	
	static
	{
		// Runs when the class loads, before onCreate, so the native backButton can be resolved
		// when it is called.
		System.loadLibrary("cocos2dcpp");	
	}
	
	private native void backButton();
	
	//커스텀 브릿지로사용할 변수들
	static String mPackageName;
	static ContentResolver mResolver;
	
	static MediaScannerConnection msConn;
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mPackageName = getApplication().getPackageName();
		mResolver = getContentResolver();
		
		// Must exist before showAds binds the container, and the lifecycle overrides use it with
		// no null check.
		_amanager = new AdlibManager();
		_amanager.onCreate(this);	//매니저의 라이프 사이클 함수와 광고의 라이프 사이클 함수를 맞춰주고

		// Platforms and key are set up before the container is bound to the manager.
		initAds();
		showAds();

	}
	
	public Cocos2dxGLSurfaceView onCreateView(){
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		//TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
		return glSurfaceView;
	}
	
	public void callBackbutton(){
		backButton();
	}
	
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event){
		 // Checks the event's own key code, and the superclass handler still runs afterward, so
		 // default Back handling is kept.
		 if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			 callBackbutton(); 
		 }		
		 return super.onKeyUp(keyCode, event);
	 }
	 
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event){
		 return super.dispatchKeyEvent(event);
	 }

					 
	@Override
	protected void onResume(){
		_amanager.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause(){
		_amanager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy(){
		_amanager.onDestroy(this);
		super.onDestroy();
	}

	public void setAdsContainer(int rid){
		_amanager.setAdsContainer(rid);
	}

	public void bindAdsContainer(AdlibAdViewContainer container){
		_amanager.bindAdsContainer(container);
	}

	public void setVersionCheckingListner(AdlibManager.AdlibVersionCheckingListener listner){
		_amanager.setVersionCheckingListner(listner);
	}

	public void hideAds(){
		// avc is set only by showAds; clearing it makes a second call do nothing.
		if(avc != null) {
			_amanager.destroyAdsContainer();
			avc = null;
		}
	}
	
	protected void initAds(){
		AdlibConfig.getInstance().bindPlatform("ADAM", "com.MELRATRO.First.ads.SubAdlibAdViewAdam");
		AdlibConfig.getInstance().bindPlatform("ADMOB", "com.MELRATRO.First.ads.SubAdlibAdViewAdmob");
		AdlibConfig.getInstance().bindPlatform("CAULY", "com.MELRATRO.First.ads.SubAdlibAdViewCauly");
		AdlibConfig.getInstance().bindPlatform("NAVER", "com.MELRATRO.First.ads.SubAdlibAdViewNaverAdPost");
		AdlibConfig.getInstance().bindPlatform("AMAZON", "com.MELRATRO.First.ads.SubAdlibAdViewAmazon");
		AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY");
	}
	
	public int dpToPx(int dp){
		// Adding 0.5 before truncation rounds to the nearest pixel: at density 2.625, 50 dp gives
		// 131.25 + 0.5 = 131.75, so 131.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	} 
	
	public void showAds(){
		
		RelativeLayout r = new RelativeLayout(this);
		LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Adds a full-screen layer above the GL view so the ad can be pinned to its top edge.
		this.addContentView(r, relativeLayoutParams);

		avc = new AdlibAdViewContainer(this);// 생성
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		avc.setLayoutParams(params);

		r.addView(avc);
		_amanager.bindAdsContainer(avc);

	}

	public static void onScreenShot (String wpath){
		Bitmap imageBitmap = BitmapFactory.decodeFile(wpath);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
		// Names look like BSY_yyyyMMdd_HHmmss.png, so two saves in the same second get the same
		// name and the later one overwrites the earlier.
		SimpleDateFormat fileNameDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
		try{
			File copyDir = new File(path);
			if(!copyDir.exists()) {
				copyDir.mkdirs();
				copyDir.createNewFile();
			}
			//파일 복사를 위한 기본 준비를 마친다.
			Calendar Cal = Calendar.getInstance();
			final File f = new File(copyDir, "BSY_"+fileNameDate.format(Cal.getTime()) + ".png");
			FileOutputStream out = new FileOutputStream(f);
			try{
				imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}finally{
				// Closing in finally releases the stream even when compress throws.
				out.close();
			}
			// Scanning happens only after the file is closed, so the scanner reads the complete
			// image.
			scanPhoto(f.getPath());

		}catch(Exception e){
			// Any failure is only logged, and the caller gets no result.
			e.printStackTrace();
		}
	}

	public static void scanPhoto(String path){
		final String imageFileName = path;
		// Connecting is asynchronous, so the scan starts only in onMediaScannerConnected, and the
		// connection is dropped once the scan completes. Each scan keeps its own connection.
		final MediaScannerConnection[] conn = new MediaScannerConnection[1];
		// The one-element array lets the anonymous client reach its own connection, because later
		// scans overwrite msConn.
		conn[0] = msConn = new MediaScannerConnection(getContext(), new MediaScannerConnection.MediaScannerConnectionClient(){
			public void onMediaScannerConnected(){
				conn[0].scanFile(imageFileName, null);
			}
			public void onScanCompleted(String path, Uri uri) {
				conn[0].disconnect();
			}
		});
		msConn.connect();
	}
}
