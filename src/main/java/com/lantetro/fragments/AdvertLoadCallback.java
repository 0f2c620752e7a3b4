package com.lantetro.fragments;

/**
 * Callback after adverts are fetched; restarts the banner gallery with the loaded list.
 */
class AdvertLoadCallback implements Runnable{
	
	final AdvertLoader loader;

	AdvertLoadCallback(AdvertLoader load){
		loader=load;
	}
	
	@Override
	public void run() {
		// Adverts that come after the fragment has left its activity have no banner to show in.
		if (loader.fragment.getActivity() == null) {
			return;
		}
		loader.fragment.showAdverts();
	}

}
