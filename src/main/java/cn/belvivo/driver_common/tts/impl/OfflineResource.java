/*
 * Makes sure the shared text model and the chosen voice's speech model exist under files/tts,
 * copying each one from assets on first use, and keeps their absolute paths. Because the
 * constructor performs both copies, it may do disk I/O and throws IOException when an asset is
 * missing or a write fails.
 */
package cn.belvivo.driver_common.tts.impl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The speech engine's offline model files for a voice ("F" female, "M" male): copied from
 * assets/tts/ to the app's files folder, where the engine reads them by path.
 */
public class OfflineResource {

    private static final String TEXT_MODEL = "text_model.dat";

    private final String mTextFilename;
    private final String mModelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), "tts");
        mTextFilename = copy(context, dir, TEXT_MODEL);
        // voiceType goes straight into the file name; for example, "F" gives speech_model_F.dat,
        // both in assets/tts and on disk.
        mModelFilename = copy(context, dir, "speech_model_" + voiceType + ".dat");
    }

    public String getTextFilename() {
        return mTextFilename;
    }

    public String getModelFilename() {
        return mModelFilename;
    }

    private static String copy(Context context, File dir, String name) throws IOException {
        File target = new File(dir, name);
        if (!target.exists()) {
            dir.mkdirs();
            // The copy goes to a .tmp file and is renamed only once complete. An interrupted copy
            // therefore never leaves a partial file under the real name, which the exists check
            // would accept.
            File tmp = new File(dir, name + ".tmp");
            try (InputStream in = context.getAssets().open("tts/" + name);
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("Cannot rename " + tmp + " to " + target);
            }
        }
        return target.getAbsolutePath();
    }
}
