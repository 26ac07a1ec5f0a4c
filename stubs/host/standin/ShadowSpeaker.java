package standin;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * STAND-IN for the device's audio decoder and speaker (host part): Robolectric's media player plays
 * only sources it was told about; here each file plays for its length, read from the file: a WAV
 * file by its header, anything else as the microphone stand-in records (8-bit samples, one a
 * millisecond). Registered in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowSpeaker extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            decode(DataSource.toDataSource(path), in.getChannel(), 0, in.getChannel().size());
        }
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        decode(DataSource.toDataSource(fd, offset, length), new FileInputStream(fd).getChannel(), offset, length);
        super.setDataSource(fd, offset, length);
    }

    /** Tells the player how long the source plays. */
    private static void decode(DataSource source, FileChannel file, long offset, long length) throws IOException {
        ByteBuffer header = ByteBuffer.allocate((int) Math.min(length, 44)).order(ByteOrder.LITTLE_ENDIAN);
        file.read(header, offset);
        long millis = length;
        if (header.position() == 44 && header.getInt(0) == 0x46464952 /* RIFF */ && header.getInt(8) == 0x45564157 /* WAVE */) {
            millis = header.getInt(40) * 1000L / header.getInt(28); // the data's bytes over the bytes a second
        }
        addMediaInfo(source, new MediaInfo((int) millis, 0));
    }
}
