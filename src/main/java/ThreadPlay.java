import javax.sound.sampled.SourceDataLine;

/**
 * Plays samples on an opened line, then drains and closes it.
 */
public class ThreadPlay extends Thread {

	byte[] samples;
	SourceDataLine line;

	/**
	 * channels is the line's channel count; the samples are written as they are.
	 */
	public ThreadPlay(byte[] s, int channels, SourceDataLine l) {
		samples = s;
		line = l;
	}

	public void run() {
		line.start();
		line.write(samples, 0, samples.length);
		line.drain();
		line.close();
	}
}
