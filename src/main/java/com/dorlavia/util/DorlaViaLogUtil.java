package com.dorlavia.util;

import java.io.FileWriter;
import java.io.IOException;

public class DorlaViaLogUtil {

    /**
     * Appends text as one line to the app's log file. Does nothing if the log folder cannot be
     * made.
     */
    public static void appendLog(String text) {
        String path = AppDirectoryManager.buildPathForLogFile();
        if (path == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
