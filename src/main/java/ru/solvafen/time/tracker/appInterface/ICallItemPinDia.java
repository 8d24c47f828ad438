/*
 * Serializable callback with three confirmations: plain, with a tag name string, and off.
 */
package ru.solvafen.time.tracker.appInterface;

import java.io.Serializable;

public interface ICallItemPinDia extends Serializable {

	void confirmMetaTag();
	void confirmMetaTagwithString(String tagName); 
	void confirmMetaOffTag();
}
