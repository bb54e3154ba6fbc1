package com.sellevan.model;

/**
 * Countdown state of the send-code button, shared between the screen and its countdown thread.
 */
public class SUser {
	/**
	 * Volatile so writes from either thread are seen by the other.
	 */
	public static volatile int yzm_time = 60;
	public static volatile int yzm_time_reg = 60;
	public static volatile boolean finished = false;
}
