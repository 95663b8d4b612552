/*
 * Static helpers for files: recursive delete and size, Java serialization and Parcel bytes to and
 * from files, and a streaming tar extractor. The tar reader walks 512-byte headers in order, turns
 * GNU long-name and pax path records into the name of the following entry, and writes only inside
 * the destination directory. The object and Parcel helpers print I/O failures and report them as
 * false or null. The tar extractor passes IOException on to its caller.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * 删除文件或目录（含其下所有内容）；deleteSelf 为 false 时目录本身保留
     */
    public static void deleteFileOrFolder(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) return;
        // listFiles returns null for plain files and unreadable directories, so the loop runs only
        // for readable directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolder(child, true);
            }
        }
        // A plain file passed in is deleted even when deleteSelf is false; only a directory can
        // survive, emptied.
        if (deleteSelf || !file.isDirectory()) {
            file.delete();
        }
    }

    public static void deleteFileOrFolder(String path, boolean deleteSelf) {
        if (path != null) deleteFileOrFolder(new File(path), deleteSelf);
    }

    /**
     * 文件或目录的总字节数，不存在时为 0
     */
    public static long getFileOrFolderSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        // Non-directories, including missing paths, use length(), which is 0 for a missing file,
        // so an absent path sizes to 0.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    public static boolean saveObjectToFile(Serializable object, File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取 saveObjectToFile 写入的对象，失败返回 null
     */
    public static Object readFileObjectFromFile(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The parcel is recycled whether the write succeeds or fails, so the caller must not use it
     * after this call.
     */
    public static boolean savaParcelToFile(Parcel parcel, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(parcel.marshall());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * 读回 savaParcelToFile 写入的 Parcel，读位置已置于开头
     */
    public static <T extends Parcelable> Parcel readParcelFromFile(File file) {
        // On a read failure the returned parcel is empty rather than null; the caller owns it
        // either way.
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            parcel.unmarshall(bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * tar（ustar/GNU/pax）解包
     */
    public static class Tar {
        private static final int BLOCK = 512;

        /**
         * 将 tar 流解到 destDir；overwrite 为 false 时已存在的文件保持不变。不关闭 in
         */
        public static void decompTarInputstream(InputStream in, String destDir, boolean overwrite) throws IOException {
            DataInputStream data = new DataInputStream(in);
            // The canonical root is the base for the containment check on every entry.
            File root = new File(destDir).getCanonicalFile();
            byte[] header = new byte[BLOCK];
            String longName = null;
            while (true) {
                try {
                    // A stream that ends exactly at a header boundary counts as the end of the
                    // archive.
                    data.readFully(header);
                } catch (EOFException e) {
                    return;
                }
                // An all-zero block marks the end; the second terminating block is not read.
                if (isZero(header)) return;
                String name = text(header, 0, 100);
                String prefix = text(header, 345, 155);
                // The 155-byte prefix at offset 345 is joined only for ustar headers, since older
                // GNU headers use that area for other fields.
                if (!prefix.isEmpty() && "ustar".equals(text(header, 257, 5))) {
                    name = prefix + "/" + name;
                }
                // The size field sits at offset 124 (12 bytes) and the type flag at offset 156.
                long size = octal(header, 124, 12);
                char type = (char) header[156];
                // L is a GNU long-name record and x a pax extended header; their body names the
                // next entry, so the loop moves on without writing anything.
                if (type == 'L' || type == 'x') {
                    String body = new String(readBytes(data, size), StandardCharsets.UTF_8);
                    if (type == 'L') {
                        // NUL padding is stripped from the GNU name.
                        longName = body.replace("\0", "");
                    } else {
                        longName = paxPath(body);
                    }
                    continue;
                }
                // A long name applies to one entry only and is then cleared.
                if (longName != null) {
                    name = longName;
                    longName = null;
                }
                File target = new File(root, name);
                String path = target.getCanonicalPath();
                // Entries resolving outside root, e.g. the name ../x, have their data skipped so
                // the stream stays aligned on the next header.
                if (!path.equals(root.getPath()) && !path.startsWith(root.getPath() + File.separator)) {
                    skip(data, padded(size));
                    continue;
                }
                if (type == '5') {
                    target.mkdirs();
                    skip(data, padded(size));
                } else if (type == '0' || type == '\0' || type == '7') {
                    if (target.exists() && !overwrite) {
                        skip(data, padded(size));
                        continue;
                    }
                    File parent = target.getParentFile();
                    if (parent != null) parent.mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(data, out, size);
                    }
                    // The data has been copied, so only the padding to the next 512-byte boundary
                    // remains, e.g. size 700 pads to 1024, so 324 bytes are skipped.
                    skip(data, padded(size) - size);
                } else {
                    // Any other type, such as links, devices or FIFOs, is not created; its data is
                    // skipped.
                    skip(data, padded(size));
                }
            }
        }

        private static boolean isZero(byte[] block) {
            for (byte b : block) if (b != 0) return false;
            return true;
        }

        /**
         * Reads at most len bytes and stops at the first NUL, since tar fields are NUL-terminated
         * when shorter than the field.
         */
        private static String text(byte[] b, int off, int len) {
            int end = off;
            while (end < off + len && b[end] != 0) end++;
            return new String(b, off, end - off, StandardCharsets.UTF_8);
        }

        /**
         * Bit 7 set on the first byte marks the base-256 form used for large values: the remaining
         * seven bits and the following bytes are big-endian binary. Otherwise the field is octal
         * text padded with NULs or spaces.
         */
        private static long octal(byte[] b, int off, int len) {
            if ((b[off] & 0x80) != 0) {
                long v = b[off] & 0x7F;
                for (int i = off + 1; i < off + len; i++) v = (v << 8) | (b[i] & 0xFF);
                return v;
            }
            String s = text(b, off, len).trim();
            // An empty field means 0; e.g. the text 0000001274 parses as octal to 700.
            return s.isEmpty() ? 0 : Long.parseLong(s, 8);
        }

        /**
         * Pax records have the form 'len key=value'; the key lies between the first space and the
         * first '='. The last path record wins, and null means there was none, so the header's own
         * name is kept.
         */
        private static String paxPath(String body) {
            String path = null;
            for (String record : body.split("\n")) {
                int eq = record.indexOf('=');
                int sp = record.indexOf(' ');
                if (eq > sp && sp >= 0 && "path".equals(record.substring(sp + 1, eq))) {
                    path = record.substring(eq + 1);
                }
            }
            return path;
        }

        private static long padded(long size) {
            // Rounds up to a multiple of 512, e.g. 1 becomes 512, 512 stays 512 and 0 stays 0.
            return (size + BLOCK - 1) / BLOCK * BLOCK;
        }

        private static byte[] readBytes(DataInputStream in, long size) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, size);
            // Skips the padding so the stream is back on a header boundary.
            skip(in, padded(size) - size);
            return out.toByteArray();
        }

        private static void copy(DataInputStream in, OutputStream out, long size) throws IOException {
            byte[] buf = new byte[8192];
            while (size > 0) {
                // Never reads past the remaining size, so no bytes of the next header are
                // consumed; an early end of stream throws EOFException.
                int n = in.read(buf, 0, (int) Math.min(buf.length, size));
                if (n < 0) throw new EOFException();
                out.write(buf, 0, n);
                size -= n;
            }
        }

        private static void skip(DataInputStream in, long n) throws IOException {
            while (n > 0) {
                // skipBytes can return 0 before the end; a single read then tells end of stream
                // (EOFException) apart from progress.
                int s = in.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
                if (s <= 0) {
                    if (in.read() < 0) throw new EOFException();
                    s = 1;
                }
                n -= s;
            }
        }
    }
}
