/*
 * Shows the device's position on a Google map beside a compass dial that places each heard
 * satellite by azimuth and elevation, with a two-page pager whose current page is sent to the host
 * activity for copy and share. Location starts from the newer of the GPS and network last-known
 * fixes, then comes from GPS updates once a second; each fix goes to the activity and recenters
 * the map. Satellite status arrives from a GnssStatus callback on Android N and later, or from the
 * older GpsStatus listener before that. Either way it is filtered by the activity's constellation
 * switches and drawn by addViews. onResume starts the compass and listeners, onPause and onStop
 * remove them, and the MapView gets its lifecycle calls forwarded by hand.
 */
package com.elnoro.gpsdata.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.elnoro.gpsdata.PrepareActivity;
import com.elnoro.gpsdata.R;
import com.elnoro.gpsdata.common.Enums;
import com.elnoro.gpsdata.map.view_pager.FragmentAdapter;
import com.elnoro.gpsdata.model.SatelliteInfo;
import com.elnoro.gpsdata.satellites.Compass;

import java.util.ArrayList;
import java.util.Iterator;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class MapFrg extends Fragment implements View.OnClickListener, GpsStatus.Listener, OnMapReadyCallback {

    // Containers and views for layouts
    private PrepareActivity context;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView leftCycle;
    private ImageView rightCycle;
    private ImageView mapIcon;

    private TextView mapTitle;
    private LinearLayout copyLyt;
    private LinearLayout shareLyt;

    private ViewPager viewPager;
    private FragmentAdapter adapter;

    private View rootView;
    private LayoutInflater layoutInflater;
    private MapView mapView;
    private RelativeLayout compassLyt;
    private RelativeLayout insertSatelsLyt;

    /**
     * Pixel side of the square compass layout, set by setHeight to 80% of the screen width;
     * addViews scales satellite distances from it.
     */
    private int compassSize;
    /**
     * Azimuth of the last rotation applied, so the next animation starts where the previous one
     * ended.
     */
    private float currentAzimuth;
    private Compass compass;

    // Location to show on map
    private GoogleMap googleMap;
    private LocationManager locationManager;
    private GnssStatus.Callback gnssCallback;
    /**
     * Latest non-null fix from locationListener; onMapReady centers the camera on it.
     */
    private Location curLocation = null;
    /**
     * Initial camera target, replaced by the current fix in onMapReady.
     */
    private LatLng mapLocation = new LatLng(-33.87365, 151.20689);
    Picasso picasso = Picasso.get();

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; it only runs the location retry below.
     */
    private Handler locationHandler = new Handler();
    /**
     * Retry step: picks the newer last-known fix the same way initLocationListener does. If both
     * are null, onLocationChanged posts this runnable again, so it repeats every second until a
     * fix exists or onPause or onStop removes it.
     */
    private Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    Location netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    long gpsTime = gpsLoc != null ? gpsLoc.getTime() : 0;
                    long netTime = netLoc != null ? netLoc.getTime() : 0;

                    // A strictly newer GPS fix wins; equal times, including both missing (0 and
                    // 0), fall to the network fix, which may be null and so triggers another
                    // retry.
                    if (gpsTime - netTime > 0) {
                        locationListener.onLocationChanged(gpsLoc);
                    } else {
                        locationListener.onLocationChanged(netLoc);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    // location updates listener
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location curLoc) {
            try {
                if (curLoc != null) {
                    curLocation = curLoc;

                    // Pass current location to the activity
                    context.scheduleTask(Enums.LiveDataMsg.UpdateLocationInfo, curLoc);

                    if (googleMap != null) {
                        try {
                            // Reuses onMapReady only to move the camera to the new fix; googleMap
                            // is set once the map has been delivered asynchronously.
                            onMapReady(googleMap);

                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    // No location yet, retry in a second
                    locationHandler.postDelayed(locationRunnable, 1000L);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }
    };

    // Place satellite views on the compass
    private void addViews(ArrayList<SatelliteInfo> arrInfo) {
        try {
            insertSatelsLyt.removeAllViews();

            // With an empty list the overlay is left cleared, so satellites that are no longer
            // heard disappear.
            if (arrInfo.size() == 0) {
                return;
            }

            SatelliteInfo satelInfo;
            float angle;
            float radius;
            LinearLayout liteCompassView;
            TextView signalLvl;
            TextView satelType;
            RelativeLayout.LayoutParams params;

            for (int i = 0; i < arrInfo.size(); i++) {
                satelInfo = arrInfo.get(i);
                angle = satelInfo.azimuth;
                // Elevation 90 maps to the centre and 0 to 88% of compassSize. Example:
                // compassSize 800 gives 800*88/100 = 704, and elevation 45 gives (90-45)/90*704 =
                // 352 px.
                radius = (90 - satelInfo.elevationDegrees) / 90 * (compassSize * 88 / 100);
                liteCompassView = (LinearLayout) layoutInflater.inflate(R.layout.satel_lite_compass_view, null);
                signalLvl = liteCompassView.findViewById(R.id.satelLiteCompassViewNumber);
                satelType = liteCompassView.findViewById(R.id.satelLiteCompassViewName);
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Every view is centred and then pushed off centre by padding on two sides. The
                // view grows by that padding, so its content shifts away from the padded sides,
                // toward the azimuth direction, with 0 at the top and angles clockwise.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                liteCompassView.setLayoutParams(params);

                // According to AZIMUTH use correct padding to place view in relative layout
                if (0 <= angle && angle < 90) {
                    liteCompassView.setPadding((int) (radius * sin(PI * angle / 180)),
                            0,
                            0,
                            (int) (radius * cos(PI * angle / 180)));

                } else if (90 <= angle && angle < 180) {
                    liteCompassView.setPadding((int) (radius * sin(PI * (180 - angle) / 180)),
                            (int) (radius * cos(PI * (180 - angle) / 180)),
                            0,
                            0);

                } else if (180 <= angle && angle < 270) {
                    liteCompassView.setPadding(0,
                            (int) (radius * sin(PI * (270 - angle) / 180)),
                            (int) (radius * cos(PI * (270 - angle) / 180)),
                            0);
                } else {
                    liteCompassView.setPadding(0,
                            0,
                            (int) (radius * sin(PI * (360 - angle) / 180)),
                            (int) (radius * cos(PI * (360 - angle) / 180)));
                }

                // Signal strength picks the colour band: below 10 red, below 20 orange, below 30
                // yellow, below 50 light green, else green. Example: snr 25 gives yellow.
                // Satellites used in the fix get the "in use" drawable with black text; the others
                // get the "in view" drawable and colour.
                if (satelInfo.snr < 10) {
                    if (satelInfo.isFixed) {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_red_cycle_in_use));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_red_cycle_in_view));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.in_view_stroke_clr));
                    }
                } else if (satelInfo.snr < 20) {
                    if (satelInfo.isFixed) {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_orange_cycle_in_use));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_orange_cycle_in_view));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.in_view_stroke_clr));
                    }
                } else if (satelInfo.snr < 30) {
                    if (satelInfo.isFixed) {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_yellow_cycle_in_use));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_yellow_cycle_in_view));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.in_view_stroke_clr));
                    }
                } else if (satelInfo.snr < 50) {
                    if (satelInfo.isFixed) {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_light_green_in_use));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_light_green_in_view));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.in_view_stroke_clr));
                    }
                } else {
                    if (satelInfo.isFixed) {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_green_in_use));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        signalLvl.setBackground(context.getResources().getDrawable(R.drawable.satellite_green_in_view));
                        signalLvl.setTextColor(context.getResources().getColor(R.color.in_view_stroke_clr));
                    }
                }

                // Short constellation label; a type matching none of these keeps whatever text the
                // inflated layout holds.
                if (satelInfo.type == GnssStatus.CONSTELLATION_UNKNOWN) {
                    satelType.setText(context.getResources().getString(R.string.sat_unk));
                } else if (satelInfo.type == GnssStatus.CONSTELLATION_GPS) {
                    satelType.setText(context.getResources().getString(R.string.sat_gps));
                } else if (satelInfo.type == GnssStatus.CONSTELLATION_SBAS) {
                    satelType.setText(context.getResources().getString(R.string.sat_sba));
                } else if (satelInfo.type == GnssStatus.CONSTELLATION_GLONASS) {
                    satelType.setText(context.getResources().getString(R.string.sat_glo));
                } else if (satelInfo.type == GnssStatus.CONSTELLATION_QZSS) {
                    satelType.setText(context.getResources().getString(R.string.sat_qzs));
                } else if (satelInfo.type == GnssStatus.CONSTELLATION_BEIDOU) {
                    satelType.setText(context.getResources().getString(R.string.sat_bei));
                } else if (satelInfo.type == GnssStatus.CONSTELLATION_GALILEO) {
                    satelType.setText(context.getResources().getString(R.string.sat_gal));
                } else if (satelInfo.type == GnssStatus.CONSTELLATION_IRNSS) {
                    satelType.setText(context.getResources().getString(R.string.sat_irn));
                }

                // The badge shows the satellite number (SVID or PRN), not the signal value its
                // view id suggests.
                signalLvl.setText(String.valueOf(satelInfo.number));
                // Index i matches list order because the layout was emptied at the start.
                insertSatelsLyt.addView(liteCompassView, i);
            }
        } catch (Exception ignored) {
        }
    }

    private Compass.CompassListener getCompassListener() {
        // Wraps adjustArrow so that each new azimuth from the compass rotates the dial and the
        // satellite labels.
        return new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(final float azimuth) {
                adjustArrow(azimuth);
            }
        };
    }

    /**
     * Rotates the dial by the negative azimuth, so it turns against the device's heading. Each
     * satellite's info view gets the opposite rotation, from currentAzimuth to azimuth. Example:
     * currentAzimuth 10 and azimuth 40 turn the dial from -10 to -40 degrees over 200 ms and each
     * info view from 10 to 40.
     */
    private void adjustArrow(float azimuth) {
        try {
            Animation an = new RotateAnimation(-currentAzimuth, -azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            an.setDuration(200);
            an.setRepeatCount(0);
            // Fill-after keeps the view at the end angle; without it the view would snap back to 0
            // after each 200 ms animation.
            an.setFillAfter(true);
            compassLyt.startAnimation(an);

            LinearLayout liteCompassView;

            for (int i = 0; i < insertSatelsLyt.getChildCount(); i++) {
                liteCompassView = insertSatelsLyt.getChildAt(i).findViewById(R.id.satelLiteCompassViewInfo);

                an = new RotateAnimation(currentAzimuth, azimuth,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                an.setDuration(200);
                an.setRepeatCount(0);
                an.setFillAfter(true);
                liteCompassView.startAnimation(an);
            }

            // Saved only after all animations start, so each one begins at the previous target
            // angle.
            currentAzimuth = azimuth;

        } catch (Exception ignored) {
        }
    }

    /**
     * Called from onResume; without fine-location permission it does nothing, and the fragment
     * gets neither location nor satellite data.
     */
    private void initLocationListener() {
        // Deliver the newest last known location
        // And request location updates
        try {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                long gpsTime = gpsLoc != null ? gpsLoc.getTime() : 0;
                long netTime = netLoc != null ? netLoc.getTime() : 0;

                // Same choice as locationRunnable: a strictly newer GPS fix wins, otherwise the
                // network fix. A null result starts the one-second retry loop through
                // onLocationChanged.
                if (gpsTime - netTime > 0) {
                    locationListener.onLocationChanged(gpsLoc);
                } else {
                    locationListener.onLocationChanged(netLoc);
                }

                // GPS updates at most every 1000 ms with no minimum distance, so stationary
                // devices still get updates.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, locationListener);
                // gnssCallback exists only on N and later (it is built in onCreateView), so older
                // versions register this fragment as a GpsStatus.Listener instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locationManager.registerGnssStatusCallback(gnssCallback);
                } else {
                    locationManager.addGpsStatusListener(this);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Makes the compass layout square at 80% of the display width. Example: width 1080 gives
     * 1080*80/100 = 864 px. It must run after compassLyt is found and before addViews uses
     * compassSize.
     */
    private void setHeight() {
        try {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Set compass size
            compassSize = ((size.x * 80) / 100);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) compassLyt.getLayoutParams();
            // Edits the existing LayoutParams in place, relying on the next layout pass to apply
            // them.
            layoutParams.height = compassSize;
            layoutParams.width = compassSize;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The cast fixes the host to PrepareActivity; any other host throws, the exception is
            // swallowed, and context stays null.
            this.context = (PrepareActivity) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            // Disabling the view blocks repeated taps; the finally block re-enables it after 200
            // ms even if the action throws.
            view.setEnabled(false);

            switch (view.getId()) {
                case R.id.mapIcon:
                    context.onBackPressed();
                    break;

                case R.id.mapCopyLyt:
                    // Copy and share send the current pager index (0 or 1) so the activity can act
                    // on the page that is shown.
                    context.scheduleTask(Enums.LiveDataMsg.Copy, viewPager.getCurrentItem());
                    break;

                case R.id.mapShareLyt:
                    context.scheduleTask(Enums.LiveDataMsg.PrepareShare, viewPager.getCurrentItem());
                    break;
            }
        } catch (Exception ignored) {
        } finally {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_map, container, false);
                // This inflater builds the satellite views in addViews.
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                compassLyt = rootView.findViewById(R.id.mapCompassLyt);
                insertSatelsLyt = rootView.findViewById(R.id.mapInsertSatelsLyt);
                mapTitle = rootView.findViewById(R.id.mapTitle);
                leftArrow = rootView.findViewById(R.id.mapLeftArrow);
                rightArrow = rootView.findViewById(R.id.mapRightArrow);
                leftCycle = rootView.findViewById(R.id.mapLeftCycle);
                rightCycle = rootView.findViewById(R.id.mapRightCycle);
                mapIcon = rootView.findViewById(R.id.mapIcon);
                copyLyt = rootView.findViewById(R.id.mapCopyLyt);
                shareLyt = rootView.findViewById(R.id.mapShareLyt);

                mapIcon.setOnClickListener(this);
                copyLyt.setOnClickListener(this);
                shareLyt.setOnClickListener(this);

                // ViewPager with page title and page indicators
                viewPager = rootView.findViewById(R.id.mapViewPager);
                adapter = new FragmentAdapter(getChildFragmentManager());

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mapTitle.setText(adapter.getPageTitle(position));
                        switch(position) {
                            case 0:
                                leftArrow.setVisibility(View.INVISIBLE);
                                rightArrow.setVisibility(View.VISIBLE);
                                picasso.load(R.drawable.current_frg_icon).into(leftCycle);
                                picasso.load(R.drawable.next_frg_icon).into(rightCycle);
                                break;

                            case 1:
                                leftArrow.setVisibility(View.VISIBLE);
                                rightArrow.setVisibility(View.INVISIBLE);
                                picasso.load(R.drawable.next_frg_icon).into(leftCycle);
                                picasso.load(R.drawable.current_frg_icon).into(rightCycle);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                viewPager.setAdapter(adapter);

                // Must follow the compassLyt lookup above, which it resizes.
                setHeight();

                // Create compass
                compass = new Compass(context);
                // Set compass listener to rotate compass and satellites
                compass.setListener(getCompassListener());

                // Needed by initLocationListener, onGpsStatusChanged and the removal calls in
                // onPause and onStop.
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gnssCallback = new GnssStatus.Callback() {
                        @Override
                        public void onSatelliteStatusChanged(GnssStatus status) {
                            SatelliteInfo info;
                            ArrayList<SatelliteInfo> arrInfo = new ArrayList<>();

                            for (int i = 0; i < status.getSatelliteCount(); i++) {
                                info = new SatelliteInfo();

                                info.type = status.getConstellationType(i);

                                if (((info.type == GnssStatus.CONSTELLATION_GPS) && context.gpsEnabled)
                                        || ((info.type == GnssStatus.CONSTELLATION_SBAS) && context.sbasEnabled)
                                        || ((info.type == GnssStatus.CONSTELLATION_GLONASS) && context.glonasEnabled)
                                        || ((info.type == GnssStatus.CONSTELLATION_QZSS) && context.qzssEnabled)
                                        || ((info.type == GnssStatus.CONSTELLATION_BEIDOU) && context.beidouEnabled)
                                        || ((info.type == GnssStatus.CONSTELLATION_GALILEO) && context.galileoEnabled)
                                        || ((info.type == GnssStatus.CONSTELLATION_IRNSS) && context.irnssEnabled)
                                        || ((info.type < GnssStatus.CONSTELLATION_GPS
                                                || info.type > GnssStatus.CONSTELLATION_IRNSS) && context.unknownEnabled)) {
                                    info.snr = status.getCn0DbHz(i);
                                    info.isFixed = status.usedInFix(i);
                                    info.number = status.getSvid(i);
                                    info.azimuth = status.getAzimuthDegrees(i);
                                    info.elevationDegrees = status.getElevationDegrees(i);

                                    // Zero or negative C/N0 means nothing is received, so those
                                    // satellites are not drawn.
                                    if (!(info.snr <= 0)) {
                                        arrInfo.add(info);
                                    }
                                }
                            }

                            addViews(arrInfo);
                        }
                    };
                }
            } catch (Exception ignored) {
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            // The MapView does not follow the fragment's lifecycle by itself, so destroy,
            // low-memory, pause and resume are forwarded here and below.
            mapView.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        try {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    if (gpsStatus != null) {
                        Iterator<GpsSatellite> sat = gpsStatus.getSatellites().iterator();
                        ArrayList<SatelliteInfo> arrInfo = new ArrayList<>();
                        SatelliteInfo info;
                        GpsSatellite satellite;

                        while (sat.hasNext()) {
                            info = new SatelliteInfo();
                            satellite = sat.next();
                            info.isFixed = satellite.usedInFix();
                            info.snr = satellite.getSnr();
                            info.number = satellite.getPrn();
                            info.azimuth = satellite.getAzimuth();
                            info.elevationDegrees = satellite.getElevation();

                            // Skipped before classification, so satellites that are not heard
                            // never reach the constellation checks.
                            if (info.snr <= 0) {
                                continue;
                            }

                            // Set satellite type according to PRN
                            if (context.gpsSatelPrn.contains(info.number)) {
                                info.type = GnssStatus.CONSTELLATION_GPS;
                            } else if (context.glonasSatelPrn.contains(info.number)) {
                                info.type = GnssStatus.CONSTELLATION_GLONASS;
                            } else if (context.qzsSatelPrn.contains(info.number)) {
                                info.type = GnssStatus.CONSTELLATION_QZSS;
                            } else if (context.sbasSatelPrn.contains(info.number)) {
                                info.type = GnssStatus.CONSTELLATION_SBAS;
                            } else {
                                info.type = GnssStatus.CONSTELLATION_UNKNOWN;
                            }

                            // Drops a satellite whose constellation switch is off; this is the
                            // same rule as the GNSS callback, written as a negation.
                            if (((info.type == GnssStatus.CONSTELLATION_GPS) && !context.gpsEnabled)
                                    || ((info.type == GnssStatus.CONSTELLATION_SBAS) && !context.sbasEnabled)
                                    || ((info.type == GnssStatus.CONSTELLATION_GLONASS) && !context.glonasEnabled)
                                    || ((info.type == GnssStatus.CONSTELLATION_QZSS) && !context.qzssEnabled)
                                    || ((info.type == GnssStatus.CONSTELLATION_BEIDOU) && !context.beidouEnabled)
                                    || ((info.type == GnssStatus.CONSTELLATION_GALILEO) && !context.galileoEnabled)
                                    || ((info.type == GnssStatus.CONSTELLATION_IRNSS) && !context.irnssEnabled)
                                    || ((info.type == GnssStatus.CONSTELLATION_UNKNOWN) && !context.unknownEnabled))
                                continue;

                            arrInfo.add(info);
                        }

                        addViews(arrInfo);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();

            mapView.onLowMemory();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;

            if (curLocation != null) {
                if (googleMap != null) {
                    mapLocation = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
                    // Zoom level 16 centres the camera on the latest fix with an animated move.
                    this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapLocation, 16));
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();

            // Stops sensors, updates and the pending retry registered in onResume, and pauses the
            // map. onStop repeats the same calls except the map's.
            compass.stop();
            // Stopping updates and the pending retry here keeps listeners from running while the
            // fragment is not visible.
            locationManager.removeUpdates(locationListener);
            locationHandler.removeCallbacks(locationRunnable);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locationManager.unregisterGnssStatusCallback(gnssCallback);
            } else {
                locationManager.removeGpsStatusListener(this);
            }
            mapView.onPause();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Paired with the calls in onPause; initLocationListener also delivers a last-known
            // fix right away.
            compass.start();
            initLocationListener();
            mapView.onResume();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();

            compass.stop();
            locationManager.removeUpdates(locationListener);
            locationHandler.removeCallbacks(locationRunnable);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locationManager.unregisterGnssStatusCallback(gnssCallback);
            } else {
                locationManager.removeGpsStatusListener(this);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The MapView is created once, until a GoogleMap has been received; onResume,
            // onPause, onDestroy and onLowMemory forward the rest of its lifecycle.
            if (googleMap == null) {
                mapView = view.findViewById(R.id.mapFragment);
                mapView.onCreate(savedInstanceState);
                // The map arrives later through onMapReady; until then, location updates only
                // store curLocation.
                mapView.getMapAsync(this);
            }
        } catch (Exception ignored) {
        }
    }
}
