package ru.solvafen.time.tracker.appInterface;

import java.io.Serializable;

/**
 * Serializable, so this range callback can be placed in a Bundle.
 */
public interface ICallTimeSelectDia extends Serializable {

	/**
	 * Called when the selected time range is updated.
	 * Times are given in millis.
	 * 
	 * @param startTime
	 * @param endTime
	 */
	void updateSelectedTime(long startTime,long endTime);
}
