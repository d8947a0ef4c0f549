package com.calvonor.khelolalsobuj;

import android.content.Context;
import android.widget.Toast;

import java.util.Random;

public class SketchwareUtil {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** A random whole number from min to max, both ends included. */
	public static int getRandom(int min, int max) {
		// max - min + 1 must be positive; getRandom(1, 6) gives 1 to 6.
		return new Random().nextInt(max - min + 1) + min;
	}
}
