package standin;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the device's microphone (host part): under Robolectric the platform's recorder
 * writes nothing; here, once stopped, the file it was given holds what the microphone took (a
 * tone, a sample a millisecond since the start). {@link Input} is its raw input (AudioRecord),
 * whose buffer sizes are whole frames, as a phone's audio stack gives.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int samples = (int) Math.max(1, System.currentTimeMillis() - startedAt);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            for (int i = 0; i < samples; i++) {
                out.write((int) (127 * Math.sin(i / 4.0)) & 0xff);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implements(android.media.AudioRecord.class)
    public static class Input {

        @Implementation
        protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
            return 8192;
        }
    }
}
