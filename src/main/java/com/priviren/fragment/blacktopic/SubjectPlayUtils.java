/*
 * Plays a shared queue of Subjects audio through one MediaPlayer owned by a lazily created
 * singleton, and reports play, pause and error states to registered callbacks. initPlay, playBar
 * and checkPause reach the private play method, which resets the player, prepares it
 * asynchronously and reports a listen. The prepared, info, error and completion listeners then
 * post messages to MediaHandler, which calls the callbacks. playList, playIng and the pause flag
 * are shared by every path: playIng is the current subject, and pause marks a player that
 * checkPause may resume instead of restarting.
 */
package com.priviren.fragment.blacktopic;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.base.http.JSONResponse;
import com.base.utils.LogWriter;
import com.google.gson.Gson;
import com.priviren.gsonbean.topicbean.topicdetail.CountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.TopicPresent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubjectPlayUtils {
	/**
	 * Play queue; the caller's list replaces it in initPlay unless playbar is set, and the put and
	 * remove methods edit it in place.
	 */
	private List<Subjects> playList = new ArrayList<Subjects>();
	/**
	 * Subject currently loaded; checkSubject, isPlaying and checkPause compare it by id, while
	 * listenSubject compares it with equals.
	 */
	private Subjects playIng;
	private Gson gson;

	public void stopPlayer() {
		// Stops only a player that is playing or paused by this class, and clears pause so a later
		// checkPause restarts through play instead of resuming.
		if (mMediaPlayer != null && (mMediaPlayer.isPlaying() || pause)) {
			mMediaPlayer.stop();
			pause = false;
		}
	}

	/**
	 * Inserts subject right after the last queue entry whose id matches, and leaves the queue
	 * unchanged when nothing matches. Example: ids [4,7,9] with id 7 give [4,7,new,9].
	 */
	public void putSubject(int id, Subjects subject) {
		if (playList != null) {
			int index = -1;
			for (Subjects su : playList) {
				if (su.id == id) {
					index = playList.indexOf(su);
				}
			}

			if (index >= 0) {
				playList.add(index + 1, subject);
			}
		}
	}

	public void putMainSubject(Subjects subject) {
		if (playList != null && subject != null) {

			int index = -1;
			for (Subjects su : playList) {
				if (su.id == subject.id) {
					index = playList.indexOf(su);
				}
			}

			// Adds subject at the front only when no entry shares its id, so repeated calls do not
			// duplicate it.
			if (index == -1) {
				playList.add(0, subject);
			}

		}
	}

	public void removeSubject(int id) {
		try {
			if (playList != null) {
				// Walks backwards so a removal does not shift the indexes still to be visited, and
				// removes every entry with the id.
				for (int i = playList.size() - 1; i >= 0; i--) {
					if (playList.get(i).id == id) {
						playList.remove(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int HANDLER_PLAY = 1;
	private static final int HANDLER_PAUSE = 2;
	private static final int HANDLER_ERROR = 3;
	private MediaPlayer mMediaPlayer;
	private MediaHandler mediaHandler;
	private boolean pause = false;

	/**
	 * The Handler made here binds to the looper of the thread that first calls getInstance, so
	 * every callback runs on that thread.
	 */
	private SubjectPlayUtils() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(onPreparedListener);
		mMediaPlayer.setOnErrorListener(onErrorListener);
		mMediaPlayer.setOnInfoListener(onInfoListener);
		mediaHandler = new MediaHandler(this);
	}

	public void initPlay(List<Subjects> list, int position, boolean playbar) {
		try {
			if (mMediaPlayer != null && position >= 0) {

				// With playbar true the current queue is kept and position indexes into it;
				// otherwise the caller's list becomes the queue. An out-of-range position throws
				// and is reported as HANDLER_ERROR.
				if (!playbar) {
					playList = list;
				}
				Subjects subject = playList.get(position);
				// play runs before playIng is updated, so listenSubject still sees the previous
				// subject and counts a listen only when the subject changes.
				play(subject);
				playIng = subject;
				

			} else {
				mediaHandler.sendEmptyMessage(HANDLER_ERROR);
			}
		} catch (Exception e) {
			mediaHandler.sendEmptyMessage(HANDLER_ERROR);
		} finally {
			// A fresh start is never a resume, so pause is cleared on every path, including
			// errors.
			pause = false;
		}
	}
	
	/**
	 * Reports a listen for the first subject played and whenever playback switches to another
	 * subject. Returned countings go out as events 8194 (topic id) and 8195 (subject id).
	 */
	private void listenSubject(final Subjects subjects){
		if(playIng==null || !playIng.equals(subjects)){
			TopicPresent.getInstance().getListenSubject(new JSONResponse() {
				
				@Override
				public void onJsonResponse(JSONObject json, int errCode, String msg,
						boolean cached) {
					if (errCode == 0) {
						if (gson== null) {
							gson = new Gson();
						}
						if (json.has("countings")) {
							CountingsResult countingsResult = gson.fromJson(
									json.optJSONObject("countings").toString(),
									CountingsResult.class);
							// 8194: topic countings update, 8195: subject countings update
							EventManager.ins().sendEvent(8194,subjects!=null?subjects.topicId:-1,0,countingsResult.getTopicCountings());
							EventManager.ins().sendEvent(8195,subjects!=null?subjects.id:-1,0,countingsResult.getSubjectCountings());
						}
					}
				}
			}, subjects.id);
		}
	}

	public void playBar(Subjects subjects) {
		if (subjects != null) {
			if (playList != null && playList.contains(subjects)) {
				initPlay(playList, playList.indexOf(subjects), true);
			}
		}
	}

	public void checkPause(Subjects subject) {
		if (subject != null) {
			// Resumes only when the same subject (by id) is paused, sending getPostition as arg2.
			// If that is -1, the handler clears pause and calls back here, which then restarts the
			// subject through play.
			if (pause && playIng != null && subject.id == playIng.id) {
				Message msg = Message.obtain();
				msg.arg1 = 1;
				msg.arg2 = getPostition();
				msg.what = HANDLER_PLAY;
				mediaHandler.sendMessage(msg);
			}else{
				play(subject);
			}
		}
	}

	private void play(Subjects subject) {
		try {
			// reset lets setDataSource run whatever state the previous track left the player in;
			// playback starts in onPreparedListener once prepareAsync finishes.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(subject.path);
			mMediaPlayer.prepareAsync();
			listenSubject(subject);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							if (playIng != null) {
								// Advances to the entry after playIng. When playIng was last, the
								// end of the queue is posted as HANDLER_ERROR, which stops the
								// player. If playIng is no longer in the queue, nothing plays
								// next.
								int position = playList.indexOf(playIng);
								if (position >= 0 && position < playList.size()) {
									position++;
									if (position >= playList.size()) {
										mediaHandler.sendEmptyMessage(HANDLER_ERROR);
									} else {
										Subjects subjects = playList.get(position);
										play(subjects);
										playIng = subjects;
									}
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			mediaHandler.sendEmptyMessage(HANDLER_ERROR);
		}
	}

	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// Message.obtain leaves arg2 at 0, so the handler calls start again and reports
			// position 0.
			mMediaPlayer.start();
			Message msg = Message.obtain();
			msg.what = HANDLER_PLAY;
			msg.arg1 = 1;
			mediaHandler.sendMessage(msg);
		}
	};

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			mediaHandler.sendEmptyMessage(HANDLER_ERROR);
			// Returning false makes MediaPlayer also call the completion listener, which moves on
			// to the next queue entry.
			return false;
		}
	};

	private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mediaPlayer, int state, int extra) {
			switch (state) {
			// Buffering is reported as a pause. When it ends, pause is set so checkPause resumes
			// the same subject instead of restarting it.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 701
				pausePlayer(playIng);
				LogWriter.i("onInfoListener", "MEDIA_INFO_BUFFERING_START");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 702
				pause = true;
				LogWriter.i("onInfoListener", "MEDIA_INFO_BUFFERING_END");
				checkPause(playIng);
				break;
			default:
				break;
			}
			return false;
		}
	};

	public void pausePlayer(Subjects subject) {
		if (mMediaPlayer != null && checkSubject(subject)) {
			mMediaPlayer.pause();
			pause = true;
			Message msg = Message.obtain();
			msg.what = HANDLER_PAUSE;
			// arg1 carries the position in milliseconds at the moment of pausing.
			msg.arg1 = mMediaPlayer.getCurrentPosition();
			mediaHandler.sendMessage(msg);
		}
	}

	private boolean checkSubject(Subjects subject) {
		return playIng != null && subject != null && playIng.id == subject.id;
	}

	public boolean isPlaying(Subjects subject) {
		return subject != null && playIng != null && mMediaPlayer != null && mMediaPlayer.isPlaying() && playIng.id == subject.id;
	}

	public boolean playing(){
		return mMediaPlayer == null ? false :mMediaPlayer.isPlaying();
	}
	
	/**
	 * Returns the position as an index among playIng.length equal segments of the track. With
	 * duration 60000 ms and length 6, each segment is 10000 ms, so position 25000 gives 2. Any
	 * exception, such as no current subject or a zero segment size, yields -1; no player yields 0.
	 */
	public int getPostition(){
		if (mMediaPlayer == null) {
			return 0;
		}else{
			try {
				int duration = mMediaPlayer.getDuration();
				int singleLength = duration / playIng.length;
				int currentPosition = mMediaPlayer.getCurrentPosition();
				return currentPosition / singleLength;
			} catch (Exception e) {
			}
		}
		return -1;
	}

	private volatile static SubjectPlayUtils mSubjectPlayUtils;

	/**
	 * Double-checked locking on the volatile field yields one instance even when several threads
	 * call this first.
	 */
	public static SubjectPlayUtils getInstance() {
		if (mSubjectPlayUtils == null) {
			synchronized (SubjectPlayUtils.class) {
				if (mSubjectPlayUtils == null) {
					mSubjectPlayUtils = new SubjectPlayUtils();
				}
			}
		}
		return mSubjectPlayUtils;
	}

	private ArrayList<SubjectPlayStatusCallback> playStatusCallbacks = new ArrayList<SubjectPlayStatusCallback>();

	public void putSubjectPlayCallback(SubjectPlayStatusCallback subjectPlayStatus) {
		playStatusCallbacks.add(subjectPlayStatus);
	}

	public void removeSubjectPlayCallback(SubjectPlayStatusCallback subjectPlayStatus) {
		playStatusCallbacks.remove(subjectPlayStatus);
	}

	private void subjectPlayCallback(Subjects subject, int position) {
		for (SubjectPlayStatusCallback status : playStatusCallbacks) {
			status.onPlayCallback(subject, position);
		}
	}

	private void subjectPauseCallback(Subjects subject) {
		for (SubjectPlayStatusCallback status : playStatusCallbacks) {
			status.onPauseCallback(subject);
		}
	}

	/**
	 * Stops playback before notifying, so callbacks see a halted player.
	 */
	private void subjectErrorCallback() {
		stopPlayer();
		for (SubjectPlayStatusCallback status : playStatusCallbacks) {
			status.onPlayErrorCallback();
		}
	}

	public Subjects getPlaySubject() {
		return playIng;
	}

	/**
	 * Stores the track duration on the subject before it is passed to play callbacks.
	 */
	private Subjects getPlayIng() {
		if (playIng != null && mMediaPlayer != null) {
			playIng.mediaPlayer = mMediaPlayer.getDuration();
			LogWriter.i("getPlayIng", playIng.mediaPlayer);
		}
		return playIng;
	}

	public interface SubjectPlayStatusCallback {

		void onPlayCallback(Subjects subject, int position);

		void onPauseCallback(Subjects subject);

		void onPlayErrorCallback();
	}

	static class MediaHandler extends Handler {
		WeakReference<SubjectPlayUtils> mReference;

		MediaHandler(SubjectPlayUtils playUtils) {
			mReference = new WeakReference<SubjectPlayUtils>(playUtils);
		}

		@Override
		public void handleMessage(Message msg) {

			SubjectPlayUtils subjectPlayUtils = mReference.get();
			// The weak reference lets a pending message do nothing once the instance is gone.
			if (subjectPlayUtils != null && subjectPlayUtils instanceof SubjectPlayUtils) {
				switch (msg.what) {
				case HANDLER_ERROR:
					subjectPlayUtils.subjectErrorCallback();
					break;
				case HANDLER_PLAY:
					// arg1 of 1 comes from onPrepared or checkPause, and arg2 is a segment index
					// from getPostition. A -1 there means the position could not be read, so
					// checkPause restarts the subject from the beginning.
					if (msg.arg1 == 1) {
						if (subjectPlayUtils.mMediaPlayer != null) {
							if (msg.arg2 >= 0) {
								subjectPlayUtils.mMediaPlayer.start();
								subjectPlayUtils.subjectPlayCallback(subjectPlayUtils.getPlayIng(), msg.arg2);
							} else {
								subjectPlayUtils.pause = false;
								subjectPlayUtils.checkPause(subjectPlayUtils.playIng);
							}
						}
					} else {
						subjectPlayUtils.subjectPlayCallback(subjectPlayUtils.playIng, 0);
					}
					break;

				case HANDLER_PAUSE:
					subjectPlayUtils.subjectPauseCallback(subjectPlayUtils.playIng);
					break;

				default:
					break;
				}
			}
		}
	}

}
