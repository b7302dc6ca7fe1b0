/*
 * Builds an iperf3 command line as a list and runs it as a child process. newTest must come first:
 * it resets the list to the program name and the role flag. The setters then append options,
 * except the host, which is inserted right after the role. runTest starts the process, passes
 * every output line to the callback and waits for the process to exit. freeTest drops the list and
 * the callback, so newTest is needed again before the next setter.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3;

import com.calbevel.ARRISHomeAssure.api.UrlConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One iperf3 client test at a time, run by the iperf3 program with the options that are set.
 * Download tests (UrlConstants.IPERF_DOWNLOAD_TEST) run in reverse, so the server sends.
 */
public class Iperf3 {
    private List<String> options;
    private IperfEventListener callback;
    private String logFile;

    /** Starts a new test with iperf3's defaults. */
    public void newTest() {
        options = new ArrayList<>();
        options.add("iperf3");
        options.add("-c");
        logFile = null;
    }

    public void setCallback(IperfEventListener callback) {
        this.callback = callback;
    }

    /** 'c' runs the client; the server is the gateway's. */
    public void setRole(char role) {
        // Index 1 holds the role flag that newTest put there; 'c' gives "-c".
        options.set(1, "-" + role);
    }

    public void setServerHostname(String host) {
        // Inserted at index 2, right after the role flag, whatever options came before. After
        // newTest, setServerHostname("h") and then setTestDuration(10) give iperf3 -c h -t 10.
        options.add(2, host);
    }

    public void setTestDuration(int seconds) {
        options.add("-t");
        options.add(String.valueOf(seconds));
    }

    public void setTestMode(int mode) {
        if (mode == UrlConstants.IPERF_DOWNLOAD_TEST) {
            options.add("-R");
        }
    }

    public void setParallelStreams(int streams) {
        options.add("-P");
        options.add(String.valueOf(streams));
    }

    public void setServerPort(int port) {
        options.add("-p");
        options.add(String.valueOf(port));
    }

    /** The result goes to this file, which is emptied first (iperf3 appends to it). */
    public void setLogFile(String path) {
        logFile = path;
        options.add("--logfile");
        options.add(path);
    }

    public void setJsonOutput(boolean json) {
        if (json) {
            options.add("-J");
        }
    }

    /** Runs the test and waits for it. */
    public void runTest() throws IperfException {
        try {
            if (logFile != null) {
                new File(logFile).delete();
            }
            // Standard error is merged into the output, so the one reader below drains both
            // streams and error text also reaches the callback.
            Process process = new ProcessBuilder(options).redirectErrorStream(true).start();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = output.readLine(); line != null; line = output.readLine()) {
                if (callback != null) {
                    callback.onLine(line);
                }
            }
            // Waits for exit only after the output has reached end of stream.
            process.waitFor();
        } catch (IOException e) {
            throw new IperfException("iperf3 could not run", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping the exception, so callers can still see
            // it.
            Thread.currentThread().interrupt();
            throw new IperfException("iperf3 was stopped", e);
        }
    }

    /** Forgets the test; there may be none. */
    public void freeTest() {
        options = null;
        callback = null;
    }
}
