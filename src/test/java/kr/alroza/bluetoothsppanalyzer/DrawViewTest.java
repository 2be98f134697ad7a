/*
 * Tests DrawView's bounded grid: put returns the number of stored entries, overflow discards the
 * oldest ones, and onDraw output is captured through a Canvas that records each drawn character
 * with its baseline.
 */
package kr.alroza.bluetoothsppanalyzer;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {

	private DrawView mView;

	@Before
	public void setUp() {
		mView = new DrawView(RuntimeEnvironment.getApplication(), null);
		mView.layout(0, 0, 700, 400);
	}

	/** Each drawn character with its baseline, in drawing order. */
	private String drawn() {
		StringBuilder sb = new StringBuilder();
		// Only the char-array drawText overload is recorded, one character per call, taken from
		// text[index].
		mView.onDraw(new Canvas() {
			@Override
			public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
				sb.append(text[index]).append((int)y).append(' ');
			}
		});
		return sb.toString().trim();
	}

	@Test
	public void fullGridDropsOldestRow() {
		for (int i = 0; i < 250; ++i) {
			assertEquals(i + 1, mView.put(i % 2, i));
		}
		// The 251st put into the 700 by 400 grid drops the first 50 entries, so 250 + 1 - 50 = 201
		// remain. mData then starts at entry 50, and each entry keeps put's two arguments in
		// adjacent slots.
		assertEquals(201, mView.put(0, 250));
		for (int i = 0; i < 201; ++i) {
			assertEquals((i + 50) % 2, mView.mData[i * 2]);
			assertEquals(i + 50, mView.mData[i * 2 + 1]);
		}
		mView.clear();
		assertEquals("", drawn());
	}

	@Test
	public void gridOfMoreThanAThousandCellsHoldsThemAll() {
		mView.layout(0, 0, 1078, 1600);
		for (int i = 0; i < 1540; ++i) {
			assertEquals(i + 1, mView.put(0, i % 256));
		}
		// At 1078 by 1600, 1540 entries fit, and the next put drops 77, leaving 1464.
		assertEquals(1464, mView.put(1, 0));
	}

	@Test
	public void textModeDrawsPrintableBytesAndHexModeDrawsDigits() {
		mView.put(0, 'A');
		mView.put(1, 0x07);
		assertEquals("A32 ·60 054 766 ·32", drawn());

		mView.setHexMode(true);
		assertEquals("426 138 ·60 054 766 ·32", drawn());
	}
}
