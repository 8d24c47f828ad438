/*
 * Declares two argument-less callbacks: categorySelected and itemSelected.
 */
package ru.solvafen.time.tracker.appInterface;

public interface ICallAnalysisList {

	void categorySelected();
	
	void itemSelected();
	
}
