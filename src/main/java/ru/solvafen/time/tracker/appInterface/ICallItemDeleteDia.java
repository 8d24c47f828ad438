/*
 * Serializable callback with a single argument-less confirmDelete notification.
 */
package ru.solvafen.time.tracker.appInterface;

import java.io.Serializable;

public interface ICallItemDeleteDia extends Serializable {

	void confirmDelete(); 
	
}
