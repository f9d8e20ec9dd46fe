/*
 * Decrypts the fixed file "videofile.dat" in the given directory into "videofile.mp4" beside it,
 * using the supplied key through FileDecryptor, and returns whether that succeeded.
 */
package com.obdera.classroom.cdelplayer.media;

import android.content.Context;

import com.obdera.frame.crypto.FileDecryptor;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.BadPaddingException;

/**
 *
 * @Description:  解密文件程序
 *
 */
public class VideoFileDecryptor {

    public static boolean decryptVideoFile(Context context, String datID, String ckey) throws BadPaddingException,IOException,Exception {
        boolean decryptOk = false;

        // Returns false without touching any file when either the key or the directory is empty.
        if (!(StringUtils.isNotEmpty(ckey) && StringUtils.isNotEmpty(datID))) {
            return decryptOk;
        }

        File DecyptFile = new File(datID, "videofile.dat");
        File OutFile = new File(datID, "videofile.mp4");
        // A missing encrypted file is signalled with BadPaddingException rather than a false
        // result.
        if (!DecyptFile.exists()) {
            throw new BadPaddingException();
        }

        // Mode "rwd" creates the output file if absent and writes content changes synchronously to
        // storage.
        RandomAccessFile sRaf = new RandomAccessFile(OutFile, "rwd");

        // 得到解密的结果
        decryptOk = FileDecryptor.decrypt(DecyptFile, sRaf, ckey);

        return decryptOk;
    }
}
