/*
 * Runs the main camera screen: it shows current settings from PreferenceAccess, wires each setting
 * row to a choice dialog, and sends take-photo clicks to the CameraPreview view. Each dialog
 * callback writes its choice through a fresh PreferenceAccess and then updates the matching
 * TextView. The pixel-size choice also asks the preview to change its camera parameters, and the
 * icon choice pushes a new image to the widgets of WidgetCameraProvider. mIconName is filled in
 * onCreate and shares positions with Config.mImageResId. The screen is kept on only between
 * onResume and onPause.
 */
package com.dalvirio.surya.android.camerashonenfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dalvirio.surya.android.camerashonenfree.obj.CameraPreview;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Holds the activity as a Context so the anonymous listeners can build dialogs, preferences
	 * and toasts without qualifying the outer this.
	 */
	private Context mThis;
	/**
	 * Filled from R.array.validity; entry 0 is used as the enabled label and entry 1 as the
	 * disabled label, both here and in the autofocus dialog.
	 */
	private String[] mValidityStr;
	/**
	 * Static and filled in onCreate; position i labels the icon at Config.mImageResId[i], and the
	 * stored appearance index reads from it directly.
	 */
	public static String[] mIconName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		setContentView(R.layout.main);
		mValidityStr = getResources().getStringArray(R.array.validity);
		mIconName = getResources().getStringArray(R.array.icon_name);
		
		// 初期表示
		PreferenceAccess pref = new PreferenceAccess(mThis);
		
		// オートフォーカス
		TextView tvAutoFocus = (TextView)findViewById(R.id.textview_autofocus);
		// isAutoFocus returns true when nothing is stored yet, so a fresh install shows the
		// enabled label.
		if(pref.isAutoFocus()){
			tvAutoFocus.setText(mValidityStr[0]);
		}else{
			tvAutoFocus.setText(mValidityStr[1]);
		}
		
		// アイコン
		TextView tvAppearence = (TextView)findViewById(R.id.textview_appearence);
		// The stored appearance index, 0 by default, is used directly as an array index, so it
		// must stay below the length of the icon_name array.
		tvAppearence.setText(mIconName[pref.getAppearence()]);
		
		// リスナセット
		findViewById(R.id.setting_pixelsize).setOnClickListener(showPixelSizeDialog);
		findViewById(R.id.setting_autofocus).setOnClickListener(showAutoFocusDialog);
		findViewById(R.id.setting_appearence).setOnClickListener(showAppearenceDialog);
        
		findViewById(R.id.button_takephoto).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CameraPreview preview = (CameraPreview)findViewById(R.id.preview);
				preview.takePicture();
			}
		});
        
        findViewById(R.id.button_gallery).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                
                intent.setType("image/*");
                startActivity(intent);
            }
        });
        
        findViewById(R.id.button_info).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder adb = 
                    new AlertDialog.Builder(mThis)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.explain)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNeutralButton(R.string.mailto,
                                        new DialogInterface.OnClickListener() {
                        // Builds an email addressed to one fixed recipient; the message/rfc822
                        // type and createChooser let the user pick an email client.
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            String[] to = {"contact@example.com"};
                            
                            intent.putExtra(Intent.EXTRA_EMAIL, to);
                            intent.putExtra(Intent.EXTRA_TEXT
                                            ,"\n\n\n--\n"+getString(R.string.app_name));
                            intent.putExtra(Intent.EXTRA_SUBJECT
                                            , getString(R.string.email_subject));
                            intent.setType("message/rfc822");
                            startActivity(Intent.createChooser(intent
                                                            , getString(R.string.choose_email_client)));
                        }
                    });
                adb.create().show();
            }
        });
		
		AdView adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	/**
	 * ステータス更新
	 * @param status
	 */
	public void setStatus(String status){
		// Besides showing the status text, rereads width and height from preferences; with nothing
		// stored both read 0, giving 0 * 0.
		TextView tv = (TextView)findViewById(R.id.takephoto_detail);
		tv.setText(status);
		
		PreferenceAccess pref = new PreferenceAccess(mThis);
		int width = pref.getWidth();
		int height = pref.getHeight();
		TextView tvPixelSize = (TextView)findViewById(R.id.textview_pixelsize);
		tvPixelSize.setText(width + " * " + height);
	}
	
	/**
	 * 再開
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen awake only while the activity is in front; onPause clears the same
		// flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	}
	
	/**
	 * 停止
	 */
	@Override
	protected void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * ピクセルサイズを選択ダイアログ
	 * ボタンオンリスナ
	 */
	private OnClickListener showPixelSizeDialog = new OnClickListener() {
		
		// Offers the sizes stored by setPixelSizeArray as width * height labels; if none were
		// stored, the list holds the single entry 0 * 0.
		public void onClick(View v) {
			// アクセスするオブジェクトの準備
	        PreferenceAccess pref = new PreferenceAccess(mThis);
	        
	        // データ準備
	        final List<Point> list = pref.getPixelSizeArray();
	        
	        // 配列化
	        String[] select = new String[list.size()];
	        for (int i = 0; i < list.size(); i++) {
				Point point = list.get(i);
				select[i] = new StringBuilder().append(point.x).append(" * ").append(point.y).toString();
			}
	        
	        new AlertDialog.Builder(mThis)
	        .setItems(select, new DialogInterface.OnClickListener()  {
	        	public void onClick(DialogInterface dialog, int which) {
	        		// 決定されたものを保存
	        		int width = list.get(which).x;
	        		int height = list.get(which).y;
	        		PreferenceAccess pref = new PreferenceAccess(mThis);
	        		// Rejects sizes above MAX_PIXEL (640 * 600 = 384000 pixels): 640 * 480 =
	        		// 307200 is saved, while 800 * 600 = 480000 only shows the alert toast and
	        		// leaves the stored size unchanged.
	        		if(width * height > MAX_PIXEL){
	        			// 使えないサイズ
	        			showAlertToast(R.string.alert_pixelsize);
	        		}else{
	        			pref.setWidth(width);
	        			pref.setHeight(height);
	        			
	        			TextView tvPixelSize = (TextView)findViewById(R.id.textview_pixelsize);
	        			tvPixelSize.setText(new StringBuilder().append(width).append(" * ").append(height).toString());
	        			
	        			// カメラパラメータの変更
	        			CameraPreview preview = (CameraPreview)findViewById(R.id.preview);
	        			// Width and height are committed before the preview is asked to change its
	        			// camera parameters.
	        			preview.changeCameraParameters();
	        		}
	        	}
			}).show();
		}
	};
	
	/**
	 * オートフォーカスを選択ダイアログ
	 * ボタンオンリスナ
	 */
	private OnClickListener showAutoFocusDialog = new OnClickListener() {
		
		public void onClick(View v) {
			new AlertDialog.Builder(mThis).setTitle(R.string.autofocus)
	    	.setItems(mValidityStr, new DialogInterface.OnClickListener()  {
	    		public void onClick(DialogInterface dialog, int which) {
	    			PreferenceAccess pref = new PreferenceAccess(mThis);
	    			// Only choice 0 writes a value; choice 1 shows the alert toast and leaves the
	    			// stored autofocus setting as it was.
	    			switch (which) {
					case 0: // 有効
						pref.setAutoFocus(true);
						break;
						
					case 1: // 無効
						showAlertToast(R.string.alert_autofocus);
						break;
					}
	    		}
			}).show();
		}
	};
	
	/**
	 * アイコンを選択ダイアログ
	 * ボタンオンリスナ
	 */
	private OnClickListener showAppearenceDialog = new OnClickListener() {
		
		public void onClick(View v) {
			// データ準備
			final List<IconData> list = new ArrayList<IconData>();
	        // Builds one row per entry of Config.mImageResId, so mIconName needs at least as many
	        // entries, four here.
	        for (int i = 0; i < Config.mImageResId.length; i++) {
				list.add(new IconData(Config.mImageResId[i], mIconName[i]));
			}
			
			final ListAdapter adapter = new IconAdapter(mThis, R.layout.row_icon, list);
			
			new AlertDialog.Builder(mThis)
	        .setTitle(R.string.dialogtitle_chooseicon)
	        .setAdapter(adapter, new DialogInterface.OnClickListener()  {
	        	// Because the list follows Config.mImageResId order, the clicked position is
	        	// itself the appearance index that is stored and that WidgetCameraProvider later
	        	// looks up.
	        	public void onClick(DialogInterface dialog, int which) {
	        		// 決定されたアイコンセット文字列
	        		IconData iconData = list.get(which);
	        		String iconLabel = iconData.getLabel();
	        		
	        		// TextViewの表示変更
	        		TextView tvAppearence = (TextView)findViewById(R.id.textview_appearence);
	        		tvAppearence.setText(iconLabel);
	        		
	        		// 決定されたアイコンセットIDを保存
	        		PreferenceAccess pref = new PreferenceAccess(mThis);
	        		pref.setAppearence(which);
	        		
	        		// 決定されたアイコンを適用
	        		int resId = iconData.getResId();
	        		// Updates every widget of WidgetCameraProvider at once through its
	        		// ComponentName, so placed widgets show the new icon without waiting for
	        		// onUpdate.
	        		AppWidgetManager awm = AppWidgetManager.getInstance(mThis);
			        ComponentName cn = new ComponentName(mThis, WidgetCameraProvider.class);
			        RemoteViews rv = new RemoteViews(mThis.getPackageName(), R.layout.widgetlayout);
			        rv.setImageViewResource(R.id.image_view, resId);
			        awm.updateAppWidget(cn, rv);
	        	}
	        }).show();
		}
	};
	
	/**
	 * アイコンリスト用アダプタ
	 *
	 */
	private class IconAdapter extends ArrayAdapter<IconData> {
		
		/**
		 * Keeps its own reference to the rows so getView can read the IconData for a position.
		 */
		private List<IconData> list;
		private LayoutInflater inflater;
		
		public IconAdapter(Context context, int resourceId, List<IconData> list) {
			super(context, resourceId, list);
			
			this.list = list;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// Reuses a recycled row when the list hands one in, inflating row_icon only when
			// convertView is null.
			if(v == null){
				v = inflater.inflate(R.layout.row_icon, null);
			}
			
			IconData iconData = list.get(position);
			ImageView iv = (ImageView)v.findViewById(R.id.row_imageview);
			TextView tv = (TextView)v.findViewById(R.id.row_textview);
			iv.setImageResource(iconData.getResId());
			tv.setText(iconData.getLabel());
			
			return v;
		}
	};
	
	/**
	 * アイコンリスト用クラス
	 *
	 */
	private class IconData {
		/**
		 * Pairs a drawable id with its display label for one row of the icon dialog.
		 */
		private int resId;
		private String label;
		
		public IconData(int resId, String label) {
			this.resId = resId;
			this.label = label;
		}
		
		public int getResId() {
			return resId;
		}
		
		public String getLabel() {
			return label;
		}
	}
	
	/**
	 * アラート用トースト表示
	 * @param resId
	 */
	private void showAlertToast(int resId){
		// Builds a long toast from the custom toast layout, setting the text of toast_textview to
		// the given string resource.
		View inflateView = LayoutInflater.from(mThis).inflate(R.layout.toast, null);
		TextView tvToast = (TextView)inflateView.findViewById(R.id.toast_textview);
		tvToast.setText(getString(resId));
		Toast toast = new Toast(mThis);
		toast.setView(inflateView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * 最大ピクセルサイズ
	 */
	private static final int MAX_PIXEL = 640 * 600;
}
