/*
 * Encodes an Image as a PNG file. It copies the pixels row by row into an unfiltered RGB buffer,
 * deflates that buffer in one pass and builds the IHDR fields. It then picks the first file name
 * not yet used and writes the signature and the IHDR, IDAT and IEND chunks. pathPrefix and
 * compressionLevel are static and must be set before save runs; Canvas calls save from its own
 * shot thread.
 */
package teldetec.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

// Saves an Image as an 8-bit RGB PNG through FileConnection.
public final class Screenshot {
    public static String pathPrefix;
    // Deflate level, 0 to 9.
    public static int compressionLevel;

    // Writes pathPrefix + the first free number from 1 + ".png".
    static void save(Image image) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] row = new int[width];
        // Each row is the filter byte 0, then red, green and blue for each pixel.
        byte[] raw = new byte[height * (1 + width * 3)];
        int index = 0;
        for (int y = 0; y < height; y++) {
            image.getRGB(row, 0, width, 0, y, width, 1);
            raw[index++] = 0;
            for (int x = 0; x < width; x++) {
                // The alpha byte is dropped, and each cast keeps only the low 8 bits of the
                // shifted value.
                raw[index++] = (byte) (row[x] >> 16);
                raw[index++] = (byte) (row[x] >> 8);
                raw[index++] = (byte) row[x];
            }
        }
        Deflater deflater = new Deflater(compressionLevel);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Each call fills at most 4096 bytes, so the loop repeats until the deflater reports it
        // has written everything.
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(width);
        headerData.writeInt(height);
        // Bit depth 8, colour type 2 (RGB), deflate, no filter choice, no interlace.
        headerData.write(new byte[] {8, 2, 0, 0, 0});

        FileConnection file = null;
        String name = null;
        // Opens number 1 and, while that file exists, closes it and tries the next number. The
        // loop ends with the first missing name still open; if 1.png and 2.png exist, 3.png is
        // written.
        for (int number = 1; file == null || file.exists(); number++) {
            if (file != null) {
                file.close();
            }
            name = new StringBuffer().append(pathPrefix).append(number).append(".png").toString();
            file = (FileConnection) Connector.open(name);
        }
        file.create();
        DataOutputStream out = file.openDataOutputStream();
        // The eight-byte PNG file signature.
        out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        writeChunk(out, "IHDR", header.toByteArray());
        writeChunk(out, "IDAT", compressed.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        out.close();
        file.close();
        System.out.println(name);
    }

    // Length, type, data, then the CRC of type and data.
    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        // getValue holds the unsigned 32-bit CRC in a long, and the int cast keeps the same four
        // bytes, which are written big-endian.
        out.writeInt((int) crc.getValue());
    }
}
