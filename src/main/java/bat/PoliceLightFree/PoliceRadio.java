/*
 * Runs a radio screen with one push button: pressing and releasing each play a short sound, and
 * releases step through three replies. A timer plays each reply after a delay and follows it with
 * an end sound. The fields count and boolWait are shared by onTouch, answer and the timer task:
 * count picks the next reply, and boolWait blocks stepping while a reply is pending.
 */
package bat.PoliceLightFree;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class PoliceRadio extends Activity implements OnTouchListener {
	int count=0;
	/**
	 * Set by timerT and cleared from the timer thread once the end sound has played.
	 */
	public boolean boolWait = false;
	
	SoundManager sm; 
	ImageView imgButton;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL; 
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio);
		// Load order fixes the positions used below: the five resources become positions 0 to 4,
		// and position 4 is the end sound that timerT plays.
		sm = new SoundManager(this.getBaseContext());
		sm.addSound(R.raw.sonsojb);
		sm.addSound(R.raw.bairshilhel);
		sm.addSound(R.raw.twominut);
		sm.addSound(R.raw.tog);
		sm.addSound(R.raw.endedsound);
		
		imgButton = (ImageView)findViewById(R.id.ImageView01); 
		imgButton.setOnTouchListener(this); 
	}
	
    public boolean onTouch(View view, MotionEvent event) {
    	
    	   int condition = event.getAction();
    	   switch(condition){
    	   case MotionEvent.ACTION_DOWN:
    	   if(view == imgButton){
    	    imgButton.setBackgroundResource(R.drawable.button1);
    	   sm.playSound(sm.getSound(2));
    	   }
    	   
    	   break;
    	   case MotionEvent.ACTION_UP:
    		   if(view == imgButton){
        	    imgButton.setBackgroundResource(R.drawable.button);
        	    sm.playSound(sm.getSound(3));
        	    Log.d("deb", "Radion " + boolWait);
        	    // Trace: count starts at 0, so the first release calls answer(0), which does
        	    // nothing, and count becomes 1. The next three releases start replies 0, 1 and 2.
        	    // answer(3) resets count to 0 before the increment makes it 1, so later rounds
        	    // cycle through the three replies. Releases made while a reply is pending do not
        	    // advance count.
        	    if(boolWait==false)
        	   {answer(count); 
        	   count++;}
        	 	
        	   }

        	   break;            
    	  }
    	   // Returning true consumes ACTION_DOWN, so the view keeps receiving the matching
    	   // ACTION_UP.
    	   return true; 
	
}
    

	/**
	 * The timer ticks once a second after a 1 s delay. The reply plays at tick 3, about 3 s in.
	 * The end sound plays at tick 5 for replies 0 and 1, and at tick 4 for reply 2. At that point
	 * boolWait is cleared and the task cancels its timer.
	 */
	public void timerT(int soundIndex){
		boolWait=true;
		final Timer timer = new Timer();
		timer.schedule( 
				new TimerTask() {
					// The counter lives in the task, so each timerT call starts from zero; run
					// executes on the Timer's own thread, not the UI thread.
					int countT =0;
					@Override
					public void run() {
						countT += 1;
						if(countT==3) sm.playSound(soundIndex);
						if(soundIndex==0 && countT==5) { sm.playSound(4); boolWait=false; Log.d("deb", "sound finish"); timer.cancel();}
						if(soundIndex==1 && countT==5) { sm.playSound(4); boolWait=false; Log.d("deb", "sound finish");timer.cancel();}
						if(soundIndex==2 && countT==4) { sm.playSound(4); boolWait=false; Log.d("deb", "sound finish");timer.cancel();}
					}

				}, 
				1000, 1000 
		);

	}
	/**
	 * Maps the step counter to a reply: 1 gives 0, 2 gives 1 and 3 gives 2. Any other value,
	 * including 0, starts nothing.
	 */
	public void answer(int answerIndex){
		if(answerIndex==1) timerT(0);
		else if( answerIndex==2) timerT(1);
		else if( answerIndex==3) {timerT(2); count=0;}
		
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
