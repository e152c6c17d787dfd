/*
 * Copies one file to another path through FileChannel.transferTo and reports the outcome as a
 * boolean instead of throwing. copyFile checks that the source is a regular file, opens both
 * streams, and repeats transfers until every byte has moved. Both streams are closed in finally
 * through closeQuietly, whatever the outcome.
 */
package com.utility.secretVault.Activity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopier {

    /**
     * Returns false for a missing source or a directory, for any exception, or for a stalled
     * transfer. An empty source gives size 0, skips the loop and returns true.
     */
    public boolean copyFile(String source, String destination) {
        File sourceFile = toFile(source);
        if (!sourceFile.isFile()) {
            return false;
        }

        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            inStream = new FileInputStream(sourceFile);
            // Opening the output creates or truncates the destination before any byte is copied.
            outStream = new FileOutputStream(new File(destination));

            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            long size = inChannel.size();

            // One transferTo call may move fewer than size bytes, so transfer repeats until all
            // bytes are copied.
            long position = 0;
            while (position < size) {
                long count = inChannel.transferTo(position, size - position, outChannel);
                // A zero-byte transfer would otherwise repeat forever at the same position, so it
                // counts as failure.
                if (count <= 0) {
                    return false;
                }
                position += count;
            }
            return true;

        } catch (Exception ex) {
            return false;

        } finally {
            // Either stream may still be null if opening failed, which closeQuietly allows.
            closeQuietly(inStream);
            closeQuietly(outStream);
        }
    }

    public File toFile(String filePath) {
        return new File(filePath);
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
        }
    }
}
