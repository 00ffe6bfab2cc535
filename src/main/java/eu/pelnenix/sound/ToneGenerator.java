package eu.pelnenix.sound;

public class ToneGenerator {

    /**
     * Returns 16-bit little-endian mono PCM, two bytes per sample: tone samples first, then
     * zero-valued samples appended after them.
     */
    public static byte [] genTone(int sampleRate, int frequency, double duration, int silenceInTenths) {
        

        double freqOfTone = frequency; // hz

        // sampling ...
        int numSamples = (int)(sampleRate * duration);
        // add length of silence ...
        int numSilenece = ((int)(sampleRate * duration)) * silenceInTenths / 10;

        double sample[] = new double[numSamples + numSilenece];

        byte generatedSound[] = new byte[2 * sample.length];

        for (int i = 0; i < numSamples; ++ i) {      // Fill the sample array
            // Each sample advances the phase by freqOfTone / sampleRate cycles; 440 Hz at 44100
            // gives about 100.2 samples per cycle.
            sample[i] = Math.sin(2 * Math.PI * i / (sampleRate / freqOfTone));
        }
        // convert to 16 bit pcm sound array ...
        // assumes the sample buffer is normalised.
        int idx = 0;
        for (double dVal : sample) {
            // scale to maximum amplitude
            short val = (short) ((dVal * 32767));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSound[idx++] = (byte) (val & 0x00ff);
            generatedSound[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        return generatedSound;


    }
}
