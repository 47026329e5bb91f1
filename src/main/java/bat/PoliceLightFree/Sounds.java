/*
 * Plays one looping siren at a time from five raw resources: playSound(i) stops and releases any
 * current MediaPlayer before creating one for sounds[i], so i must be 0 to 4. stopSounds and
 * destroySounds release the player.
 */
package bat.PoliceLightFree;

import android.content.Context;
import android.media.MediaPlayer;

public class Sounds {

	Context context; //context
	MediaPlayer mp = null; //media player null

	int[] sounds; //array id sounds

	public Sounds(Context context){
		sounds = new int[5];

		this.context=context;

		sounds[0]=R.raw.siren1;
		sounds[1]=R.raw.siren2;
		sounds[2]=R.raw.siren3;
		sounds[3]=R.raw.siren4;
		sounds[4]=R.raw.siren5;



	}

	public void stopSounds(){
		if( mp != null && mp.isPlaying()) 
		{ 
			mp.stop(); 
		}
		if( mp != null) 
		{ 
			mp.release();
			mp = null;
		}
	}
	
	public void playSound(int sound){
		
		stopSounds();
		mp = MediaPlayer.create(context, sounds[sound]);
		mp.start();
		mp.setLooping(true);
	}

	public void destroySounds(){
		if(mp != null) 
		{ 
			mp.stop();
			mp.release();
			mp = null;
		}
	}

}
