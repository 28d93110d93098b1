/*
 * Holds one lazily created LocalFile and the Context passed to setContext; mContext stays null
 * until setContext is called, so any use of it depends on that call coming first.
 */
package jp.co.welrefen.chikichikiderby;

import android.content.Context;

/**
 * ローカル保存ファイル関連クラス。
 */
public class LocalFile {

	private static LocalFile mInstance = null; // 単一クラス

	private Context mContext = null;

	public static LocalFile getInstance() {
		if (mInstance == null) {
			mInstance = new LocalFile();
		}

		return mInstance;
	}

	/**
	 * コンテキストの設定。
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		mContext = context;
	}
}
