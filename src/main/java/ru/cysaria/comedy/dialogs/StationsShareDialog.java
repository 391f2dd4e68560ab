/*
 * A sharing dialog for a StationBean. It keeps a LoaderHelper and sets a station-specific title in
 * the constructor. Membership is checked by a linear scan of a cached list of stations.
 */
package ru.cysaria.comedy.dialogs;

import android.content.Context;

import java.util.List;

import ru.cysaria.comedy.R;
import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.service.loader.LoaderHelper;

public class StationsShareDialog extends BaseSharaDialog<StationBean> {

	LoaderHelper helper;
	List<StationBean> favsTracks;
	
	public StationsShareDialog(Context context,LoaderHelper helper,StationBean bean) {
		super(context, bean);
		this.helper = helper;
		setTitle(getContext().getString(R.string.stations_dialog_title));
	}

	@Override
	void addTofavorites() {
	}

	@Override
	void rmFromfavorites() {
	}

	// Method to check if is in favorites
	@Override
	boolean isInFave(Long id) {
		boolean res = false;
		// A null or empty list makes every id count as absent. id must be non-null once the list
		// has entries, or equals throws.
		if ((favsTracks == null) || (favsTracks.size() == 0)) {
			return res;
		}
		// Stops at the first station whose id matches. Example: ids [5, 7] with id 7 gives true
		// after two steps.
		for (StationBean aBean : favsTracks) {
			if (id.equals(aBean.id)) {
				res = true;
				break;
			}
		}
		return res;
	}
}
