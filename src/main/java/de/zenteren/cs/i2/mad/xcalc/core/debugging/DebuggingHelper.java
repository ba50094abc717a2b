package de.zenteren.cs.i2.mad.xcalc.core.debugging;

import java.sql.Time;

public class DebuggingHelper {
	
	//this can be set to log Messages with different importances.
	//in this way it's possible to easily add some logs that are only shown in a very detailed logging level
	private static final int CURRENT_PRINT_IMPORTANCE = 0;
	private static final boolean PRINT_TIME_STAMP = true;
	private static boolean  PRINT_DEBUG = false;
	
	public static void showMessage(String message, int importance){
		// Only messages whose importance equals CURRENT_PRINT_IMPORTANCE exactly are printed, not
		// those above it, and nothing prints while PRINT_DEBUG is false.
		if((PRINT_DEBUG) && (importance == CURRENT_PRINT_IMPORTANCE)){
			Time currentTime=new Time(System.currentTimeMillis());
			if(PRINT_TIME_STAMP){
				System.out.println(currentTime);
			}
			System.out.println(message);
		}
	}
}
