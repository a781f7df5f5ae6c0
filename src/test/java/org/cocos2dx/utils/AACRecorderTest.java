/*
 * Exercises AACRecorder under Robolectric with a fake microphone, player and encoder.
 * ShadowAudioRecord feeds constant PCM, ShadowMediaPlayer plays a registered one-second file, and
 * the AacEncoder stub passes PCM through unchanged, so the written file can be compared byte for
 * byte with what was fed. Recording runs apart from the test thread, so tests poll with await. The
 * Handler given to the recorder is overridden to catch mic-level messages, and the Lua bridge
 * stub's log proves that PlayFinish reached Lua.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AACRecorderTest {
    /**
     * Registered with ShadowMediaPlayer in setUp with a 1000 ms duration, so its playback
     * completes after one simulated second.
     */
    private static final String VOICE = "/sdcard/voice/1.aac";
    // Every fed 16-bit sample is 0x5050 (20560): loud, and the same byte twice.
    private static final byte LOUD = 0x50;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every MediaPlayer the code creates, in creation order, filled by the create listener; index
     * 0 is the first one that playAudio made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private AACRecorder recorder;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The voice subfolder does not exist yet; the first test asserts that init creates both it
        // and the file.
        recorder = new AACRecorder(tmp.getRoot() + "/voice/rec.aac", 8000);
    }

    @After
    public void tearDown() {
        // Stops recording and playback even after a failed assertion, so nothing a test started
        // keeps running into the next test.
        recorder.stop();
        recorder.playStop();
    }

    /**
     * Polls every 5 ms and fails after 1000 tries, which is roughly five seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(5);
        }
    }

    @Test
    public void recordsFedPcmWithPlaybackPausedAndReportsMicLevel() throws Exception {
        AtomicLong fed = new AtomicLong();
        // Fills every requested byte with LOUD and counts it, so fed ends up equal to the total
        // PCM the recorder read.
        ShadowAudioRecord.AudioRecordSource mic = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                Arrays.fill(data, offset, offset + size, LOUD);
                fed.addAndGet(size);
                return size;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> mic);
        AtomicInteger level = new AtomicInteger();
        // Swallows every message instead of delivering it and keeps the largest what seen, which
        // the test treats as the reported mic level.
        recorder.setmHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                level.accumulateAndGet(msg.what, Math::max);
                return true;
            }
        });
        // Playback is started first so the test can check that recording pauses it and that stop
        // resumes it.
        recorder.playAudio(VOICE);
        MediaPlayer player = players.get(0);
        File file = new File(tmp.getRoot(), "voice/rec.aac");

        recorder.init();
        assertTrue(file.isFile());
        long before = System.currentTimeMillis();
        // start takes an Activity, given here as an AppActivity that is only built, not created.
        recorder.start(Robolectric.buildActivity(AppActivity.class).get());
        await(recorder::isRecording);
        assertFalse(player.isPlaying());
        // While recording, pause sets isPaus and restore clears it, and data keeps reaching the
        // file afterwards.
        recorder.pause();
        assertTrue(recorder.isPaus());
        recorder.restore();
        assertFalse(recorder.isPaus());
        // Waits until some output is written and at least one non-zero level message has arrived.
        await(() -> file.length() >= 4096 && level.get() > 0);
        // stop returns the time recording started, in epoch milliseconds, and that time must lie
        // between before and now.
        long startTime = recorder.stop();
        assertTrue(before <= startTime && startTime <= System.currentTimeMillis());
        // Resuming the paused playback after stop may lag, so it is polled as well.
        await(player::isPlaying);

        byte[] bytes = Files.readAllBytes(file.toPath());
        // The encoder stub returns PCM unchanged, so the file holds exactly the fed bytes, every
        // one LOUD; the recorder therefore adds no header of its own.
        assertEquals(fed.get(), bytes.length);
        for (byte b : bytes) {
            assertEquals(LOUD, b);
        }
    }

    @Test
    public void stopCancelAndPauseStateWithNothingRecording() {
        // With nothing recording, both stop and cancel return 0, and pause leaves the paused flag
        // unset.
        assertEquals(0, recorder.stop());
        assertEquals(0, recorder.cancel());
        assertFalse(recorder.isRecording());
        recorder.pause();
        assertFalse(recorder.isPaus());
    }

    @Test
    public void playbackToItsEndHandsPlayFinishToLua() {
        recorder.playAudio(VOICE);
        // A second playAudio releases the first player, leaving it in END, and creates a new one
        // at index 1.
        recorder.playAudio(VOICE);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        MediaPlayer player = players.get(1);
        recorder.playPause();
        assertFalse(player.isPlaying());
        recorder.playResume();
        assertTrue(player.isPlaying());
        // Advancing the main looper past the 1000 ms duration lets playback complete; PlayFinish
        // then reaches Lua, which the bridge stub records in its log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream()
                .anyMatch(log -> log.msg.contains("PlayFinish")));
        // playStop releases the current player, leaving it in END.
        recorder.playStop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
