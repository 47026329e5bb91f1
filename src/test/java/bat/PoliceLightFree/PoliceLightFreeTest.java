/*
 * Robolectric tests that drive the PoliceLightFree activity through its options menu and check the
 * visible and audible result of each choice: sampled light colours, which raw sound a MediaPlayer
 * plays and whether it loops, the ringtone written through a fake media provider, the dialogs, and
 * the activities it starts. start() records every MediaPlayer in creation order, so tests find
 * sounds by index. The helpers pick an item from a menu's list dialog, sample the middle pixel of
 * each screen half, and step the clock 150 ms between samples to match MyView's default flash
 * delay.
 */
package bat.PoliceLightFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoliceLightFreeTest {

	/**
	 * Filled by the create listener, in creation order: index 0 is the first sound the app loads.
	 */
	List<MediaPlayer> players = new ArrayList<>();
	ActivityController<PoliceLightFree> controller;
	PoliceLightFree activity;

	@Before
	public void start() {
		// Every data source gets a 1000 ms length and no preparation delay, so any sound the app
		// loads can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// setup() runs the activity through create, start and resume before each test.
		controller = Robolectric.buildActivity(PoliceLightFree.class).setup();
		activity = controller.get();
	}

	/**
	 * Opens the menu item's list dialog, clicks the given row, then idles the main looper so
	 * posted work such as the toast runs before the test checks it.
	 */
	void choose(int menuId, int position) {
		shadowOf(activity).clickMenuItem(menuId);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The colours drawn at the middle of the left and of the right half. */
	static List<Integer> drawn(View view) {
		// Samples at a quarter and at three quarters of the width, the centres of the two halves:
		// on a 480-pixel-wide screen, x = 120 and x = 360.
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return Arrays.asList(bitmap.getPixel(dm.widthPixels / 4, dm.heightPixels / 2), bitmap.getPixel(dm.widthPixels * 3 / 4, dm.heightPixels / 2));
	}

	/** Whether the player is playing its sound in a loop. */
	static boolean loops(MediaPlayer player) {
		return shadowOf(player).isReallyPlaying() && player.isLooping();
	}

	/**
	 * Draws once, then moves the clock 150 ms, the default mDelay, so each sample lands in the
	 * next flash.
	 */
	static List<List<Integer>> flashes(View view, int count) {
		List<List<Integer>> seen = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			seen.add(drawn(view));
			ShadowSystemClock.advanceBy(Duration.ofMillis(150));
		}
		return seen;
	}

	@Test
	public void opensFlashingPoliceLightsAtFullBrightnessWithSoundOff() {
		// The first child of the content frame is the view the activity set as its content.
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof MyView);
		// 1f equals BRIGHTNESS_OVERRIDE_FULL.
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		// Light 1 alternates {RED, BLUE} and {BLUE, RED} on each flash.
		assertEquals(Arrays.asList(Arrays.asList(Color.RED, Color.BLUE), Arrays.asList(Color.BLUE, Color.RED), Arrays.asList(Color.RED, Color.BLUE)), flashes(content, 3));
		// No player created means no sound plays at start.
		assertTrue(players.isEmpty());
	}

	@Test
	public void eachLightChoiceDrawsItsOwnPattern() {
		List<List<List<Integer>>> patterns = new ArrayList<>();
		String[] labels = {"Light 1", "Light 2", "Light 3", "Light 4", "Light 5", "Random lights", "Disco lights"};
		for (int type = 0; type < 7; type++) {
			// Menu 4 lists the seven light types; row i selects type i, which matches MyView's
			// mLightType numbering.
			choose(4, type);
			assertEquals(labels[type], ShadowToast.getTextOfLatestToast());
			// Twelve flashes is a whole number of rounds for both the 2-flash and the 4-flash
			// patterns.
			patterns.add(flashes(activity.mView, 12));
		}
		// The five fixed patterns must all differ from one another.
		assertEquals(5, new HashSet<>(patterns.subList(0, 5)).size());
		Set<Integer> police = new HashSet<>(Arrays.asList(Color.RED, Color.BLUE, Color.WHITE));
		Set<Integer> random = new HashSet<>(), disco = new HashSet<>();
		patterns.get(5).forEach(random::addAll);
		patterns.get(6).forEach(disco::addAll);
		// Random lights use only police colours and must show more than one of them.
		assertTrue(police.containsAll(random) && random.size() > 1);
		// Disco lights pick any RGB, so some sampled colour falls outside the police set.
		assertFalse(police.containsAll(disco));
	}

	@Test
	public void sirenChoiceLoopsOneSirenAndSoundOffStopsIt() {
		// Menu 5 lists the sirens; row 5 is "sound off".
		choose(5, 1);
		assertEquals("Siren 2", ShadowToast.getTextOfLatestToast());
		assertEquals(R.raw.siren2, shadowOf(players.get(0)).getSourceResId());
		assertTrue(loops(players.get(0)));
		// Choosing another siren must stop and release the old player and create a new one.
		choose(5, 3);
		assertFalse(loops(players.get(0)));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState()); // released
		assertEquals(R.raw.siren4, shadowOf(players.get(1)).getSourceResId());
		assertTrue(loops(players.get(1)));
		choose(5, 5);
		assertEquals("sound off", ShadowToast.getTextOfLatestToast());
		assertFalse(loops(players.get(1)));
	}

	@Test
	public void sirenStopsWhenLeftAndComesBackUnlessOff() {
		// Leaving the activity stops the siren; coming back creates a fresh player for the same
		// siren.
		choose(5, 0);
		controller.pause().stop();
		assertFalse(loops(players.get(0)));
		controller.restart().resume();
		assertEquals(2, players.size());
		assertEquals(R.raw.siren1, shadowOf(players.get(1)).getSourceResId());
		assertTrue(loops(players.get(1)));
		choose(5, 5);
		// With sound off, a pause and a return create no new player, so the count stays at 2.
		controller.pause().stop().restart().resume();
		assertEquals(2, players.size());
	}

	/**
	 * Fake media provider that holds at most one inserted row and reports it under id 7.
	 */
	public static class MediaProvider extends ContentProvider {
		static ContentValues inserted;
		public boolean onCreate() { return true; }
		static boolean holds(String path) { return inserted != null && inserted.getAsString(MediaStore.MediaColumns.DATA).equals(path); }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			// Only a query by DATA path that matches the stored row returns a row, with id 7.
			if (selection.equals(MediaStore.MediaColumns.DATA + "=?") && holds(args[0])) rows.addRow(new Object[] {7});
			return rows;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) {
			// A second insert for a path already held returns null, so the app has to find the
			// existing row by querying.
			if (holds(values.getAsString(MediaStore.MediaColumns.DATA))) return null; // one row a path
			inserted = values;
			return ContentUris.withAppendedId(uri, 7);
		}
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void currentSirenBecomesTheRingtone() throws Exception {
		// Registering under the "media" authority routes the app's MediaStore calls to this
		// provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media"); // the system's media provider
		// The field is static, so it is cleared here to keep other tests from leaving a row
		// behind.
		MediaProvider.inserted = null;
		File file = new File("/sdcard/media/audio/RingTone/PoliceRingTone.mp3");
		// Deleted first so the checks below show that this test wrote the file.
		file.delete();
		// Menu 6 with no siren chosen must only show a toast and write no file.
		shadowOf(activity).clickMenuItem(6);
		assertEquals("Sorry your current sound is OFF pls choose one first", ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		choose(5, 2);
		// In round one the insert succeeds; in round two the insert returns null and the id has to
		// come from the query, and both rounds must end on id 7.
		for (int round = 0; round < 2; round++) { // the second time, the media row for the file is there already
			// Clearing the default lets the wait loop below tell when the app has set it again.
			RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, null);
			shadowOf(activity).clickMenuItem(6);
			// Waits up to 5 s (100 × 50 ms) for the default ringtone to be set.
			for (int i = 0; i < 100 && RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE) == null; i++) Thread.sleep(50);
			assertEquals(7, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)));
		}
		assertEquals(file.getAbsolutePath(), MediaProvider.inserted.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(MediaProvider.inserted.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
		// Row 2 chose Siren 3, so the written file must hold exactly the siren3 raw bytes.
		try (InputStream raw = activity.getResources().openRawResource(R.raw.siren3)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void aboutShowsItsDialogAndExitFinishes() {
		// Menu 0 opens the about dialog; menu 7 exits.
		shadowOf(activity).clickMenuItem(0);
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Introduction & updates", shadowOf(about).getTitle());
		assertTrue(((TextView) shadowOf(about).getView()).getText().toString().contains("Car alarm mode"));
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
		shadowOf(activity).clickMenuItem(7);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoAdLoadedTheAdCheckRetriesEverySixSeconds() {
		for (int times = 1; times <= 2; times++) {
			// After the first 7 s exactly one "not loaded" log is expected, and after 6 s more a
			// second one, so the check repeats every 6 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(times == 1 ? 7 : 6));
			assertEquals(times, ShadowLog.getLogsForTag("TAGA").stream().filter(item -> item.msg.equals("The interstitial wasn't loaded yet.")).count());
		}
	}

	<T extends Activity> ActivityController<T> startFromMenu(int menuId, Class<T> type) {
		// Confirms the menu item started the expected activity, then builds a controller from that
		// same intent.
		shadowOf(activity).clickMenuItem(menuId);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started);
	}

	@Test
	public void carAlarmGoesOffWhenThePhoneIsMoved() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Once added, the accelerometer is what getDefaultSensor returns to CarAlarmMode.
		shadowOf(sensors).addSensor(accelerometer); // the phone's own
		ActivityController<CarAlarmMode> alarm = startFromMenu(1, CarAlarmMode.class).setup();
		View content = ((ViewGroup) alarm.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Car alarm is armed", ((TextView) content).getText().toString());
		// The second reading changes by 0.7 and stays armed; the third changes by 8.1 and goes
		// off; the fourth returns at once because alarm is set.
		for (float[] values : new float[][] {{0, 0, 9.8f}, {0.3f, 0.2f, 9.6f}, {4, 2, 7}, {0, 0, 9.8f}})
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		// Only one player exists, so the alarm went off once.
		assertEquals(1, players.size()); // the last two readings moved it: it went off once
		assertTrue(loops(players.get(0)));
		content = ((ViewGroup) alarm.get().findViewById(android.R.id.content)).getChildAt(0);
		// Two flashes 150 ms apart show different colours, so the lights are flashing.
		List<List<Integer>> lights = flashes(content, 2);
		assertNotEquals(lights.get(0), lights.get(1));
		// Pausing must stop the siren and unregister the sensor listener.
		alarm.pause().stop().destroy();
		assertFalse(loops(players.get(0)));
		assertFalse(shadowOf(sensors).hasListener(alarm.get()));
	}

	@Test
	public void radioButtonTalksAndTheRepliesCycle() throws Exception {
		PoliceRadio radio = startFromMenu(2, PoliceRadio.class).setup().get();
		// Reads the SoundPool held in field mSoundPool so its playbacks can be counted.
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(radio.sm, "mSoundPool"));
		View button = radio.findViewById(R.id.ImageView01);
		// A press shows button1 and plays the tog sound.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(R.drawable.button1, shadowOf(button.getBackground()).getCreatedFromResId());
		assertTrue(sounds.wasResourcePlayed(R.raw.tog));
		// Each pass starts with a release that shows the plain button image and plays endedsound;
		// from the second pass on, a further release is followed within 7 s (140 × 50 ms) by one
		// more playback of the listed reply and of endedsound, and the fifth pass expects the same
		// reply as the second.
		int[] replies = {0, R.raw.sonsojb, R.raw.bairshilhel, R.raw.twominut, R.raw.sonsojb};
		int ended = 0;
		for (int reply : replies) {
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(R.drawable.button, shadowOf(button.getBackground()).getCreatedFromResId());
			assertEquals(++ended, sounds.getResourcePlaybacks(R.raw.endedsound).size());
			if (reply == 0) continue;
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // during the reply
			ended++;
			int played = sounds.getResourcePlaybacks(reply).size();
			for (int i = 0; i < 140 && sounds.getResourcePlaybacks(R.raw.endedsound).size() == ended; i++) Thread.sleep(50);
			assertEquals(played + 1, sounds.getResourcePlaybacks(reply).size());
			assertEquals(++ended, sounds.getResourcePlaybacks(R.raw.endedsound).size());
		}
	}

	@Test
	public void taserVibratesBuzzesAndFlickersWhileHeld() {
		PoliceTaser taser = startFromMenu(3, PoliceTaser.class).setup().get();
		Vibrator vibrator = (Vibrator) taser.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(Arrays.asList(0xff303030, 0xff303030), drawn(taser.mv));
		// Holding down must vibrate and loop the taser sound from the first player.
		taser.mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(shadowOf(vibrator).isVibrating());
		MediaPlayer buzz = players.get(0);
		assertEquals(R.raw.taser, shadowOf(buzz).getSourceResId());
		assertTrue(loops(buzz));
		Set<Integer> flicker = new HashSet<>();
		// Thirty draws must show exactly these three flicker colours on the left half.
		for (int i = 0; i < 30; i++) flicker.add(drawn(taser.mv).get(0));
		assertEquals(new HashSet<>(Arrays.asList(0xffffeb3b, 0xff80d8ff, 0xffffffff)), flicker);
		taser.mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(loops(buzz));
		taser.mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A cancel must stop like a release: vibration ends and the player created by the second
		// press is released.
		taser.mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}
}
