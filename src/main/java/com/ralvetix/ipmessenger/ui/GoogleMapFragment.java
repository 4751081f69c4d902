/*
 * A map fragment that, once its view is built, tells its parent fragment so the parent can act on
 * the new map view.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class GoogleMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		Fragment fragment = this.getParentFragment();
		// Nothing is notified if there is no parent or the parent does not implement
		// MapUpdateListener.
		if (fragment != null && fragment instanceof MapUpdateListener) {
			((MapUpdateListener)fragment).onMapViewCreated();
		}

		return v;
	}

	public interface MapUpdateListener {
		void onMapViewCreated();
	}
}
