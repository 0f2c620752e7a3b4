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
		loader.fragment.showAdverts();
	}

}
