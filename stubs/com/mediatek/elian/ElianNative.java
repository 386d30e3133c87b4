package com.mediatek.elian;

// Stand-in for the smart-link (Wi-Fi setup broadcast) native library: no radio here, so it only
// keeps the state of the calls; the devices join through the sound wave of the device SDK stand-in.
public class ElianNative {

	private static boolean sInited;
	private static boolean sRunning;

	public static boolean LoadLib() {
		return true;
	}

	public static int InitSmartConnection(String target, int sendV1, int sendV4) {
		sInited = true;
		return 0;
	}

	public static int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
		if (!sInited || ssid == null) {
			return -1;
		}
		sRunning = true;
		return 0;
	}

	public static int StopSmartConnection() {
		boolean was = sRunning;
		sRunning = false;
		return was ? 0 : -1;
	}
}
