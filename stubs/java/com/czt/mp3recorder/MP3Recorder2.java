/*
 * Stand-in for the LAME-based MP3 recorder (the microphone, a device; not served by any registry).
 * While it runs it writes the file the caller names as an MP3 stream (MPEG-1 Layer III, 32 kHz
 * mono, 32 kbit/s) that grows in real time, one 36 ms frame at a time. The stand-in microphone
 * hears silence, so every frame is a silent one. Progress goes to the caller's Handler.
 */
package com.czt.mp3recorder;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder2 {

    private static final int MSG_REC_STARTED = 1;
    private static final int MSG_REC_STOPPED = 2;
    private static final int MSG_ERROR_CREATE_FILE = 4;
    private static final int MSG_ERROR_WRITE_FILE = 8;

    private static final int FRAME_MILLIS = 36;
    private static final byte[] SILENT_FRAME = new byte[144];

    static {
        // Frame header: sync, MPEG-1, Layer III, no CRC; 32 kbit/s, 32 kHz, no padding; mono.
        // The side information and main data that follow are all zero, which decodes to silence.
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x18;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private final Handler handler;
    private final File file;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder2(Handler handler, File file) {
        this.handler = handler;
        this.file = file;
    }

    public synchronized void start() {
        if (recording) {
            return;
        }
        final FileOutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            handler.sendEmptyMessage(MSG_ERROR_CREATE_FILE);
            return;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startedAt = System.currentTimeMillis();
                long written = 0;
                try {
                    handler.sendEmptyMessage(MSG_REC_STARTED);
                    boolean more = true;
                    while (more) {
                        more = recording;
                        long due = (System.currentTimeMillis() - startedAt) / FRAME_MILLIS;
                        for (; written < due; written++) {
                            out.write(SILENT_FRAME);
                        }
                        if (more) {
                            try {
                                Thread.sleep(FRAME_MILLIS);
                            } catch (InterruptedException e) {
                                more = false;
                            }
                        }
                    }
                    out.close();
                    handler.sendEmptyMessage(MSG_REC_STOPPED);
                } catch (IOException e) {
                    handler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        thread.start();
    }

    /** Stops recording; the file is complete when this returns. */
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }
}
