/*
 * Runs the main screen: a full-screen light view sized to the display, a looping siren chosen from
 * the options menu, menu entries that open the car alarm, radio and taser activities, and a copy
 * of the current siren set as the phone ringtone. mCurrentSound is shared state: the sounds dialog
 * writes it, while onResume, the ringtone entry and its worker thread read it, with 5 meaning no
 * siren. An interstitial ad is requested in onCreate and again after each close. Showing it is
 * tried from onStart, onResume, every menu selection and a 6 s retry timer.
 */
package bat.PoliceLightFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PoliceLightFree extends Activity {

	MyView mView;
	/**
	 * Menu item IDs: onCreateOptionsMenu passes them to menu.add and onOptionsItemSelected
	 * switches on the same values, so both places must change together.
	 */
	private static final int ABOUT = 0;
	private static final int CARALARM = 1;
	private static final int RADIO = 2;
	private static final int TASER = 3;
	private static final int CHANGE_LIGHTTYPE = 4;
	private static final int CHANGE_SOUNDS = 5;
	private static final int SETRINGTONE_CURRENT_SOUND = 6;
	private static final int EXIT = 7;
	Sounds sd; //instance of Sounds class
	/**
	 * Holds 0 to 4 as an index into Sounds.sounds, or 5 for silence; each reader tests against 5
	 * before using it as an index.
	 */
	public int mCurrentSound = 5; //current sound, 5 means sound off
	CountDownTimer countDownTimer;

	private InterstitialAd mInterstitialAd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sd = new Sounds(this); //create sounds instance

		mView = new MyView(this);
		// Width and height come from the default display's metrics in pixels, e.g. a 1080x1920
		// portrait display gives width 1080 and height 1920.
		mView.setmScreenH(getScreenHeight());
		mView.setmScreenW(getScreenWidth());
		setContentView(mView);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		// Requesting a new ad on close keeps one ready for the next show attempt, since an
		// interstitial is shown once per load.
		mInterstitialAd.setAdListener(new AdListener() 
		  {
		   @Override
		   public void onAdClosed() 
		   { 
			    mInterstitialAd.loadAd(new AdRequest.Builder().build()); 
		   }
		  }); 
		// Full brightness is for this window only. The system setting is
		// left as it is.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);


		// The load requested above runs asynchronously, so this check usually fails here and the
		// timer below makes the later attempts.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}


		// Ticks each second only to log; after 6 s onFinish shows the ad if loaded, otherwise
		// requests another load and restarts itself, so attempts repeat every 6 s until an ad is
		// shown. Example: an ad that finishes loading at 8 s is shown at the 12 s finish.
		countDownTimer= new CountDownTimer(6000, 1000) {
			public void onTick(long millisUntilFinished) {                
				Log.d("TAGA", "nok." );
			}

			public void onFinish() {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();

				} 
				else
				{
					mInterstitialAd.loadAd(new AdRequest.Builder().build()); 

					Log.d("TAGA", "The interstitial wasn't loaded yet.");
					countDownTimer.start();
				}
			}
		}.start();


	}

	/**
	 * Returning true is what makes the menu display.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, ABOUT, 0, "About this & update").setIcon(R.drawable.menu11);
		menu.add(0, CARALARM, 0, "Car alarm mode").setIcon(R.drawable.menu0);
		menu.add(0, RADIO, 0, "Radio").setIcon(R.drawable.menu1);
		menu.add(0, TASER, 0, "Taser").setIcon(R.drawable.menu33);
		menu.add(0, CHANGE_LIGHTTYPE, 0, "Lights").setIcon(R.drawable.menu2);
		menu.add(0, CHANGE_SOUNDS, 0, "Sounds").setIcon(R.drawable.menu3);
		menu.add(0, SETRINGTONE_CURRENT_SOUND, 0, "SetRingtone current sound").setIcon(R.drawable.menu5);
		menu.add(0, EXIT, 0, "Exit").setIcon(R.drawable.menu6);
		return true;
	}

	/**
	 * Every selection, whatever the item, first tries to show the ad; if none is loaded it
	 * requests one and restarts the 6 s timer from the beginning. Returns true for the eight known
	 * IDs and false for any other item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();

		} 
		else
		{
			mInterstitialAd.loadAd(new AdRequest.Builder().build()); 

			Log.d("TAGA", "The interstitial wasn't loaded yet.");
			countDownTimer.start();
		}
		switch (item.getItemId()) {

		//show about dialog
		case ABOUT:
		{AlertDialog.Builder about;
		about = new AlertDialog.Builder(PoliceLightFree.this);
		about.setIcon(R.drawable.icon);
		about.setTitle("Introduction & updates");
		// The dialog body is inflated from the about layout with no parent; the OK listener is
		// empty, so pressing it only dismisses the dialog.
		about.setView(LayoutInflater.from(PoliceLightFree.this).inflate(R.layout.about, null));
		about.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}});
		about.show();
		}return true;
		
		//go to activity car alarm mode 
		case CARALARM: startActivity(new Intent(getBaseContext(), CarAlarmMode.class)); return true; 

		//go to activity police radio 
		case RADIO: startActivity(new Intent(getBaseContext(), PoliceRadio.class)); return true; 

		//go to activity police taser 
		case TASER: startActivity(new Intent(getBaseContext(), PoliceTaser.class)); return true; 

		case CHANGE_LIGHTTYPE:

			// The position in this list is the light type passed to mView, so "Random lights" is 5
			// and "Disco lights" is 6.
			final CharSequence[] itemLights = {"Light 1", "Light 2", "Light 3", "Light 4", "Light 5", "Random lights", "Disco lights"};

		AlertDialog.Builder builderLights = new AlertDialog.Builder(this);
		builderLights.setTitle("Choose Light");
		builderLights.setItems(itemLights, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	mView.setmLightType(which); 
		    	Toast.makeText(getApplicationContext(), itemLights[which], Toast.LENGTH_SHORT).show();
		    	
		    }
		});
		AlertDialog alert = builderLights.create();
		alert.show();

		
		

		return true;
		case CHANGE_SOUNDS:

			// Positions 0 to 4 match Sounds.sounds; "sound off" is position 5, the value that
			// means silence everywhere else in this class.
			final CharSequence[] itemSounds = {"Siren 1","Siren 2","Siren 3","Siren 4","Siren 5", "sound off"};

		AlertDialog.Builder builderSounds = new AlertDialog.Builder(this);
		builderSounds.setTitle("Choose Siren");
		builderSounds.setItems(itemSounds, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	// Picking "Siren 2" stores 1 and restarts playback with sounds[1]; picking "sound
		    	// off" stores 5 and only stops the player.
		    	mCurrentSound = which;
		    	if(mCurrentSound!=5)sd.playSound(mCurrentSound);
				else sd.stopSounds();
		    	Toast.makeText(getApplicationContext(), itemSounds[which], Toast.LENGTH_SHORT).show();
		    }
		});
		AlertDialog alert2 = builderSounds.create();
		alert2.show();

		return true;
		case SETRINGTONE_CURRENT_SOUND: 
			if(mCurrentSound!=5)
			{  
			    // The file copy and MediaStore work run off the UI thread. mCurrentSound is read
			    // when run executes, and the toast appears before the copy finishes.
			    Thread tr = new Thread(){
			        @Override
			        public void run(){
						setRingTone(sd.sounds[mCurrentSound]);
			        }
			    };
			    tr.start();
			    Toast.makeText(getApplicationContext(), "Current sound seting ringtone", Toast.LENGTH_SHORT).show();
				}
			else
			{
				Toast.makeText(getApplicationContext(), "Sorry your current sound is OFF pls choose one first", Toast.LENGTH_SHORT).show();
				}
			return true; 


			//exit
		case EXIT: finish(); 
		return true; 

		}

		return false;
	}

	//create ringtone
	
	public boolean setRingTone(int currentRingtone){
	     // Copies the raw resource into one file, PoliceRingTone.mp3, in a fixed external
	     // directory. It then asks the media scanner to index the file, registers it in MediaStore
	     // as a ringtone and makes it the default. It returns false as soon as reading, opening or
	     // writing fails, and each later call overwrites the same file.
	     InputStream inputStreamAudio = null;
	     byte[] buffer = null;
	     String filenameAudio = "PoliceRingTone.mp3";
	     Resources myResources = getBaseContext().getResources();
	     inputStreamAudio = myResources.openRawResource(currentRingtone);
	     try {
	       buffer = new byte[inputStreamAudio.available()];
	       inputStreamAudio.read(buffer);
	       inputStreamAudio.close();
	     } catch (IOException e) {
	       return false;
	     }
	 
	     String outputDirAudio = "/sdcard/media/audio/RingTone/"; 
	     boolean exists = (new File(outputDirAudio)).exists();
	     // mkdirs also creates missing parents; its result is not checked, so a failure surfaces
	     // as FileNotFoundException below and a false return.
	     if (!exists){new File(outputDirAudio).mkdirs();}
	     FileOutputStream outputStreamAudio = null;
	     try {
	       outputStreamAudio = new FileOutputStream(outputDirAudio + filenameAudio);
	     } catch (FileNotFoundException e) {
	       return false;
	     }
	       try {
	         outputStreamAudio.write(buffer);
	         outputStreamAudio.flush();
	         outputStreamAudio.close();
	       } catch (IOException e) {
	         return false;
	       }
	 
	       // The scan broadcast names, as a file: URI, the same path that is stored in DATA below.
	       sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + outputDirAudio + filenameAudio)));
	 
	       File k = new File(outputDirAudio, filenameAudio);
	 
	       // The flags mark the row as a ringtone only, so it is not listed as a notification
	       // sound, alarm or music.
	       ContentValues values = new ContentValues();
	       values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
	       values.put(MediaStore.MediaColumns.TITLE, "PoliceRingTone");
	       values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	       values.put(MediaStore.Audio.AudioColumns.ARTIST, "sounds ");
	       values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
	       values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
	       values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
	       values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
	 
	       // The row inserted here is what becomes the default ringtone. Where insert returns null,
	       // because a row for this path is already there, that row is used.
	       Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
	       Uri newUri = getContentResolver().insert(uri, values);	 
	       Cursor row = newUri != null ? null : getContentResolver().query(uri, new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[] {k.getAbsolutePath()}, null);
	       if (row != null && row.moveToFirst()) newUri = ContentUris.withAppendedId(uri, row.getLong(0));
	       if (row != null) row.close();
	       RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
	       return true;
	}

	/**
	 * Both size helpers read the default display's metrics afresh on each call.
	 */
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

	//onDestroy method stops sounds and timer 
	public void onDestroy(){
		sd.stopSounds();
		sd.destroySounds();
		// Cancelling the timer stops further onFinish calls, which would otherwise keep loading
		// and showing ads after the activity is gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

	//onPause method stop sounds 
	protected void onPause() {
		sd.stopSounds();
		super.onPause();
	}

	protected void onStart() {
		super.onStart();

		// A return to the foreground runs both onStart and onResume, so a show is tried in each.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();

		} 
		else
		{
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}

	}


	//onStop method stop sounds
	protected void onStop() {
		sd.stopSounds();
		super.onStop();
	}

	//onResume method 
	protected void onResume() {
		// onPause and onStop release the player, so resuming creates a new one for the saved
		// siren, which starts it from the beginning.
		if(mCurrentSound!=5)sd.playSound(mCurrentSound);

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();

		} 
		else
		{
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}

		super.onResume();
	}


}
