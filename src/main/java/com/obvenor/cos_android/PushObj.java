/*
 * Holder for a message text, a timer value and a repeat flag, set by its package-private
 * constructor.
 */
package com.obvenor.cos_android;

public class PushObj {
	public double mTimer;
	public String mText;
	public boolean isRepeating;//是否重复
	  
	PushObj(boolean repeating, double timer, String text) {
		isRepeating = repeating;
		mTimer = timer;
		mText = text;
	}
}
