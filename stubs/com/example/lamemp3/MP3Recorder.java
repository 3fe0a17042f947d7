// Stand-in for the LAME/JNI MP3 recorder module: records with AudioRecord, encodes with jump3r.
package com.example.lamemp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into an MP3 file. States go to the handler as message codes: 1 started,
 * 2 stopped (file closed, sent after every recording, also after an error), 3 paused,
 * 4 resumed; errors are -1 sample rate, -2 create file, -3 init recorder, -4 read,
 * -5 encode, -6 write, -7 close. Volume (0-100) goes to the RecordMessageInterface.
 */
public class MP3Recorder {

    public interface RecordMessageInterface {
        void onRecordVolumeValue(int volumeValue);
    }

    private static final int MSG_STARTED = 1;
    private static final int MSG_STOPPED = 2;
    private static final int MSG_PAUSED = 3;
    private static final int MSG_RESUMED = 4;
    private static final int MSG_ERROR_SAMPLE_RATE = -1;
    private static final int MSG_ERROR_CREATE_FILE = -2;
    private static final int MSG_ERROR_INIT_RECORDER = -3;
    private static final int MSG_ERROR_RECORDING = -4;
    private static final int MSG_ERROR_ENCODE = -5;
    private static final int MSG_ERROR_WRITE_FILE = -6;
    private static final int MSG_ERROR_CLOSE_FILE = -7;

    // 16 kHz mono 16-bit PCM, encoded at 32 kbps: enough for voice.
    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 32;
    // One read (and one volume value) per 200 ms of sound.
    private static final int CHUNK_BYTES = SAMPLE_RATE / 5 * 2;

    private Handler mHandler;
    private RecordMessageInterface mRecordMessageInterface;
    private String mFilePath;
    // The recording in progress; a new start() does not wait for an older one to finish closing.
    private Session mSession;

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public void setRecordMessageInterface(RecordMessageInterface recordMessageInterface) {
        mRecordMessageInterface = recordMessageInterface;
    }

    /**
     * The file the next start() writes to.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Starts recording on a worker thread; message 1 follows once the microphone runs.
     */
    public synchronized void start() {
        if (mSession != null) {
            return;
        }
        mSession = new Session(mFilePath);
        new Thread(mSession, "MP3Recorder").start();
    }

    /**
     * Ends the recording; message 2 follows once the file is complete.
     */
    public synchronized void stop() {
        if (mSession != null) {
            mSession.finish();
            mSession = null;
        }
    }

    public synchronized void pause() {
        if (mSession != null && mSession.setPaused(true)) {
            send(MSG_PAUSED);
        }
    }

    public synchronized void restore() {
        if (mSession != null && mSession.setPaused(false)) {
            send(MSG_RESUMED);
        }
    }

    /**
     * True from start() until stop() or until the recording ends on an error.
     */
    public synchronized boolean isRecording() {
        return mSession != null;
    }

    public synchronized boolean isPause() {
        return mSession != null && mSession.paused;
    }

    private void send(int what) {
        mHandler.sendEmptyMessage(what);
    }

    private synchronized void ended(Session session) {
        if (mSession == session) {
            mSession = null;
        }
    }

    /**
     * Maps the RMS level of 16-bit little-endian samples to 0-100 over 0-90 dB.
     */
    private static int volumeOf(byte[] pcm, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        if (rms < 1) {
            return 0;
        }
        int volume = (int) (20 * Math.log10(rms) * 100 / 90);
        return Math.min(100, Math.max(0, volume));
    }

    private class Session implements Runnable {
        private final String filePath;
        private final Object lock = new Object();
        private volatile boolean finished;
        private volatile boolean paused;

        Session(String filePath) {
            this.filePath = filePath;
        }

        void finish() {
            synchronized (lock) {
                finished = true;
                lock.notifyAll();
            }
        }

        /**
         * Returns false when the state was already the one asked for.
         */
        boolean setPaused(boolean pause) {
            synchronized (lock) {
                if (paused == pause) {
                    return false;
                }
                paused = pause;
                lock.notifyAll();
                return true;
            }
        }

        @Override
        public void run() {
            AudioRecord audioRecord = null;
            LameEncoder encoder = null;
            FileOutputStream out = null;
            try {
                int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (minSize == AudioRecord.ERROR_BAD_VALUE || minSize == AudioRecord.ERROR) {
                    send(MSG_ERROR_SAMPLE_RATE);
                    return;
                }
                try {
                    File file = new File(filePath);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    out = new FileOutputStream(file);
                } catch (IOException | RuntimeException e) {
                    send(MSG_ERROR_CREATE_FILE);
                    return;
                }
                try {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            Math.max(minSize, CHUNK_BYTES));
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        send(MSG_ERROR_INIT_RECORDER);
                        return;
                    }
                    audioRecord.startRecording();
                } catch (RuntimeException e) {
                    send(MSG_ERROR_INIT_RECORDER);
                    return;
                }
                try {
                    encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                            BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
                } catch (RuntimeException e) {
                    send(MSG_ERROR_ENCODE);
                    return;
                }
                send(MSG_STARTED);

                byte[] pcm = new byte[CHUNK_BYTES];
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                // Reads are kept to the clock: a source that answers at once (as under a test host)
                // must not record more sound than the time that passed.
                long runningSince = System.nanoTime();
                long bytesSince = 0;
                while (!finished) {
                    if (paused) {
                        // The microphone is released while paused and taken again on resume.
                        audioRecord.stop();
                        synchronized (lock) {
                            while (paused && !finished) {
                                lock.wait();
                            }
                        }
                        if (finished) {
                            break;
                        }
                        audioRecord.startRecording();
                        runningSince = System.nanoTime();
                        bytesSince = 0;
                        continue;
                    }
                    int read = audioRecord.read(pcm, 0, pcm.length);
                    if (read < 0) {
                        send(MSG_ERROR_RECORDING);
                        return;
                    }
                    if (read == 0) {
                        continue;
                    }
                    bytesSince += read;
                    long aheadNanos = bytesSince * 1000000000L / (SAMPLE_RATE * 2)
                            - (System.nanoTime() - runningSince);
                    if (aheadNanos > 0) {
                        Thread.sleep(aheadNanos / 1000000L);
                    }
                    mRecordMessageInterface.onRecordVolumeValue(volumeOf(pcm, read));
                    if (!encodeAndWrite(encoder, pcm, read, mp3, out)) {
                        return;
                    }
                }
                int flushed;
                try {
                    flushed = encoder.encodeFinish(mp3);
                } catch (RuntimeException e) {
                    send(MSG_ERROR_ENCODE);
                    return;
                }
                try {
                    out.write(mp3, 0, flushed);
                } catch (IOException e) {
                    send(MSG_ERROR_WRITE_FILE);
                }
            } catch (InterruptedException | RuntimeException e) {
                send(MSG_ERROR_RECORDING);
            } finally {
                if (audioRecord != null) {
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                    audioRecord.release();
                }
                if (encoder != null) {
                    encoder.close();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        send(MSG_ERROR_CLOSE_FILE);
                    }
                }
                ended(this);
                send(MSG_STOPPED);
            }
        }

        private boolean encodeAndWrite(LameEncoder encoder, byte[] pcm, int length, byte[] mp3,
                                       FileOutputStream out) {
            int encoded;
            try {
                encoded = encoder.encodeBuffer(pcm, 0, length, mp3);
            } catch (RuntimeException e) {
                send(MSG_ERROR_ENCODE);
                return false;
            }
            try {
                out.write(mp3, 0, encoded);
            } catch (IOException e) {
                send(MSG_ERROR_WRITE_FILE);
                return false;
            }
            return true;
        }
    }
}
