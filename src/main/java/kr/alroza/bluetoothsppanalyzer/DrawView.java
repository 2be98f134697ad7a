/*
 * Draws a scrolling grid of bytes, one byte per fixed-width cell, with each row split into an
 * upper half for direction 0 and a lower half for direction 1. put appends (direction, byte) pairs
 * to a flat char array and drops whole oldest rows once the grid is full. onSizeChanged derives
 * the grid size from the view size, and onDraw walks the pairs row by row. Printable ASCII is
 * drawn as a character unless hex mode is on; otherwise the two hex digits are stacked in the
 * cell.
 */
package kr.alroza.bluetoothsppanalyzer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

public class DrawView extends View {
	
	public boolean getHexMode() {
		return mHexMode;
	}

	/**
	 * Invalidating makes onDraw re-render every stored byte in the new mode; the stored data
	 * itself is unchanged.
	 */
	public void setHexMode(boolean b) {
		mHexMode = b;
		invalidate();
	}

	Paint	mPaint = new Paint();
	
	/**
	 * Cell width in pixels, also used as the hex digit text size; with the row height it sets the
	 * grid, e.g. a 700 by 800 view gives 50 cells by 10 rows.
	 */
	final int mCharWidth = 14;
	final int mLineHeight = 80;
	int mWidth;
	int mHeight;

	int mLineChCnt ;
	int mLineCount ;
	
	private boolean mHexMode = false;

	// pairs of (direction, byte value)
	char [] mData = new char[2000];
	int mDataLen = 0;

	public void clear() {
		mDataLen = 0;
		invalidate();
	}
	
	
	/**
	 * io must be 0 or 1 because onDraw uses it to index a two-color array; the return value is the
	 * number of stored pairs.
	 */
	public int put(int io, int data) {
		// when the screen is full, drop the oldest line
		while (mDataLen >= mLineCount * mLineChCnt) {
			mDataLen -= mLineChCnt ;
			// With 50 cells per row and 10 rows: at 500 pairs the count drops to 450 and the 900
			// chars from index 100 shift to the front.
			System.arraycopy(mData, mLineChCnt * 2, mData, 0, mDataLen * 2);
		}

		mData[mDataLen * 2] = (char)io;
		mData[mDataLen * 2 + 1] = (char)data;
		++mDataLen;
		return mDataLen;
	}
	
    public DrawView(Context ctx, AttributeSet attrs, int defStyles) {
        super(ctx, attrs, defStyles);
    }
    

    public DrawView(Context ctx, AttributeSet attrs) {
    	this(ctx, attrs, 0);
    }


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i("DrawView", "w(" + w + ") h(" + h + ")");
		mWidth = w;
		mHeight = h;
		mLineChCnt = w / mCharWidth;
		mLineCount = h / mLineHeight;
		// the buffer holds at least one pair per cell
		mData = Arrays.copyOf(mData, Math.max(mData.length, mLineChCnt * mLineCount * 2));
		super.onSizeChanged(w, h, oldw, oldh);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.LTGRAY);

		// draw line
		int y = mLineHeight / 2;
        // A line through the middle of each row divides the direction 0 half from the direction 1
        // half; with 80 pixel rows these sit at y 40, 120 and so on.
        for (int i = 0; i < mLineCount; ++i) {
            canvas.drawLine(0, y, mWidth, y, mPaint);
            y += mLineHeight;
        }

        // draw row separators
		y = mLineHeight;
		for (int i = 0; i < mLineCount; ++i) {
            canvas.drawRect(0, y - 1, mWidth, y + 1, mPaint);
            y += mLineHeight;
		}
		
		mPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
		int row = 0;
		int col = 0;
		
		int [] clrs = new int [] {Color.WHITE, Color.YELLOW};
		char [] cdata = new char [1];
	    for (int i = 0; i < mDataLen; ++i) {
	    	int updn = mData[i * 2];
	    	mPaint.setColor(clrs[updn]);
	    	cdata[0] = mData[i * 2 + 1];
	    	// Bytes outside 32 to 126 always go to hex, drawn in cyan unless hex mode is on, in
	    	// which case the direction color stays.
	    	if (mHexMode || !(cdata[0] >= 32 && cdata[0] <= 126)) {
	    		if (!mHexMode) {
	    			mPaint.setColor(Color.CYAN);
	    		}
	    		char [] chs = String.format("%02X", (int)cdata[0]).toCharArray();
	    		mPaint.setTextSize(mCharWidth);
	    		// The first digit sits above the second: y 26 and 38 place direction 0 in the
	    		// upper half, while 54 and 66 place direction 1 in the lower half.
	    		canvas.drawText(chs, 0, 1, col * mCharWidth, row * mLineHeight + (updn==0 ? 26 : 54), mPaint);
	    		canvas.drawText(chs, 1, 1, col * mCharWidth, row * mLineHeight + (updn==0 ? 38 : 66), mPaint);
	    	} else {
	    		mPaint.setTextSize(18);
	    		// With 80 pixel rows the character baseline is 32 for direction 0 and 60 for
	    		// direction 1.
	    		canvas.drawText(cdata, 0, 1, col * mCharWidth, row * mLineHeight + (updn==0 ? mLineHeight/10*4 : mLineHeight / 4 * 3), mPaint);
	    	}
	    	
	    	// A dot in the other direction's color fills the opposite half of the cell, at y 60
	    	// for direction 0 and 32 for direction 1.
	    	cdata[0] = '·';
	    	mPaint.setColor(clrs[(updn+1)%2]);
			canvas.drawText(cdata, 0, 1, col * mCharWidth, row * mLineHeight + (updn==0 ? mLineHeight/4*3 : mLineHeight / 10 * 4), mPaint);

	    	++col;
	    	// Wrapping after mLineChCnt cells matches the row size that put uses when it drops old
	    	// rows.
	    	if (col >= mLineChCnt) {
	    		col = 0;
	    		++row;
	    	}
	    }
	}
}
