/*
 * Lets the user either pick a location on a Google map and send it, or view a location already
 * shared in a conversation; which mode applies depends on whether an attachment was set before the
 * view is created. onCreateView builds the views, then starts a fused-location client whose
 * onConnected feeds position updates into moveCameraToLocation. setupMap runs when the map arrives
 * and installs the tap, search and my-location handlers that share currentMarker and the
 * userSelectedLocation flag. Tapping a marker's info window either opens directions or starts
 * MapSnapshotTask. That task captures the map image and passes it, with the coordinates, to the
 * picker listener or straight to an upload.
 */
package com.ralvetix.ipmessenger.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLocation;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.model.MediaItem;
import com.ralvetix.ipmessenger.listener.ContactPickerListener;
import com.ralvetix.ipmessenger.ui.adapters.AutoCompleteAdapter;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.LocationHelper;
import com.ralvetix.ipmessenger.util.MediaFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Owns one GoogleApiClient for its lifetime; it is disconnected in onDestroy.
 */
public class MapFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, GoogleMapFragment.MapUpdateListener
{
	/**
	 * Built once by createLocationRequest and connected at once; the connection result arrives
	 * later in onConnected.
	 */
	private GoogleApiClient						apiClient;
	private LocationRequest						locationRequest;
	/**
	 * True once the user chose a spot by tap or search, or when a shared location is shown; while
	 * true, fused location updates no longer move the camera or replace the marker.
	 */
	private boolean 							userSelectedLocation;

	/**
	 * Null until onMapReady; every handler that touches the map either checks it or is only
	 * installed after it is set.
	 */
	private GoogleMap                           googleMap;
	/**
	 * The single marker on the map; each new choice removes the old one before adding its own.
	 */
	private Marker                              currentMarker;
	private JConversation                       conversation;
	/**
	 * Non-null switches the fragment into view mode. It must be set through setAttachment before
	 * onCreateView, because initViews and setupMap read it to decide the layout and handlers.
	 */
	private JAttachment                         attachment;
	
	private SupportMapFragment                  mapFragment;
	private AutoCompleteTextView			    searchEdit;
	private TextView       						clearSearchText;
	private EditText                           	messageEdit;
	private TextView tabOne, tabTwo, tabThree;
    /**
     * When set, a snapshot is handed to this listener instead of being uploaded.
     */
    private ContactPickerListener listener;

	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
	{
		super.onCreateView( inflater, container, savedInstanceState );
		// initViews runs first because it creates the map fragment and the search and tab views
		// that later steps use.
		View view = inflater.inflate( R.layout.map_fragment, null );
		initViews( view );
		updateTitleBar();
		getMainActivity().hideKeyboard( getView() );
		// The alert is informational only; location setup continues whether or not the user
		// enables a provider.
		checkLocationServicesEnabled();
		// Also creates and connects the API client, so connection callbacks may arrive any time
		// after this call.
		createLocationRequest();
		return view;
	}

	protected synchronized void createGoogleApiClient()
	{
		apiClient = new GoogleApiClient.Builder( getActivity() )
				.addConnectionCallbacks( this )
				.addOnConnectionFailedListener( this )
				.addApi( LocationServices.API )
				.build();

		apiClient.connect();
	}

	@Override
	public void onConnectionFailed( @NonNull ConnectionResult connectionResult )
	{
	}

	@Override
	public void onConnectionSuspended( int i )
	{
	}

	private void createLocationRequest()
	{
		if ( locationRequest == null )
		{
			// The client is built before locationRequest is assigned, but connect() returns before
			// the connection completes, so locationRequest is set by the time onConnected reads
			// it.
			createGoogleApiClient();
			locationRequest = LocationRequest.create();
			locationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
			// Updates every 5 seconds normally, but accepted as often as once per second if
			// another app triggers them.
			locationRequest.setInterval( 5000 );
			locationRequest.setFastestInterval( 1000 );
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if ( apiClient != null )
		{
			apiClient.disconnect();
		}
	}

	private void checkLocationServicesEnabled()
	{
		LocationManager service = ( LocationManager ) getActivity().getSystemService( getActivity().LOCATION_SERVICE );
		boolean enabled = service.isProviderEnabled( LocationManager.GPS_PROVIDER );
		boolean enabledNetwork = service.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
		// The dialog appears only when both GPS and network providers are off; either one alone is
		// enough to continue silently.
		if ( !enabled && !enabledNetwork )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), R.style.MaterialThemeDialog );
			builder.setMessage( getString( R.string.turn_on_location_services ) );
			builder.setPositiveButton( getString( R.string.enable ), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialogInterface, int i )
				{
					Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					startActivity( intent );
				}
			} );
			builder.setNegativeButton( getString( R.string.cancel ), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialogInterface, int i )
				{

				}
			} );
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private void updateTitleBar()
	{
		getMainActivity().setTitleForMode( getString( R.string.location ) );
		// Tablet layouts keep the title but show no back arrow.
		if ( getBaseActivity().tabletLayout )
		{
			return;
		}
		getMainActivity().showBackArrow();
	}

	@Override
	protected void initViews( View view )
	{
		mapFragment = new SupportMapFragment();
		// The map lives in a child fragment inside map_fragment_view; its map is delivered later
		// through getMapAsync.
		getChildFragmentManager().beginTransaction().replace( R.id.map_fragment_view, mapFragment ).commit();

		searchEdit = ( AutoCompleteTextView ) view.findViewById( R.id.mapSearchEdit );

		// In view mode there is nothing to search, so the search bar is hidden and gets no adapter
		// or listener.
		if ( attachment != null )
		{
			view.findViewById( R.id.mapSearchLayout ).setVisibility( View.GONE );
		}
		else
		{
			searchEdit.setAdapter( new AutoCompleteAdapter( getActivity(), R.layout.autocomplete_row ) );
			searchEdit.setOnItemClickListener( this );
		}
		clearSearchText = ( TextView ) view.findViewById( R.id.mapSearchClearText );
		clearSearchText.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				searchEdit.setText( "" );
			}
		} );
		messageEdit = ( EditText ) view.findViewById( R.id.locationMessageEdit );
		tabOne = (TextView)view.findViewById(R.id.abTabOne);
		tabTwo = (TextView)view.findViewById(R.id.abTabTwo);
		tabThree = (TextView)view.findViewById(R.id.abTabThree);
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);
		// At this point the map is usually not ready yet, so this marks the first tab, matching
		// the normal map type a new map starts with.
		updateMapTypeButtons();

		mapFragment.getMapAsync(this);
	}
	/**
	 * Keeps exactly one tab selected to mirror the current map type; a type outside the three tabs
	 * leaves none selected.
	 */
	private void updateMapTypeButtons() {
		if (googleMap != null) {
			tabOne.setSelected(false);
			tabThree.setSelected(false);
			tabTwo.setSelected(false);
			if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
				tabOne.setSelected(true);
			} else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
				tabTwo.setSelected(true);
			} else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
				tabThree.setSelected(true);
			}
		} else {
			tabOne.setSelected(true);
		}
	}
	@Override
	public void onMapViewCreated() {
		setupMap();
	}
	/**
	 * Does nothing until the map exists and one of the two location permissions is granted,
	 * because enabling the my-location layer needs a permission.
	 */
	private void setupMap() {
		if ( googleMap != null ) {
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			googleMap.setMyLocationEnabled(true);
			// Returning null from getInfoWindow keeps the default bubble frame and fills it with
			// the custom contents below.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}
				@Override
				public View getInfoContents(Marker marker) {
					View markerView = getActivity().getLayoutInflater().inflate(R.layout.custom_map_bubble, null);
					TextView titleTextView = (TextView) markerView.findViewById(R.id.title);
					titleTextView.setText(marker.getTitle());
					TextView shareTextView = (TextView) markerView.findViewById(R.id.share);
					// The bubble's action text changes to navigate in view mode, matching what
					// onInfoWindowClick does there.
					if (attachment != null) {
						shareTextView.setText(getString(R.string.navigate));
					}
					return markerView;
				}
			});
			googleMap.setOnInfoWindowClickListener(this);
			// Pick mode: taps, the my-location button and the current position can all place the
			// marker.
			if (attachment == null) {
				googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						// Setting the flag stops later location updates from overriding the user's
						// tap.
						userSelectedLocation = true;
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(latLng) // Sets the center of the map to the tapped location.
								.zoom(17)               // Sets the zoom.
								.bearing(90)            // Sets the orientation of the camera to east.
								.tilt(30)               // Sets the tilt of the camera to 30 degrees.
								.build();
						// Start animating the camera towards our final location.
						// If you want instant movement use moveCamera() instead of animateCamera().
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						if (currentMarker != null) {
							currentMarker.remove();
						}
						String address = LocationHelper.reverseGeocode(getActivity(), latLng);
						if (address == null || address.equals("")) {
							// With no geocoded address the marker shows raw coordinates, for
							// example a tap at 48.85, 2.35 gives the title "48.85, 2.35".
							address = latLng.latitude + ", " + latLng.longitude;
						}
						currentMarker = googleMap.addMarker(
								new MarkerOptions().position(latLng)
										.title(address));
						currentMarker.showInfoWindow();
					}
				});
				googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
					@Override
					public boolean onMyLocationButtonClick() {
						// Clearing the flag lets fused updates move the marker again. Returning
						// false also lets the map run its own recenter behavior.
						userSelectedLocation = false;
						Location location = null;
						location = googleMap.getMyLocation();
						moveCameraToLocation(location);
						return false;
					}
				});
				Location location = null;
				// Places an initial marker only if the map already knows the device position;
				// otherwise the first fused update from onConnected does it.
				location = googleMap.getMyLocation();
				if (location != null) {
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(latLng) // Sets the center of the map to my location.
							.zoom(17)               // Sets the zoom.
							.bearing(90)            // Sets the orientation of the camera to east.
							.tilt(30)               // Sets the tilt of the camera to 30 degrees.
							.build();
					// Start animating the camera towards our final location.
					// If you want instant movement use moveCamera() instead of animateCamera().
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					String address = LocationHelper.reverseGeocode(getActivity(), latLng);
					if (address == null || address.equals("")) {
						address = getString(R.string.my_location);
					}
					currentMarker = googleMap.addMarker(
							new MarkerOptions().position(latLng)
									.title(address));
					currentMarker.showInfoWindow();
				}
			} else {
				// View mode: the location is read from the attachment's preview stream, so no
				// message can be added.
				messageEdit.setVisibility(View.GONE);
				JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());
				JLocation jLocation = null;
				if (stream != null) {
					jLocation = JFacade.getInstance().getConversationsManager().parseLocation(stream);
				}
				// If the stream is missing or cannot be parsed, the map is left without a marker.
				if (jLocation != null) {
					LatLng latLng = new LatLng(jLocation.coordinate().getLatitude(), jLocation.coordinate().getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(latLng) // Sets the center of the map to the shared location.
							.zoom(17)               // Sets the zoom.
							.bearing(90)            // Sets the orientation of the camera to east.
							.tilt(30)               // Sets the tilt of the camera to 30 degrees.
							.build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					currentMarker = googleMap.addMarker(
							new MarkerOptions().position(latLng)
									.title(jLocation.description()));
					currentMarker.showInfoWindow();
					// Keeps fused location updates from replacing the shared location with the
					// device position.
					userSelectedLocation = true;
				}
			}
		}
	}

	/**
	 * Handles a chosen search suggestion by geocoding its text; if geocoding returns null nothing
	 * changes.
	 */
	@Override
	public void onItemClick( AdapterView<?> adapterView, View view, int position, long id )
	{
		String location = ( String ) adapterView.getItemAtPosition( position );
		LatLng  latLng  = LocationHelper.geocodeAddress( getActivity(), location );
		if ( latLng != null )
		{
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target( latLng ) // Sets the center of the map to the selected address.
					.zoom( 17 )               // Sets the zoom.
					.bearing( 90 )            // Sets the orientation of the camera to east.
					.tilt( 30 )               // Sets the tilt of the camera to 30 degrees.
					.build();
			// Start animating the camera towards our final location.
			// If you want instant movement use moveCamera() instead of animateCamera().
			googleMap.animateCamera( CameraUpdateFactory.newCameraPosition( cameraPosition ) );
			// A searched address counts as a user choice, so location updates stop moving the
			// marker.
			userSelectedLocation = true;

			if ( currentMarker != null )
			{
				currentMarker.remove();
			}
			currentMarker = googleMap.addMarker(
					new MarkerOptions().position( latLng )
							.title( location ) );
			currentMarker.showInfoWindow();
		}
	}

	@Override
	public void onInfoWindowClick( Marker marker )
	{
		if ( attachment != null )
		{
			// The marker position goes into the directions URL as the destination address, for
			// example daddr=48.85,2.35.
			Intent    intent           = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://maps.google.com/maps?daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude ) );
			startActivity( intent );
		}
		else
		{
			// In pick mode, tapping the bubble confirms the marker and starts capturing and
			// sending it.
			new MapSnapshotTask( marker ).execute();
		}
	}

	/**
	 * Uses AsyncTask only to order UI steps: onPreExecute shows the wait dialog, doInBackground
	 * does nothing, and onPostExecute requests the snapshot on the main thread, which calls
	 * onSnapshotReady.
	 */
	class MapSnapshotTask extends AsyncTask<Void, Void, Void> implements GoogleMap.SnapshotReadyCallback
	{
		Marker marker;
		double latitude;
		double longitude;
		String locationLabel;

		public MapSnapshotTask( Marker marker )
		{
			super();
			this.marker = marker;
			// The coordinates are read while the marker is still valid on the main thread.
			latitude = marker.getPosition().latitude;
			longitude = marker.getPosition().longitude;
			locationLabel = getString( R.string.location );
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showPleaseWaitCancelable();
		}

		@Override
		protected Void doInBackground( Void... args )
		{
			return null;
		}

		@Override
		protected void onPostExecute( Void result )
		{
			try
			{
				// If the snapshot request throws, the error is logged and the wait dialog is
				// dismissed so the screen is not left blocked.
				googleMap.snapshot( this );
			}
			catch ( Exception ex )
			{
				JLogger.Log( JLoggerModuleJNI.IML_ERR_get(), ex.toString() );
				hideWaitDialog();
			}
		}

		@Override
		public void onSnapshotReady( Bitmap bitmap )
		{
			// The fragment may have been detached while the snapshot was taken; then only the
			// dialog is cleared.
			if ( getActivity() == null )
			{
				hideWaitDialog();
				return;
			}
			getBaseActivity().getProgressDialog().cancel();

			// The dialog is already cancelled here, so a null bitmap simply leaves the user on the
			// map.
			if ( bitmap == null )
			{
				return;
			}

			String path = AttachmentFiles.createLocationFilePath( conversation );
			// A full-quality PNG copy goes to the attachment path, which is passed on as the media
			// item's summary.
			saveBitmap( path, bitmap );

			if ( conversation != null )
			{
				// Delete File Cache
				MediaFileUtils.deleteMessengerDir( conversation.getId() );
			}

			final String transferId = UUID.randomUUID().toString();
			ByteArrayOutputStream baos    = new ByteArrayOutputStream();
			// The bytes sent as the image are a separate JPEG at quality 50, smaller than the PNG
			// saved to disk.
			boolean               success = bitmap.compress( Bitmap.CompressFormat.JPEG, 50, baos );
			if ( success )
			{
				byte[] bytes = baos.toByteArray();
				if ( bytes != null )
				{
					JImage    jImage           = JImage.newImage( bytes, "image/jpeg" );
					String    label            = getString( R.string.location );
					String	  markerTitle	   = marker.getTitle();
					// The location sent uses the marker title, which is the geocoded address,
					// coordinate text or search text chosen earlier.
					JLocation jLocation        = JLocation.createLocation( marker.getPosition().latitude, marker.getPosition().longitude, markerTitle );

					// With a picker listener the image, location and thumbnail are bundled into a
					// MediaItem for the caller; without one they are uploaded into the
					// conversation right away.
					if(listener != null) {
						MediaItem mediaItem = new MediaItem();
						mediaItem.setText( "1" );
						mediaItem.setTitle( transferId );
						mediaItem.setSummary( path );
						mediaItem.setImage( jImage);
						mediaItem.setLocation( jLocation);
						mediaItem.setThumbnail( bitmap );
						mediaItem.setDescription( markerTitle );
						listener.onItemPicked( mediaItem );
					} else {
						// The key is the transfer id with "1" appended, the same value passed as
						// the second upload argument.
						String transferKey = transferId + "1";
						LatLng latLng = new LatLng(jLocation.coordinate().getLatitude(), jLocation.coordinate().getLongitude());
						String address = LocationHelper.reverseGeocode(getActivity(), latLng);
						if (address == null || address.equals("")) {
							address = "";
						}
						String userMessage = address;
						if (!messageEdit.getText().toString().trim().equals("")) {
							// The address comes first and the user's trimmed text follows on a new
							// line; blank text sends the address alone.
							userMessage = address + "\n" + messageEdit.getText().toString().trim();
						}
						JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(transferId, "1", transferKey, jImage, JFacade.getInstance().getConversationsManager().saveLocationToStream(jLocation), userMessage, conversation);
					}
					// Leaves the map screen only after a successful JPEG encode; a failed encode
					// keeps the user here.
					getBaseActivity().popBackstack(false);
				}
			}
		}
	}

	/**
	 * Writes the bitmap as PNG, where the quality value has no effect. Failures are logged, not
	 * thrown, so the send goes on even if the file is missing, and the stream is closed in every
	 * case.
	 */
	private void saveBitmap( String filename, Bitmap bmp )
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream( filename );
			bmp.compress( Bitmap.CompressFormat.PNG, 100, out );
			out.flush();
		}
		catch ( Exception ex )
		{
			JLogger.Log( JLoggerModuleJNI.IML_ERR_get(), ex.toString() );
		}
		finally
		{
			if ( out != null )
			{
				try
				{
					out.close();
				}
				catch ( IOException ex )
				{
					JLogger.Log( JLoggerModuleJNI.IML_ERR_get(), ex.toString() );
				}
			}
		}
	}

	@Override
	public void onLocationChanged( Location location )
	{
		// Fused updates may still arrive after the fragment leaves its activity; those are
		// ignored.
		if ( getActivity() == null )
		{
			return;
		}
		moveCameraToLocation( location );
	}

	/**
	 * Follows the device position only while the user has not chosen a spot, using zoom 16 rather
	 * than the 17 used for chosen spots. A null location or map is ignored.
	 */
	private void moveCameraToLocation( Location location )
	{
		if ( location != null )
		{
			if ( googleMap != null)
			{
				if (!userSelectedLocation) {
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(latLng) // Sets the center of the map to my location.
							.zoom(16)               // Sets the zoom.
							.bearing(90)            // Sets the orientation of the camera to east.
							.tilt(30)               // Sets the tilt of the camera to 30 degrees.
							.build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					if (currentMarker != null) {
						currentMarker.remove();
					}
					String address = LocationHelper.reverseGeocode(getActivity(), latLng);
					if (address == null || address.equals("")) {
						// Falls back to the generic my-location label when reverse geocoding finds
						// no address.
						address = getString(R.string.my_location);
					}
					currentMarker = googleMap.addMarker(
							new MarkerOptions().position(latLng)
									.title(address));
					currentMarker.showInfoWindow();
				}
			}

		}
	}

	@Override
	public void onConnected( @Nullable Bundle bundle )
	{
		// Without either location permission no updates are requested, so the camera only moves
		// through user actions.
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationServices.FusedLocationApi.requestLocationUpdates( apiClient, locationRequest, this );
		// The last known location is pushed at once so the marker appears before the first
		// periodic update; it may be null, which moveCameraToLocation handles.
		Location location = LocationServices.FusedLocationApi.getLastLocation( apiClient );
		onLocationChanged( location );
	}

	public void setConversation( JConversation conversation )
	{
		this.conversation = conversation;
	}

	/**
	 * Pops this fragment itself and returns false, so the caller does not perform its own back
	 * navigation.
	 */
	@Override
	public boolean allowsBackNavigation()
	{
		if ( getBaseActivity() != null )
		{
			getBaseActivity().popBackstack( false );
		}
		return false;
	}

	@Override
	public void onClick( View view ) {
		// Tab taps before the map is ready are ignored and the tab highlight stays as is.
		if (googleMap != null) {
			if (view == tabOne) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else if (view == tabTwo) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else if (view == tabThree) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			}
			updateMapTypeButtons();
		}
	}

	/**
	 * Must be called before the view is created to take effect; see the attachment field.
	 */
	public void setAttachment( JAttachment attachment )
	{
		this.attachment = attachment;
	}

	public void setListener(ContactPickerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map is stored before setupMap, which needs it. onMapViewCreated runs the same setup again,
		// for example after permissions change.
		this.googleMap = googleMap;
		setupMap();
	}
}
