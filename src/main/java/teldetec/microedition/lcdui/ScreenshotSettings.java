/*
 * Provides a form for editing the screenshot settings kept in static fields of Canvas and
 * Screenshot. loadSettings fills those fields from record 1 of the "agrj_jie" store, or from
 * application properties when that record can't be read. Save writes the same layout back, using
 * writeInt for the 13-byte header and readInt to decode it. Every command returns the display to
 * the canvas given to the constructor.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class ScreenshotSettings extends Form implements CommandListener {
    private TextField pathField;
    private TextField shotKeyField;
    private TextField setKeyField;
    private TextField compressField;
    private TextField intervalField;
    private Canvas canvas;
    /**
     * The flag is static and shared by every form; it starts true, so the first full-screen
     * command turns full-screen mode off.
     */
    private static boolean fullScreen = true;

    ScreenshotSettings(Canvas canvas) {
        super("Thi\u1ebft l\u1eadp a\u0309nh ch\u1ee5p m\u00e0n h\u00ecnh");
        append(this.pathField = new TextField("L\u01b0u \u0111\u01b0\u1eddng d\u1eabn v\u00e0 ti\u1ec1n t\u1ed1:", Screenshot.pathPrefix, 4096, TextField.ANY));
        append(this.shotKeyField = new TextField("Phi\u0301m ch\u1ee5p hi\u0300nh :", String.valueOf(Canvas.jiekey), 20, TextField.NUMERIC));
        append(this.setKeyField = new TextField("Thi\u1ebft l\u1eadp ch\u00ednh:", String.valueOf(Canvas.setkey), 20, TextField.NUMERIC));
        append(this.intervalField = new TextField("Kho\u1ea3ng th\u1eddi gian:", String.valueOf(Canvas.wait), 10, TextField.NUMERIC));
        // The field takes a single digit, so the compression level is 0 to 9 and fits the one byte
        // it is stored in.
        append(this.compressField = new TextField("M\u01b0\u0301c n\u00e9n:", String.valueOf(Screenshot.compressionLevel), 1, TextField.NUMERIC));
        addCommand(new Command("L\u01b0u", Command.OK, 1));
        addCommand(new Command("H\u1ee7y b\u1ecf", Command.CANCEL, 1));
        addCommand(new Command("Chuy\u1ec3n sang to\u00e0n m\u00e0n h\u00ecnh", Command.HELP, 1));
        setCommandListener(this);
        this.canvas = canvas;
        // The form shows itself as soon as it is built; commandAction later puts the canvas back.
        MIDlet.display.setCurrent(this);
    }

    // Record layout: shot key, settings key, interval (4 bytes each), compression byte, then the UTF-8 path prefix.
    public static void loadSettings() {
        RecordStore recordStore = null;
        try {
            // Opening with false throws if the store doesn't exist yet, which sends a first run to
            // the property fallback.
            recordStore = RecordStore.openRecordStore("agrj_jie", false);
            byte[] data = recordStore.getRecord(1);
            Canvas.jiekey = ScreenshotSettings.readInt(data, 0);
            Canvas.setkey = ScreenshotSettings.readInt(data, 4);
            Canvas.wait = ScreenshotSettings.readInt(data, 8);
            Screenshot.compressionLevel = data[12];
            // Every byte after the header is taken as the path, so a record of exactly 13 bytes
            // gives an empty prefix.
            Screenshot.pathPrefix = new String(data, 13, data.length - 13, "utf-8");
        } catch (Throwable ignoredRecord) {
            try {
                // The properties are applied one at a time, so a missing or non-numeric property
                // stops there and leaves the later fields as they were; the compression level is
                // set first, so it is 1 in any case.
                Screenshot.compressionLevel = 1;
                Canvas.jiekey = Integer.parseInt(MIDlet.instance.getAppProperty("jiejie"));
                Canvas.setkey = Integer.parseInt(MIDlet.instance.getAppProperty("jieset"));
                Canvas.wait = Integer.parseInt(MIDlet.instance.getAppProperty("jietime"));
                String midlet1 = MIDlet.instance.getAppProperty("MIDlet-1");
                // For a MIDlet-1 value of "Game,/i.png,main.GameMidlet", the prefix is the jiedir
                // value, then "Game", then "Screenshot_". A value without a comma makes substring
                // throw, which leaves the path unchanged.
                Screenshot.pathPrefix = new StringBuffer().append(MIDlet.instance.getAppProperty("jiedir")).append(midlet1.substring(0, midlet1.indexOf(','))).append("Screenshot_").toString();
            } catch (Throwable ignored) {
            }
        } finally {
            // Runs on both paths, and close ignores a null store that never opened.
            ScreenshotSettings.close(recordStore);
        }
        System.out.println(new StringBuffer().append(Canvas.jiekey).append("  ").append(Canvas.setkey).append("  ").append(Screenshot.pathPrefix).toString());
    }

    private static void writeInt(int value, byte[] buffer, int offset) {
        // Bytes are written big-endian, highest first, so 0x01020304 is stored as 01 02 03 04.
        buffer[offset++] = (byte) (value >> 24);
        buffer[offset++] = (byte) (value >> 16);
        buffer[offset++] = (byte) (value >> 8);
        buffer[offset] = (byte) value;
    }

    private static void close(RecordStore recordStore) {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Throwable ignored) {
        }
    }

    private static int readInt(byte[] buffer, int offset) {
        // Masking with 0xFF stops sign extension: without it a byte 0xFF would read as -1 and set
        // all the upper bits. readInt gives back the value writeInt stored at the same offset.
        return (buffer[offset++] & 0xFF) << 24
                | (buffer[offset++] & 0xFF) << 16
                | (buffer[offset++] & 0xFF) << 8
                | (buffer[offset] & 0xFF);
    }

    public final void commandAction(Command command, Displayable displayable) {
        switch (command.getCommandType()) {
            case Command.OK: {
                // Each field is parsed before anything is changed or stored; the shot key last, as it is set first.
                int setKey = Integer.parseInt(this.setKeyField.getString());
                int interval = Integer.parseInt(this.intervalField.getString());
                int compression = Integer.parseInt(this.compressField.getString());
                Canvas.jiekey = Integer.parseInt(this.shotKeyField.getString());
                Canvas.setkey = setKey;
                Canvas.wait = interval;
                Screenshot.compressionLevel = compression;
                // The in-memory settings are updated before the store is written, so they take
                // effect even if saving fails.
                Screenshot.pathPrefix = this.pathField.getString();
                RecordStore recordStore = null;
                try {
                    recordStore = RecordStore.openRecordStore("agrj_jie", true);
                    byte[] pathBytes = this.pathField.getString().getBytes("utf-8");
                    // The record is 13 header bytes plus the path, so a 10-byte path gives a
                    // 23-byte record.
                    byte[] recordData = new byte[pathBytes.length + 13];
                    System.arraycopy(pathBytes, 0, recordData, 13, pathBytes.length);
                    ScreenshotSettings.writeInt(Canvas.jiekey, recordData, 0);
                    ScreenshotSettings.writeInt(Canvas.setkey, recordData, 4);
                    ScreenshotSettings.writeInt((int) Canvas.wait, recordData, 8);
                    recordData[12] = (byte) Screenshot.compressionLevel;
                    // In a new store, addRecord assigns record ID 1, the only ID that loadSettings
                    // reads.
                    if (recordStore.getNumRecords() > 0) {
                        recordStore.setRecord(1, recordData, 0, recordData.length);
                    } else {
                        recordStore.addRecord(recordData, 0, recordData.length);
                    }
                } catch (Exception e) {
                    // The form stays up, as for a non-numeric field.
                    throw new RuntimeException(e.toString());
                } finally {
                    ScreenshotSettings.close(recordStore);
                }
            }
            break;
            // Cancel has no case of its own, so it only runs the shared steps after the switch.
            case Command.HELP:
                this.canvas.setFullScreenMode(fullScreen = !fullScreen);
            break;
        }
        // These steps run for Save, Cancel and full-screen alike, but are skipped when Save
        // throws.
        this.pathField = null;
        this.shotKeyField = null;
        this.setKeyField = null;
        this.compressField = null;
        MIDlet.display.setCurrent(this.canvas);
    }
}
