/*
 * Displays the device position in a text view. onCreateView gets the location service and asks for
 * fine-location permission when it is missing. onResume shows the last known fix and subscribes to
 * GPS updates, and onPause unsubscribes. The one listener sends each update through ShowPosition,
 * which also covers the no-fix case. Updates are registered only while the permission is granted,
 * and the resume/pause pairing keeps a single registration at a time.
 */
package com.track;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenlara.R;

import java.util.Objects;

/**
 * Shows the device's current position (latitude, longitude) and follows its updates.
 */
public class FragTrack extends Fragment {

    /**
     * Request code sent with the permission prompt. The answer is not handled in this class, which
     * checks the permission again in onResume.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 24;

    private TextView tvTrack;
    /**
     * Set in onCreateView; onResume and onPause both rely on it being non-null.
     */
    private LocationManager locationManager;

    // Each new position from the GPS rewrites the text.
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {ShowPosition(location);}
        // Status and provider enable/disable changes are ignored, so the text changes only on a
        // new fix.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onProviderDisabled(String provider) {}
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_track, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Position");
        tvTrack = v.findViewById(R.id.tvTrack);
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        // Without the permission it is asked for; the position shows once the screen comes back
        // with it granted (onResume).
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
        }
        return v;
    }

    /**
     * The lint warning is suppressed because the permission is checked by hand just below.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Last known position of the GPS, else of the network.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // When neither provider has a cached fix, null goes to ShowPosition, which shows the
            // unknown-position text.
            if (location == null) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            ShowPosition(location);
            // Minimum time 1000 ms and minimum distance 0, so only the one-second interval limits
            // the rate. Only GPS is followed, even when the first fix shown came from the network.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates while the screen is hidden; the next onResume registers them again.
        locationManager.removeUpdates(locationListener);
    }

    private void ShowPosition(Location location) {
        if (location == null) {
            tvTrack.setText("Position inconnue");
        } else {
            // Coordinates are printed as raw double degrees on two lines.
            tvTrack.setText("Latitude : " + location.getLatitude() + "\nLongitude : " + location.getLongitude());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.mb_accueil).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
