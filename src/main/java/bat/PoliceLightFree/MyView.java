package bat.PoliceLightFree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Fills the screen with flashing police lights: the left and the right half each get a colour,
 * and the colours change every mDelay ms.
 */
public class MyView extends View {

	/** Light 1 to Light 5: the flashes of each pattern in turn, as {left colour, right colour}. */
	static final int[][][] LIGHTS = {
		{{Color.RED, Color.BLUE}, {Color.BLUE, Color.RED}},
		{{Color.RED, Color.BLACK}, {Color.BLACK, Color.BLUE}},
		{{Color.RED, Color.RED}, {Color.BLACK, Color.BLACK}, {Color.BLUE, Color.BLUE}, {Color.BLACK, Color.BLACK}},
		{{Color.RED, Color.BLUE}, {Color.BLACK, Color.BLACK}, {Color.BLUE, Color.RED}, {Color.BLACK, Color.BLACK}},
		{{Color.WHITE, Color.WHITE}, {Color.RED, Color.BLUE}, {Color.WHITE, Color.WHITE}, {Color.BLUE, Color.RED}},
	};
	/** The colours that Random lights picks from. */
	static final int[] POLICE = {Color.RED, Color.BLUE, Color.WHITE};

	public int mDelay = 150;
	public int mScreenH = 0;
	public int mScreenW = 0;
	int mLightType = 0; // 0 to 4 Light 1 to 5, 5 Random lights, 6 Disco lights
	int mFlash = 0;
	int[] mColors = LIGHTS[0][0];
	long mLastFlash = SystemClock.uptimeMillis();

	Paint paint;

	public MyView(Context context) {
		super(context);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastFlash >= mDelay) {
			mLastFlash = now;
			mFlash++;
			if (mLightType < LIGHTS.length) mColors = LIGHTS[mLightType][mFlash % LIGHTS[mLightType].length];
			else if (mLightType == 5) mColors = new int[] {POLICE[(int) (Math.random() * 3)], POLICE[(int) (Math.random() * 3)]};
			else mColors = new int[] {randomColor(), randomColor()};
		}
		paint.setColor(mColors[0]);
		canvas.drawRect(0, 0, mScreenW / 2, mScreenH, paint);
		paint.setColor(mColors[1]);
		canvas.drawRect(mScreenW / 2, 0, mScreenW, mScreenH, paint);

		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		invalidate();
	}

	private int randomColor() {
		return Color.rgb((int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256));
	}

	public void setmLightType(int mLightType) {
		this.mLightType = mLightType;
		mFlash = -1; // the new pattern's first flash shows at the next draw
		mLastFlash = SystemClock.uptimeMillis() - mDelay;
	}

	public void setmScreenH(int mScreenH) {
		this.mScreenH = mScreenH;
	}

	public void setmScreenW(int mScreenW) {
		this.mScreenW = mScreenW;
	}
}
