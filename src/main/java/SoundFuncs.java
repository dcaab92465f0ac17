import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class SoundFuncs {
	
	/**
	 * 44.1 kHz, 16-bit, signed, big-endian. A frame is 4 bytes in stereo and 2 bytes in mono.
	 */
	private static final AudioFormat stereoFormat = new AudioFormat(44100, 16, 2, true, true);
	private static final AudioFormat monoFormat = new AudioFormat(44100, 16, 1, true, true);

	public static void playLocalSound(String s) {
		try {
			URL soundURL = ClassLoader.getSystemResource(s);
			AudioInputStream instStream = AudioSystem.getAudioInputStream(soundURL);
			// The line is requested and opened in the mono format whatever the file's own format
			// is.
			DataLine.Info lineInfo = new DataLine.Info(SourceDataLine.class, monoFormat);
			SourceDataLine theSDL = (SourceDataLine) AudioSystem.getLine(lineInfo);
			theSDL.open();
			ThreadPlay tp = new ThreadPlay(audioInputStreamToByteArray(instStream), 1, theSDL);
			tp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Array length comes from available(), and is at least the two bytes per frame that the copy
	 * fills. Each frame supplies two bytes at 2i and 2i+1, so 1000 frames fill 2000 bytes. A read
	 * error or the stream's end ends the copy early.
	 */
	public static byte[] audioInputStreamToByteArray(AudioInputStream ourSoundFile)	 {
		long frameLength = ourSoundFile.getFrameLength();
		int available = 0;
		try {
			available = ourSoundFile.available();
		} catch (IOException e) {}
		int i;
		byte[] buffer = new byte[2];    	//buffer that will be read into
		byte[] sampleArray = new byte[Math.max(available, 2 * (int)frameLength)]; //the array that will be returned
		BufferedInputStream ourBufferedSoundFile = new BufferedInputStream(ourSoundFile);
		//Make the sampleArray
		for (i = 0; i < frameLength; i++) {
			try {
				if (ourBufferedSoundFile.readNBytes(buffer, 0, 2) < 2) break;
			} catch (Exception e) {
				break;
			}
			sampleArray[2 * i] 			= 	buffer[0];
			sampleArray[2 * i + 1] 	= 	buffer[1];
		}
		try {
			ourSoundFile.close();
		} catch (Exception e) {}
  return sampleArray;
	}
	
}
