/*
 * Reads and writes the app's settings in the default SharedPreferences: the autofocus flag, the
 * icon index, the chosen width and height, and the list of offered pixel sizes. Each setter
 * commits at once, and each getter supplies a default when its key is missing.
 */
package com.dalvirio.surya.android.camerashonenfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 設定を読み書きする際に便利
 */
public class PreferenceAccess {

	private static final String AUTOFOCUS = "autofocus";
	private static final String APPEARENCE = "appearence";
	private static final String PIXEL_SIZE = "pixel_size";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private SharedPreferences preference;
	
	/**
	 * コンストラクタ
	 * getDefaultシェアードプリファレンスをプロパティにセット
	 * @param context
	 */
	public PreferenceAccess(Context context) {
		preference = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * アイコンセット取得
	 * @return
	 */
	public int getAppearence(){
		// Defaults to Config.ICON_DEFAULT, index 0, when nothing has been chosen.
		return preference.getInt(APPEARENCE, Config.ICON_DEFAULT);
	}
	
	/**
	 * アイコンセット設定
	 */
	public void setAppearence(int appearence){
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(APPEARENCE, appearence);
		editor.commit();
	}
	
	/**
	 * オートフォーカス有効/無効の取得
	 * @return
	 */
	public boolean isAutoFocus(){
		return preference.getBoolean(AUTOFOCUS, true);
	}
	
	/**
	 * オートフォーカス有効/無効の設定
	 * @param isEnable
	 */
	public void setAutoFocus(boolean isEnable){
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(AUTOFOCUS, isEnable);
		editor.commit();
	}
	
	/**
	 * 有効な画素数の配列取得
	 * @return
	 */
	public List<Point> getPixelSizeArray(){
		List<Point> list = new ArrayList<Point>();
		// A missing key reads as the empty string, which yields the single placeholder size 0 * 0
		// instead of an empty list.
		String pixelSizeString = preference.getString(PIXEL_SIZE, "");
		
		// 初期値なし処理
		if("".equals(pixelSizeString)){
			list.add(new Point(0,0));
		}else{
			String[] values = pixelSizeString.split(",");
			// Values are read in pairs as x then y, so the stored string must hold an even count
			// of integers; a non-numeric part makes Integer.valueOf throw.
			for (int i = 0; i < values.length; i+=2) {
				list.add(new Point(
						Integer.valueOf(values[i]), Integer.valueOf(values[i+1])
				));
			}
		}
		
		return list;
	}
	
	/**
	 * ピクセルの有効サイズリストをセット
	 * @param list
	 */
	public void setPixelSizeArray(List<Point> list){
		// Writes x,y, for each point, leaving a trailing comma; split in getPixelSizeArray drops
		// the trailing empty string, so [(640,480),(320,240)] becomes 640,480,320,240, and reads
		// back as the same two points.
		StringBuilder sb = new StringBuilder("");
		for (Point point : list) {
			sb.append(point.x).append(",").append(point.y).append(",");
		}
		String pixelSizeString = sb.toString();
		
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(PIXEL_SIZE, pixelSizeString);
		editor.commit();
	}
	
	/**
	 * ピクセルサイズ（横）を取得
	 */
	public int getWidth(){
		return preference.getInt(WIDTH, 0);
	}
	
	public void setWidth(int width){
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(WIDTH, width);
		editor.commit();
	}
	
	/**
	 * ピクセルサイズ（縦）を取得
	 */
	public int getHeight(){
		return preference.getInt(HEIGHT, 0);
	}
	
	public void setHeight(int height){
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(HEIGHT, height);
		editor.commit();
	}
}
