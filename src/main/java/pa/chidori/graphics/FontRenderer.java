package pa.chidori.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * 文字描画クラス。
 */
public class FontRenderer {

	public class FontImage {
		public Bitmap data; // 文字を描画した画像データ
		public int width; // 画像の幅(2のべき乗)
		public int height; // 画像の高さ(2のべき乗)
		public int textWidth; // 画像内の実際の文字行列のサイズ
		public int textHeight;// 画像内の実際の文字行列のサイズ
		public int index; // テクスチャのときの識別番号
	}

	private static FontRenderer mInstance = null; // 単一クラス

	final private int Family_Default = 0; // デフォルトフォント。
	final private int Family_Serif = 1; // セリフ書体。明朝体等。
	final private int Family_SansSerif = 2; // サンセリフ書体。ゴシック体等。
	final private int Family_Monospace = 3; // 等幅フォント。

	private Context mContext = null;
	private static int mFontIndex = 0;

	public static FontRenderer getInstance() {
		if (mInstance == null) {
			mInstance = new FontRenderer();
		}

		return mInstance;
	}

	/**
	 * コンストラクタ
	 */
	public FontRenderer() {
	}

	/**
	 * コンテキストの設定。
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 文字を描画。
	 * 
	 * @param text
	 *            描画文字。
	 * @param size
	 *            フォントサイズ。
	 * @param family
	 *            フォントファミリ。
	 * @param colorARGB
	 *            色 (ARGB)。
	 * @param strokeWidth
	 *            縁取りの幅。0の場合は縁取りなし。
	 * @param strokeColorARGB
	 *            縁取りの色。
	 * @param maxWidth
	 *            改行を設定する幅(px)。
	 * @param fontpath
	 *            フォントファイルパス。
	 * @return FontImage クラス。
	 */
	public FontImage create(String text, int size, int family, int colorARGB,
			int strokeWidth, int strokeColorARGB, int maxWidth, String fontpath) {
		FontImage ret = new FontImage();
		// The index comes from a static counter shared by every caller and goes up by one on each
		// create call.
		ret.index = mFontIndex;
		++mFontIndex;

		// フォント初期化。
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// This colour is only a placeholder; the stroke and fill passes each set their own colour
		// before drawing.
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		paint.setStrokeWidth(strokeWidth);

		// ファミリの設定。
		if (!fontpath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
					fontpath);
			paint.setTypeface(typeface);
		} else {
			switch (family) {
			case Family_SansSerif: // サンセリフ書体。ゴシック体等。
				paint.setTypeface(Typeface.SANS_SERIF);
				break;
			case Family_Serif: // セリフ書体。明朝体等。
				paint.setTypeface(Typeface.SERIF);
				break;
			case Family_Monospace: // 等幅フォント。
				paint.setTypeface(Typeface.MONOSPACE);
				break;
			default: // デフォルトフォント。
				break;
			}
		}

		// テキストサイズ。
		FontMetrics fontMetrics = paint.getFontMetrics();
		// Line pitch is the size of ascent plus descent. For example, an ascent of -28 and a
		// descent of 7 give 35 px.
		float font_height = Math.abs(fontMetrics.ascent)
				+ Math.abs(fontMetrics.descent);
		int line_num = 0; // ライン数。
		float width = 0.0f;
		float height = 0.0f;

		// 改行コードで区切った行を調べる。
		String[] lines = text.split("\n");
		// 描画行列。
		ArrayList<String> array = new ArrayList<String>();

		// 画像サイズ、描画行列の確定。
		for (int i = 0; i < lines.length; ++i) {
			int start = 0;
			int end = 0;

			// この行での文字列幅。
			float line_width = paint.measureText(lines[i]);
			// The line is wrapped one character at a time. When a prefix first exceeds maxWidth,
			// the text before that character becomes a row, and the next row starts at that
			// character.
			if (line_width > maxWidth) {
				// 指定幅に達するまで。
				int maxLen = lines[i].length();
				for (int j = 0; j < maxLen; ++j) {
					end = j;
					float total_width = paint.measureText(lines[i].substring(
							start, end + 1));
					if (total_width > maxWidth) {
						array.add(lines[i].substring(start, end));
						// この行の幅(はみ出した文字は次の行)。
						float row_width = paint.measureText(lines[i].substring(start, end));
						// 次の行へ。
						start = end;

						if (row_width > width) {
							width = row_width;
						}
						height += font_height;
						++line_num;
					}
				}

				// 最後まで達しているはず。
				end = maxLen;
			} else {
				// そのまま改行しても問題無い場合。
				end = lines[i].length();
			}

			// この行での文字列幅。
			float line_width2 = paint.measureText(lines[i].substring(start,
					end));

			// The remaining text is always added, so an empty line still takes a row of
			// font_height with zero width.
			array.add(lines[i].substring(start, end));

			if (line_width2 > width) {
				width = line_width2;
			}
			height += font_height;
			++line_num;
		}

		// 画像サイズ(2のべき乗に切り上げる)。
		ret.textWidth = (int) Math.ceil(width);
		ret.textHeight = (int) Math.ceil(height);
		// The bitmap is made to power-of-two sizes, and textWidth and textHeight keep the area
		// that actually holds text.
		ret.width = roundUpPowerOfTwo(ret.textWidth);
		ret.height = roundUpPowerOfTwo(ret.textHeight);

		// ビットマップの生成。
		ret.data = Bitmap.createBitmap(ret.width, ret.height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret.data);

		// 縁取りがある場合は縁のみを描画する。
		if (strokeWidth != 0) {
			// The outline is drawn before the fill, so the fill covers its inner half and only the
			// outer edge shows.
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColorARGB);
			paint.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < line_num; ++i) {
				// Each baseline sits at the ascent minus 2 px, and every later row moves down by
				// font_height.
				float yoffset = Math.abs(fontMetrics.ascent) - 2 + (i)
						* font_height;
				canvas.drawText(array.get(i), 0.0f, yoffset, paint);
			}
		}

		// 描画。
		paint.setColor(colorARGB);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < line_num; ++i) {
			float yoffset = Math.abs(fontMetrics.ascent) - 2 + (i) * font_height;
			canvas.drawText(array.get(i), 0.0f, yoffset, paint);
		}

		return ret;
	}

	/**
	 * フォントの解放。
	 * 
	 * @param fontimage
	 */
	public void release(FontImage fontimage) {
		// This only drops the bitmap reference and resets the fields; the bitmap is not recycled
		// here.
		fontimage.data = null;
		fontimage.width = 0;
		fontimage.height = 0;
		fontimage.textWidth = 0;
		fontimage.textHeight = 0;
		fontimage.index = 0;
	}

	/**
	 * Rounds up to the next power of two by copying the highest set bit into every lower bit. For
	 * example, 100 becomes 99, then 127, then 128. An exact power stays as it is, so 64 gives 64,
	 * and 0 gives 1, the smallest power of two, so an empty text still gets a bitmap.
	 */
	public int roundUpPowerOfTwo(int x) {
		x = Math.max(x, 1) - 1;
		x |= (x >> 1);
		x |= (x >> 2);
		x |= (x >> 4);
		x |= (x >> 8);
		x |= (x >> 16);
		return x + 1;
	}
}
