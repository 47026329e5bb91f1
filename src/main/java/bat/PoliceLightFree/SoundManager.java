/*
 * Keeps sounds in a SoundPool for the music stream: addSound loads a resource and appends its
 * sound ID, so sounds are addressed by the order they were added. The play methods store the
 * stream ID that each call returns under that position, and stopSound uses it. release must come
 * last, since it clears the pool that every other method uses.
 */
package bat.PoliceLightFree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.ArrayList;

public class SoundManager {

	private SoundPool mSoundPool;
	public ArrayList<Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	// The stream ID that play last returned for each position, which stop needs.
	private SparseIntArray mStreamMap = new SparseIntArray();
	private Context mContext;


	public SoundManager(Context context)
	{
		mContext = context;
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new ArrayList<Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	public void addSound(int Index)
	{
		mSoundPoolMap.add(mSoundPool.load(mContext, Index, 1));
	}

	public int getSound(int Index){
		return mSoundPoolMap.get(Index);
	}

	public void removeSound(int Index)
	{
		mSoundPool.unload(getSound(Index));
	}
	
	public void removeAllSound(){
		for(int i=0; i<mSoundPoolMap.size(); i++){
			removeSound(i);
		}
	}
	
	public void playSound(int index){
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Loop 0 plays once; playLoopedSound and playUnLimitedLoopSound pass -1 to loop until
		// stopped, the latter at priority 0.
		mStreamMap.put(index, mSoundPool.play(getSound(index), streamVolume, streamVolume, 1, 0, 1f));
	}
	
	public void playLoopedSound(int index){
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mStreamMap.put(index, mSoundPool.play(getSound(index), streamVolume, streamVolume, 1, -1, 1f));
	}
	
	public void stopSound(int IndexInSoundPool){
		// SparseIntArray gives 0 for a position that was never played.
		mSoundPool.stop(mStreamMap.get(IndexInSoundPool));
	}
	
	public void stopAllSound(){
		for(int i=0; i<mSoundPoolMap.size(); i++){
			stopSound(i);
		}
	}
	
	public void playUnLimitedLoopSound(int index){
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mStreamMap.put(index, mSoundPool.play(getSound(index), streamVolume, streamVolume, 0, -1, 1f));
	}
	
	public	void release(){
		mSoundPool.release();
		mSoundPool = null;
	}	

}
