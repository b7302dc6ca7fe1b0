/*
 * Keeps a background thread sending fixed-size UDP datagrams to the gateway's discard port from
 * the first start command until the service is destroyed. onStartCommand creates the thread once.
 * onDestroy interrupts it and clears the field, so a later start makes a new one.
 */
package com.calbevel.ARRISHomeAssure.speedTestServices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * While it runs, sends UDP datagrams without pause to the gateway's discard port (RFC 863), so
 * that the bytes the phone sends each second show its upstream Wi-Fi speed.
 */
public class UDPDiscardProtocolService extends Service {
    private static final String TAG = "UDPDiscardProtocolService";
    private Thread pump;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only one sender runs at a time; start commands that arrive while pump is set do nothing.
        if (pump == null) {
            // The gateway's address setting may carry the web port; the discard port is its own.
            final String host = new AppPreferences(this).getDeviceInfoHostname().split(":")[0];
            pump = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (DatagramSocket socket = new DatagramSocket()) {
                        // 1400 zero bytes plus 28 bytes of IPv4 and UDP headers fit within a
                        // 1500-byte Ethernet frame.
                        byte[] data = new byte[1400];
                        DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), UrlConstants.discardPort);
                        // The interrupt flag is checked between sends, so after onDestroy the loop
                        // stops at the next check and the try block closes the socket.
                        while (!Thread.currentThread().isInterrupted()) {
                            socket.send(packet);
                        }
                    } catch (IOException e) {
                        AppLogger.debug(TAG, "Discard traffic stopped: " + e.getMessage());
                    }
                }
            });
            pump.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (pump != null) {
            pump.interrupt();
            pump = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
