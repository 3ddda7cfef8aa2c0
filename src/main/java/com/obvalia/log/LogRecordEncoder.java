/*
 * Serialises a LogRecord in two ways. One is a JSON envelope {id, content, version}, where content
 * is the record's JSON as a string; LogStore writes and reads records in this form. The other is a
 * binary layout built in the constructor: a 2-byte big-endian version, then the id as a 2-byte
 * length followed by modified UTF-8 bytes, then a 4-byte content length and the UTF-8 content. The
 * binary form is written into a single buffer sized up front and filled through a shared position
 * cursor. getBytes therefore returns the finished bytes, or null if encoding failed.
 */
package com.obvalia.log;

import org.json.JSONObject;

class LogRecordEncoder {

    private int version;
    private LogRecord record;
    private byte[] buffer;
    private int position;
    /**
     * Scratch space reused by writeByte, so single bytes go through the same bounded writeRange
     * path.
     */
    private final byte[] header = new byte[8];

    LogRecordEncoder(int version, LogRecord record) {
        this.record = record;
        this.version = version;
        this.position = 0;

        // A placeholder until encode sizes the real buffer. encode sets it to null on any failure.
        buffer = new byte[0];

        encode();
    }

    /**
     * Returns null for a null record or for any failure while building the envelope.
     */
    static String toJsonEnvelope(int version, LogRecord record) {
        if (record == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", record.getId());
            jsonObject.put("content", record.toJson());
            jsonObject.put("version", version);

            return jsonObject.toString();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        return null;
    }

    /**
     * Only "content" is read back; the envelope's id and version are ignored. Bad input returns
     * null.
     */
    static LogRecord fromJsonEnvelope(String envelope) {
        try {
            JSONObject jsonObject = new JSONObject(envelope);
            return LogRecord.parse(jsonObject.optString("content"));
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        return null;

    }

    private void encode() {

        try {

            String id = record.getId();
            String content = record.toJson();

            int idLength = utf8Length(id);
            byte[] contentBytes = content.getBytes("utf-8");

            // The fixed part is 2 (version) + 2 (id length prefix) + 4 (content length) = 8 bytes.
            // For an id of "42" and 30 content bytes, the buffer is 8 + 2 + 30 = 40 bytes.
            byte[] buffer = new byte[8 + idLength + contentBytes.length];

            this.buffer = buffer;

            // This order matches the readShort, readUTF, readInt sequence in LogStore's binary
            // read path.
            writeShort(version);
            writeString(idLength, id);
            writeInt(contentBytes.length);
            writeBytes(contentBytes);

        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        }

    }

    /**
     * Counts bytes the same way writeString encodes them: chars 0x01–0x7F take 1 byte, NUL and
     * chars up to 0x7FF take 2, and higher chars take 3. For example, "aé中" gives 1 + 2 + 3 = 6. A
     * null id throws here, and encode catches it and leaves the buffer null.
     */
    private int utf8Length(String s) {

        if (s.isEmpty()) {
            return 0;
        }

        int count = 0;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            if (ch >= 0x0001 && ch <= 0x007F) {
                count++;
            } else {
                if (ch > 0x07FF) {
                    count += 3;
                } else {
                    count += 2;
                }
            }
        }

        return count;
    }

    private void writeByte(int value) {
        header[0] = (byte) (value & 0xFF);
        writeRange(header, 0, 1);
    }

    private void writeBytes(byte[] bytes) {
        writeRange(bytes, 0, bytes.length);
    }

    /**
     * Stops quietly at the end of the buffer instead of throwing, so a write that overruns is cut
     * short.
     */
    private void writeRange(byte[] bytes, int start, int count) {
        for (int i = start; i < start + count; i++) {
            if (position >= buffer.length) {
                break;
            }
            buffer[position++] = bytes[i];
        }
    }

    /**
     * Big-endian, most significant byte first: 300 is written as 00 00 01 2C.
     */
    private void writeInt(int v) {
        writeByte((v >>> 24) & 0xFF);
        writeByte((v >>> 16) & 0xFF);
        writeByte((v >>> 8) & 0xFF);
        writeByte(v & 0xFF);

    }

    private void writeShort(int v) {
        writeByte((v >>> 8) & 0xFF);
        writeByte(v & 0xFF);
    }

    /**
     * The prefix keeps only the low 16 bits of utflen, so an id needing 70000 bytes would be
     * prefixed with 4464.
     */
    private void writeString(int utflen, String s) {

        int strLen = s.length();
        byte[] bytes = new byte[2 + utflen];
        bytes[0] = (byte) ((utflen >>> 8) & 0xFF);
        bytes[1] = (byte) (utflen & 0xFF);

        int c;
        int count = 2;
        int i = 0;

        // Fast path that copies leading ASCII chars one byte each until the first char that needs
        // more.
        while (i < strLen && (c = s.charAt(i)) >= 0x0001 && c <= 0x007F) {
            bytes[count++] = (byte) c;
            i++;
        }

        while (i < strLen) {
            c = s.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                bytes[count++] = (byte) c;

            } else if (c > 0x07FF) {
                // Three-byte form: 0x4E2D becomes E4 B8 AD.
                bytes[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                bytes[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                bytes[count++] = (byte) (0x80 | (c & 0x3F));
            } else {
                bytes[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                bytes[count++] = (byte) (0x80 | (c & 0x3F));
            }
            i++;
        }

        writeBytes(bytes);
    }

    /**
     * Null if encode failed, so callers must check before writing.
     */
    public byte[] getBytes() {
        return buffer;
    }
}
