package com.dratelor.consts;

public class Consts {
	/**
	 * Key in the status map: "false" when the login page was left for local (guest) login.
	 */
	public static final String HAG_GOT_DEVICE = "HAG_GOT_DEVICE";
}
