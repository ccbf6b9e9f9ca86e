/*
 * Wraps the device camera in a SurfaceView. When the surface is created, it opens the camera,
 * stores the camera's picture sizes in PreferenceAccess, applies the saved size and starts the
 * preview; when the surface is destroyed, it stops and releases the camera. takePicture may
 * autofocus first and then calls shoot, whose JPEG callback saves the file, restarts the preview
 * and reports status. mCamera is the shared state: it is non-null only between a successful
 * surfaceCreated and surfaceDestroyed, and changeCameraParameters, takePicture and shoot use it
 * without checking. Status goes to MainActivity's status line when that is the host, and to a
 * toast otherwise.
 */
package com.dalvirio.surya.android.camerashonenfree.obj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.dalvirio.surya.android.camerashonenfree.MainActivity;
import com.dalvirio.surya.android.camerashonenfree.PreferenceAccess;
import com.dalvirio.surya.android.camerashonenfree.R;
import com.dalvirio.surya.android.camerashonenfree.WidgetActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Camera preview of MainActivity and WidgetActivity; takes and saves the photos.
 * Inside WidgetActivity it shoots once by itself and then closes that screen.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Nulled when setPreviewDisplay fails and in surfaceDestroyed; the other methods dereference
	 * it unchecked, so they must run only while the surface exists.
	 */
	private Camera mCamera;
	
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// Older Android versions need this buffer type to show a camera preview; newer ones ignore
		// it.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * カメラを開いてプレビュー開始
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		try {
			// On failure the camera is released and nulled, so surfaceDestroyed skips it; no sizes
			// are stored and no preview starts.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			mCamera.release();
			mCamera = null;
			return;
		}
		
		// The camera's picture sizes are the choices of the pixel size dialog.
		List<Point> list = new ArrayList<Point>();
		for (Camera.Size size : mCamera.getParameters().getSupportedPictureSizes()) {
			list.add(new Point(size.width, size.height));
		}
		// The stored list is replaced each time the surface is created, so the dialog always lists
		// this camera's sizes.
		new PreferenceAccess(getContext()).setPixelSizeArray(list);
		
		// Runs before a widget shot below, so the first widget picture already uses the saved
		// size.
		changeCameraParameters();
		mCamera.startPreview();
		setStatus(R.string.ready);
		
		// The shot starts as soon as the preview runs, with no user action.
		if(getContext() instanceof WidgetActivity){
			takePicture();
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * プレビュー停止、カメラ解放
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mCamera != null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * 保存されたピクセルサイズをカメラに適用
	 */
	public void changeCameraParameters() {
		// Until a size has been chosen (0 * 0) the camera keeps its own size.
		PreferenceAccess pref = new PreferenceAccess(getContext());
		if(pref.getWidth() > 0 && pref.getHeight() > 0){
			Camera.Parameters params = mCamera.getParameters();
			params.setPictureSize(pref.getWidth(), pref.getHeight());
			mCamera.setParameters(params);
		}
	}
	
	/**
	 * 撮影（オートフォーカス有効ならフォーカス後）
	 */
	public void takePicture() {
		if(new PreferenceAccess(getContext()).isAutoFocus()){
			setStatus(getContext() instanceof WidgetActivity ? R.string.focusing_widget : R.string.focusing);
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					// The focus result is ignored: the shot is taken whether success is true or
					// false.
					shoot();
				}
			});
		}else{
			shoot();
		}
	}
	
	private void shoot() {
		setStatus(R.string.photo_taking);
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				setStatus(save(data) ? R.string.save_complete : R.string.save_failure);
				// Android stops the preview after takePicture, so it is restarted here to allow
				// the next shot.
				camera.startPreview();
				if(getContext() instanceof WidgetActivity){
					((Activity)getContext()).finish();
				}
			}
		});
	}
	
	/**
	 * JPEGを画像フォルダに保存し、ギャラリーに登録
	 * @return 保存できたか
	 */
	private boolean save(byte[] data) {
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Locale.US keeps the digits of the name ASCII whatever the device locale is.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		File file = new File(dir, name + ".jpg");
		try {
			// The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream
			// constructor throws and save returns false.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				// Runs even when write throws; an IOException from close is caught below as well.
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
		// Only reached after a successful write; the null MIME types let the scanner go by the
		// .jpg extension.
		MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, null, null);
		return true;
	}
	
	/**
	 * ステータス表示（MainActivityではステータス行、それ以外はトースト）
	 */
	private void setStatus(int resId) {
		String status = getContext().getString(resId);
		if(getContext() instanceof MainActivity){
			((MainActivity)getContext()).setStatus(status);
		}else{
			// Every other host, such as WidgetActivity, gets a short toast.
			Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
		}
	}
}
