// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap): the real map draws tiles through
// the Play services app on a device. This replacement is a plain view that keeps the map type, the
// camera and the markers; a tap is turned into a LatLng around the camera target (Web Mercator,
// bearing and tilt left out), an info window is the adapter's view, and snapshot draws the plain
// view into a bitmap. Only the members the app uses.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    final FrameLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private final Marker.Delegate markerDelegate = new Marker.Delegate() {
        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
            if (infoWindowMarker == marker) {
                hideInfoWindow();
            }
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }
    };
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private View infoWindow;
    private Marker infoWindowMarker;

    GoogleMap(Context context) {
        view = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideInfoWindow();
                    if (onMapClickListener != null) {
                        onMapClickListener.onMapClick(fromScreenLocation(event.getX(), event.getY()));
                    }
                }
                return true;
            }
        };
        view.setBackgroundColor(0xFFE8E4D8);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        // The type is only stored; the plain view draws nothing differently for it, where the real
        // map swaps its tiles.
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This only gates getMyLocation. No location dot or button is drawn, unlike the real map.
        myLocationEnabled = enabled;
    }

    // The newest fix of Android's GPS and network providers, while the my-location layer is on.
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    // There is no my-location button on this plain map, so the listener is only kept.
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once with no animation; nothing here redraws for the new position.
        cameraPosition = update.cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        // Markers are only kept in the list; the plain view never draws them.
        Marker marker = new Marker(options, markerDelegate);
        markers.add(marker);
        return marker;
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
                int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        // The adapter's view is added live, centred on the map, so its own click handlers work.
        // The real map renders it to an image above the marker.
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
        infoWindowMarker = marker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    // Web Mercator around the camera target, which sits at the middle of the view.
    private LatLng fromScreenLocation(float x, float y) {
        double worldSize = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        double sinLat = Math.sin(Math.toRadians(target.latitude));
        double targetX = (target.longitude + 180) / 360 * worldSize;
        double targetY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double worldX = targetX + x - view.getWidth() / 2.0;
        double worldY = targetY + y - view.getHeight() / 2.0;
        double longitude = worldX / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, longitude);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
