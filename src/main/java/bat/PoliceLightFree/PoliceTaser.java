/*
 * Runs a full-screen taser effect. While a finger is down, the view vibrates for up to 1 s, loops
 * the taser sound and draws one of three images picked at random each frame; otherwise it draws
 * the idle image. onTouch sets press and manages the player and vibrator, while onDraw reads press
 * and then calls invalidate, so frames are drawn continuously with a 10 ms sleep each.
 */
package bat.PoliceLightFree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PoliceTaser extends Activity {
	MyView mv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL; 
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		mv = new MyView(this);
		mv.setmScreenH(getScreenHeight());
		mv.setmScreenW(getScreenWidth());
		setContentView(mv);

	}
	private int getScreenHeight(){ 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private int getScreenWidth(){ 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public class MyView extends View implements View.OnTouchListener {

		public int mDelay = 100;
		public int mScreenH = 0;
		public int mScreenW = 0;
		/**
		 * Written by onTouch and read by the next onDraw.
		 */
		boolean press = false;
		MediaPlayer mp = null;
		Vibrator veb = null;
		Context context;

		Drawable t0;
		Drawable t1;
		Drawable t2;
		Drawable t3;

		Paint paint;

		public MyView(Context context) {
			super(context);
			this.context=context;

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);

			t0 = getResources().getDrawable(R.drawable.t0);
			t1 = getResources().getDrawable(R.drawable.t1);
			t2 = getResources().getDrawable(R.drawable.t2);
			t3 = getResources().getDrawable(R.drawable.t3);

			setOnTouchListener(this);

		}
		public boolean onTouch(View v, MotionEvent event) {	

			int condition = event.getAction();
			switch(condition){
			case MotionEvent.ACTION_DOWN:
				// Each press creates a new looping player. On release or cancel it is stopped,
				// released and set to null, so no player is carried over to the next press.
				veb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// vibrate(1000) stops after 1 s even if the finger stays down; a release cancels
				// it sooner.
				veb.vibrate(1000);  
				mp = MediaPlayer.create(context, R.raw.taser);
				mp.start();
				mp.setLooping(true);
				press = true;
				break;
			case MotionEvent.ACTION_UP:
			// ACTION_CANCEL takes the release path, so sound and vibration also stop when the
			// gesture is taken away from the view.
			case MotionEvent.ACTION_CANCEL:
				veb.cancel();
				if (mp != null) 
				{    mp.stop();
				mp.release();
				mp = null;    }
				press = false;
				break;
			}
			// Returning true for ACTION_DOWN is what delivers the later UP or CANCEL to this
			// listener.
			return true;
		}

		@Override 
			protected void onDraw(Canvas canvas) { 

				canvas.drawColor(Color.BLACK);
				if(press == false)
					{
						// Sizes come from the activity's display metrics on every frame, so each
						// image is stretched over the full screen.
						t0.setBounds(0, 0, getScreenWidth(), getScreenHeight());
					    t0.draw(canvas);
					}
				else
				{
					int rInd = randInt(); 
				if(rInd==0) {t1.setBounds(0, 0, getScreenWidth(), getScreenHeight());
				    t1.draw(canvas);}
				else if(rInd==1) {t2.setBounds(0, 0, getScreenWidth(), getScreenHeight());
				    t2.draw(canvas);}
				else if(rInd==2) {t3.setBounds(0, 0, getScreenWidth(), getScreenHeight());
				    t3.draw(canvas);}
				}

				// The sleep runs on the UI thread inside onDraw and spaces the redraws, so the
				// images change at most about once per 10 ms plus drawing time.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				invalidate();

			} 


			public int randInt() 
			{ 
				// Math.random is in [0, 1), so the cast gives 0, 1 or 2, e.g. 0.7 becomes 2.1 and
				// then 2; one of the three branches in onDraw therefore always draws.
				return (int) (Math.random() * 3f); 
			} 
		

		public int getmScreenH() {
			return mScreenH;
		}

		public void setmScreenH(int mScreenH) {
			this.mScreenH = mScreenH;
		}

		public int getmScreenW() {
			return mScreenW;
		}

		public void setmScreenW(int mScreenW) {
			this.mScreenW = mScreenW;
		}

	}
}
