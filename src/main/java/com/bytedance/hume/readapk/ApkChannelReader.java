/*
 * Reads a UTF-8 text block stored at the end of a file by walking backwards from the tail.
 * readChannel checks the last bytes against SIGNATURE via matchesSignature, reads the two length
 * bytes just before them with readLittleEndianShort, then seeks back that many bytes and decodes
 * them. One RandomAccessFile serves all the reads and is closed in the finally block on every
 * path.
 */
package com.bytedance.hume.readapk;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApkChannelReader {

    /**
     * Signature expected in the final SIGNATURE.length bytes of the file; matched byte for byte by
     * matchesSignature(byte[]).
     */
    static final byte[] SIGNATURE = {(byte) 0x6c, (byte) 0x74, (byte) 0x6c, (byte) 0x6f, (byte) 0x76, (byte) 0x65, (byte) 0x7a, (byte) 0x68};

    /**
     * Reads the UTF-8 text stored at the end of the file, laid out as
     * [text][2-byte little-endian length][signature].
     * Returns "" when the signature is missing or the length is not positive,
     * and null when reading fails.
     */
    public static String readChannel(File apkFile) {
        String comment = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkFile, "r");
            byte[] magicBuffer = new byte[SIGNATURE.length];
            // A file shorter than SIGNATURE gives a negative offset, so seek throws, the exception
            // is caught and the method returns null.
            long magicOffset = raf.length() - SIGNATURE.length;
            raf.seek(magicOffset);

            raf.readFully(magicBuffer);

            if (!matchesSignature(magicBuffer)) {
                return "";
            }
            // Example: a 100-byte file has the signature at 92..99 and the length bytes at 90..91,
            // and a length of 10 places the text at 80..89.
            long lengthOffset = magicOffset - 2;
            raf.seek(lengthOffset);
            // The length is a signed short, so stored values above 32767 come back negative and
            // take the empty-string path below.
            short commentLength = readLittleEndianShort(raf);

            if (commentLength <= 0) {
                return "";
            }
            // A length larger than lengthOffset makes this seek negative, which throws and leads
            // to a null result.
            raf.seek(lengthOffset - commentLength);
            byte[] commentBytes = new byte[commentLength];
            raf.readFully(commentBytes);
            comment = new String(commentBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return comment;
    }

    private static short readLittleEndianShort(DataInput in) throws IOException {
        byte[] buffer = new byte[2];
        in.readFully(buffer);
        // Bytes 0x0A 0x00 read as 10 here, while ByteBuffer's default big-endian order would give
        // 2560.
        return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    private static boolean matchesSignature(byte[] comment) {
        if (comment.length != SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (comment[i] != SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }
}
