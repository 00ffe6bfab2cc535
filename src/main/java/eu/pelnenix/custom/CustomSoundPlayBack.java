package eu.pelnenix.custom;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class CustomSoundPlayBack {

	private AudioTrack audioTrack;
	/**
	 * Used both as sample count and sample rate, so the buffer holds exactly one second of tone.
	 */
	private final int numSamples = 44100;
	private final double sample[] = new double[numSamples];
	private static float frequency = 600;

	private final byte[] generatedSnd = new byte[2 * numSamples];

	public CustomSoundPlayBack() {

	}
	private void generateSound() {
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				numSamples, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
				AudioTrack.MODE_STATIC);

		// fill out the array
		for (int i = 0; i < numSamples; ++i) {
			// At 600 Hz one period is 44100 / 600 = 73.5 samples.
			sample[i] = Math
					.sin(2 * Math.PI * i / (numSamples / frequency));
		}

		// convert to 16 bit pcm sound array
		// assumes the sample buffer is normalised.
		int idx = 0;
		for (final double dVal : sample) {
			// scale to maximum amplitude
			final short val = (short) ((dVal * 32767));
			// in 16 bit wav PCM, first byte is the low order byte
			generatedSnd[idx++] = (byte) (val & 0x00ff);
			generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
		}
		audioTrack.write(generatedSnd, 0, generatedSnd.length);
		// End is in frames: 2 bytes per 16-bit mono frame gives 44100; -1 loops until stop().
		audioTrack.setLoopPoints(0, generatedSnd.length / 2, -1);
	}

	public void start() {
		stop();
		generateSound();
		audioTrack.play();
	}

	public void stop() {
		if (audioTrack != null) {
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

}
