/*
 * Handwriting pad for dictation: touch events build a smoothed stroke path and, once the
 * recognizer loads, short x,y pairs that WWHandWrite recognizes after each stroke. onDraw copies
 * the first candidate into result and repaints the path into bitmap_tmp. The WriteFinished methods
 * scale that bitmap, cache it and hand it on before clearing the pad. The context and recognizer
 * buffers are static, so all instances share them.
 */
package com.belvatia.listenandhw;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.belvatia.GPUtils.ACache;
import com.belvatia.activity.R;
import com.belvatia.ui.activity.dictation.DictationInterface.DictationWorkActivityInterface;
import com.belvatia.ui.activity.dictation.DictationWorkActivity;
import com.wwengine.hw.WWHandWrite;

import java.io.InputStream;

/**
* @ClassName: SelfAbsoluteLayout 
* 文件描述: 手写输入区域
*/
public class SelfAbsoluteLayout extends AbsoluteLayout {
	private DictationWorkActivityInterface dictationWorkActivityInterface;
	private static final String TAG = SelfAbsoluteLayout.class.getSimpleName();
	private static Context mContext;
	private static int mFontSize;
	private Paint mPaint, mPaintText;
	private Path mPath;
	private float mX, mY;
	/**
	 * Minimum move in pixels on either axis before the path grows; smaller moves are still
	 * recorded for recognition.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private static final int DELAY_TIME = 1500;
	private static char[] mResult1 = null;
	/**
	 * Flat x,y shorts of all strokes since the last reset; mCount is the next free index.
	 */
	private static short[] mTracks = null;
	private static int mCount = 0;

	public Bitmap bitmap_tmp;

	public char result;

	public Canvas canvas2;

	private ACache mCache;

	public SelfAbsoluteLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * mFontSize is read before init because init sizes the red text paint from it.
	 */
	public SelfAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mFontSize = context.getResources().getDimensionPixelSize(
				R.dimen.font_size);
		mContext.getApplicationInfo();
		mCache = ACache.get(mContext);
		init();
		hw_init();
	}

	public void setCallBack(DictationWorkActivityInterface dictationWorkActivityInterface) {
		this.dictationWorkActivityInterface = dictationWorkActivityInterface;
	}


	/**
	 * Buffers are allocated only when the hwdata.bin asset loads and hwInit returns 0; while
	 * mTracks stays null, the touch handlers draw without recording or recognizing.
	 */
	private void hw_init() {
		byte[] bin = readData(mContext.getAssets(), "hwdata.bin");
		if (null != bin) {
			WWHandWrite.apkBinding(mContext);
			if (WWHandWrite.hwInit(bin, 0) == 0) {
				mResult1 = new char[256];
				mTracks = new short[1024];
				mCount = 0;
			}
		}
	}

	/**
	 * WriteFinished calls this to clear the pad: the new Path drops every stroke and the paints
	 * are rebuilt.
	 */
	@SuppressWarnings("deprecation")
	public void init() {
		Drawable bg = getResources().getDrawable(R.drawable.dictation_write);
		setBackgroundDrawable(bg);

		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(getResources().getColor(R.color.black));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12);
		mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintText.setColor(Color.RED);
		mPaintText.setTextSize(mFontSize); 
		mPaintText.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!DictationWorkActivity.isFinished){
			canvas.drawPath(mPath, mPaint);
			// Picks up the first candidate that recognize wrote, since touch_up is followed by
			// invalidate; without the recognizer it is '\0'.
			result = mResult1 != null ? mResult1[0] : '\0';
			/* 将路径绘制到新的bitmap_tmp中 */
			bitmap_tmp = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_4444);
			canvas2 = new Canvas(bitmap_tmp);
			canvas2.drawPath(mPath,mPaint);
		}else{
			// After dictation ends, the last snapshot replaces the live path; it needs an earlier
			// unfinished draw to have made bitmap_tmp.
			canvas.drawBitmap(bitmap_tmp, 0, 0, null);
		}
	}

	private void touch_start(float x, float y) {
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		if (null == mTracks)
			return;
		if (mCount <= 1023) {
			mTracks[mCount++] = (short) x;
			mTracks[mCount++] = (short) y;
		} else if (mCount >= 1024) {
			mTracks[1023] = (short) x;
			mTracks[1023] = (short) y;
		}
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Example: anchor (10,10) and touch (20,14) give dx 10, adding a curve with control
		// (10,10) ending at midpoint (15,12), and the anchor moves to (20,14); a next touch at
		// (21,12) moves under 4 on both axes and leaves the path unchanged.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}  
			// Runs even when the path did not move, so every sample is recorded.
			if (null == mTracks)
				return;
			if (mCount <= 1023) {
				mTracks[mCount++] = (short) x;
				mTracks[mCount++] = (short) y;
			} else if (mCount >= 1024) {
				mTracks[1023] = (short) x;
				mTracks[1023] = (short) y;
			}
	}
	/**
	 * Ends the stroke at the last anchor, appends the pair (-1, 0) after its points and recognizes
	 * everything recorded so far.
	 */
	private void touch_up() {
		mPath.lineTo(mX, mY);
		if (null == mTracks)
			return;
		try {
			mTracks[mCount++] = (short) -1;
			mTracks[mCount++] = (short) 0;
		} catch (Exception e) {
			// With no room for the pair, mCount returns to 0 and later strokes are written from
			// the front.
			mCount = 0;
		}
		recognize();
	}

	private void recognize() {
		int countTemp = mCount;
		// Works on a copy so the (-1, -1) pair below stays out of mTracks and the next stroke
		// appends at mCount; if the copy is full, the pair goes to its first two slots.
		short[] mTracksTemp = mTracks.clone();
		try {
			mTracksTemp[countTemp++] = (short) -1;
			mTracksTemp[countTemp++] = (short) -1;
		} catch (Exception e) {
			countTemp = 0;
			mTracksTemp[countTemp++] = (short) -1;
			mTracksTemp[countTemp++] = (short) -1;
		}
		WWHandWrite.hwRecognize(mTracksTemp, mResult1, 10, 0xFFFF);
	}

	/**
	 * Replacing the result array makes result read '\0' on the next draw.
	 */
	public void reset_recognize() {
		mCount = 0;
		mResult1 = new char[256];
		mPath.reset();
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		if(!DictationWorkActivity.isFinished){
		}
		return true;
	}
	
	/**
	 * 写字完成后保存当前的图片
	 */
	public void WriteFinished() {
		// Scales the snapshot to 200 by 200, caches it under "bitma_tmp" plus
		// HwActivity.currentWord plus position, and passes it to HwActivity.setBitmap with result.
		Bitmap bitmap_tmp2 = Bitmap.createScaledBitmap(bitmap_tmp, 200, 200, true);
		// For countMax 2 to 4 the pad is kept only when every slot before the last is written, the
		// last is not, and isWriteInOrder is set; otherwise it is cleared. Case 1 never clears,
		// and other values do nothing.
		switch (HwActivity.countMax) {
		case 1:
			int position2 = HwActivity.getCurrentPosition();
			mCache.put("bitma_tmp"+HwActivity.currentWord+position2,bitmap_tmp2 );  
			HwActivity.setBitmap(bitmap_tmp2, position2, result);
			break;
		case 2:
			if(HwActivity.isWriten[0]&&!HwActivity.isWriten[1]&&HwActivity.isWriteInOrder){
				int position3_1 = HwActivity.getCurrentPosition();
				mCache.put("bitma_tmp"+HwActivity.currentWord+position3_1,bitmap_tmp2 );
				HwActivity.setBitmap(bitmap_tmp2, position3_1, result);
			}else{    //保存后清除书写区域
				int position3_2 = HwActivity.getCurrentPosition();
				mCache.put("bitma_tmp"+HwActivity.currentWord+position3_2,bitmap_tmp2 );
				HwActivity.setBitmap(bitmap_tmp2, position3_2, result);
				init();
				reset_recognize();
			}
			break;
		case 3:
			if(HwActivity.isWriten[0]&&HwActivity.isWriten[1]&&!HwActivity.isWriten[2]&&HwActivity.isWriteInOrder){
				int position4_1 = HwActivity.getCurrentPosition();
				mCache.put("bitma_tmp"+HwActivity.currentWord+position4_1,bitmap_tmp2 );  
				HwActivity.setBitmap(bitmap_tmp2, position4_1, result);
			}else{
				int position4_2 = HwActivity.getCurrentPosition();
				mCache.put("bitma_tmp"+HwActivity.currentWord+position4_2,bitmap_tmp2 );
				HwActivity.setBitmap(bitmap_tmp2, position4_2, result);
				init();
				reset_recognize();
			}
			break;
		case 4:
			if(HwActivity.isWriten[0]&&HwActivity.isWriten[1]&&HwActivity.isWriten[2]&&!HwActivity.isWriten[3]&&HwActivity.isWriteInOrder){
				int position5_1 = HwActivity.getCurrentPosition();
				mCache.put("bitma_tmp"+HwActivity.currentWord+position5_1,bitmap_tmp2 );  
				HwActivity.setBitmap(bitmap_tmp2, position5_1, result);
			}else{
				int position5_2 = HwActivity.getCurrentPosition();
				mCache.put("bitma_tmp"+HwActivity.currentWord+position5_2,bitmap_tmp2 );
				HwActivity.setBitmap(bitmap_tmp2, position5_2, result);
				init();
				reset_recognize();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 保存写好的图片并交给回调
	 * @param word 要寫的詞
	 * @param position 寫圖片的位置
	 * @param isWritten 未使用
	 */
	public void WriteFinished(String word, int position, boolean []isWritten) {
		// Driven by DictationWorkActivity.charCount and delivered through the callback from
		// setCallBack, which must be set first; the cache key is "bitmap_image" plus word plus
		// position.
		Bitmap bitmap = Bitmap.createScaledBitmap(bitmap_tmp, 200, 200, true);
		  // One character keeps the pad; 2 to 4 clear it after saving; other counts neither save
		  // nor clear.
		  switch (DictationWorkActivity.charCount) {
		case 1:
			mCache.put("bitmap_image"+word+position,   bitmap);
			dictationWorkActivityInterface.setBitmap(bitmap, position, result);
			break;
		case 2:
			mCache.put("bitmap_image"+word+position,   bitmap);
			dictationWorkActivityInterface.setBitmap(bitmap, position, result);
					init();
					reset_recognize();
			break;
		case 3:
			mCache.put("bitmap_image"+word+position,   bitmap);
			dictationWorkActivityInterface.setBitmap(bitmap, position, result);
				init();
				reset_recognize();
			break;
		case 4:
			mCache.put("bitmap_image"+word+position,   bitmap);
			dictationWorkActivityInterface.setBitmap(bitmap, position, result);
				init();
				reset_recognize();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns null when the asset cannot be opened, reports no bytes, hits end of stream or
	 * throws.
	 */
	private static byte[] readData(AssetManager am, String name) {
		byte[] b = null;
		InputStream is = null;
		try {
			is = am.open(name);
			if (null == is)
				return null;
			int len = is.available();
			if (len <= 0)
				return null;

			b = new byte[len];
			if (null == b)
				return null;
			if (-1 == is.read(b, 0, len))
				return null;

			is.close();
		} catch (Exception e) {
			return null;
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return b;
	}
}
