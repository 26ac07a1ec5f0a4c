package cn.belvivo.embedment.utils;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;

import cn.belvivo.embedment.DTO.FileDTO;
import cn.belvivo.embedment.constant.ConstantFileAndTime;
import cn.belvivo.embedment.constant.FileStatus;

/**
 * Spools event batches that couldn't be sent to files in ConstantFileAndTime.DIR: one line per
 * batch, Base64(GZip(batch)) under XXTEA with the file's own key. A file takes batches until it
 * reaches maxFileSize, then a new one starts.
 */
public class FileUp {

    private static File sDir;

    public static void init(Application application) {
        sDir = ConstantFileAndTime.mRelease
                ? new File(application.getFilesDir(), ConstantFileAndTime.DIR)
                : new File(Environment.getExternalStorageDirectory(), ConstantFileAndTime.DIR);
        if (!sDir.exists()) {
            sDir.mkdirs();
        }
    }

    /**
     * @param publicKey the collector's key when known, to seal the file's key now; else later
     */
    public static synchronized void saveData(String data, String publicKey) {
        ArrayList<FileDTO> files = Sputil.getFile();
        FileDTO dto = files.isEmpty() ? null : files.get(files.size() - 1);
        if (dto == null || dto.getState() != FileStatus.NORMAL
                || new File(sDir, dto.getFilename()).length() >= ConstantFileAndTime.maxFileSize) {
            dto = new FileDTO();
            dto.setUID(UUID.randomUUID().toString());
            dto.setFilename(System.currentTimeMillis() + ConstantFileAndTime.name);
            byte[] psd = new byte[12];
            new SecureRandom().nextBytes(psd);
            dto.setPsd(Base64.encode(psd));
            dto.setTime(System.currentTimeMillis());
            dto.setState(FileStatus.NORMAL);
            files.add(dto);
        }
        if (TextUtils.isEmpty(dto.getKey()) && !TextUtils.isEmpty(publicKey)) {
            try {
                dto.setKey(Base64.encode(RSAUtils.encryptByPublicKey(dto.getPsd().getBytes(StandardCharsets.UTF_8), publicKey)));
            } catch (Exception ignored) {
            }
        }
        String line = XXTeaUtils.encryptToBase64String(Base64.encode(GZipUtils.compress(data)), dto.getPsd()) + "\n";
        try (FileOutputStream out = new FileOutputStream(new File(sDir, dto.getFilename()), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Sputil.setFile(files);
    }

    /**
     * The oldest spooled file, or null when none is left.
     */
    public static File getFile() {
        ArrayList<FileDTO> files = Sputil.getFile();
        if (files.isEmpty()) {
            return null;
        }
        File file = new File(sDir, files.get(0).getFilename());
        return file.exists() ? file : null;
    }

    /**
     * Slice number index (ConstantFileAndTime.SECTIOLENTH bytes each) of the file.
     */
    public static byte[] getSectioFile1(File file, int index) {
        long start = index * ConstantFileAndTime.SECTIOLENTH;
        if (start >= file.length()) {
            return null;
        }
        byte[] slice = new byte[(int) Math.min(ConstantFileAndTime.SECTIOLENTH, file.length() - start)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(slice);
        } catch (IOException e) {
            return null;
        }
        return slice;
    }
}
