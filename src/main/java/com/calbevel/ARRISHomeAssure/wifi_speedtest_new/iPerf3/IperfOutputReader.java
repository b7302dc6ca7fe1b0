/*
 * Reads the whole file at the path into one string, decoding it as UTF-8; a missing or unreadable
 * file throws IOException.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the log file an iperf3 run wrote.
 */
public class IperfOutputReader {
    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
