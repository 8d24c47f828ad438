/*
 * Serializable callback that receives a list of selected models with an int type.
 */
package ru.solvafen.time.tracker.appInterface;

import java.io.Serializable;
import java.util.List;

public interface ICallAnalyisDia extends Serializable {

	void updateSelectedList(List<IModel> mSelectedItemsCategory,int type);
	
}
