/*
 * Shows the current location in seven coordinate formats and lets the user copy or share them as
 * text. Updates arrive as TaskInfo messages on LiveData from the host PrepareActivity. A location
 * message reformats the position and refills the seven text views. Copy and share messages carry a
 * pager position and act only when it is 0. Seven radio buttons mirror boolean settings in the
 * activity's configSettings and toggle them on click. Views must be bound in onCreateView before
 * messages can fill them, and each callback catches and drops its own exceptions.
 */
package com.elnoro.gpsdata.map.view_pager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elnoro.gpsdata.PrepareActivity;
import com.elnoro.gpsdata.R;
import com.elnoro.gpsdata.common.CoordinateConverter;
import com.elnoro.gpsdata.common.Enums;
import com.elnoro.gpsdata.model.TaskInfo;

public class CoordinatesFrg extends Fragment implements View.OnClickListener {

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public CoordinatesFrg() {
    }

    /**
     * Host activity, set in onAttach; it supplies the settings, the LiveData source and
     * scheduleTask for toasts and sharing. It stays null if the host is not a PrepareActivity,
     * because the failed cast is swallowed.
     */
    private PrepareActivity context;

    /**
     * Becomes non-null once onResume has registered the observer; it serves as the guard that
     * keeps registration to a single time.
     */
    private LiveData<TaskInfo> taskInfoChanged;
    /**
     * Dispatches on the message type. Copy and PrepareShare carry the pager position of the page
     * that made the request; FragmentAdapter places this fragment at position 0, so requests for
     * other pages are ignored. A message whose data has the wrong type is skipped, and a null
     * message throws inside the try and is dropped.
     */
    Observer taskInfoObserver = new Observer<TaskInfo>() {
        @Override
        public void onChanged(TaskInfo taskInfo) {
            try {
                switch (taskInfo.liveDataMsg) {
                    case UpdateLocationInfo: {
                        if (taskInfo.data instanceof Location) {
                            Location location = (Location) taskInfo.data;
                            updateCoordinates(location);
                        }
                        break;
                    }
                    case Copy: {
                        if (taskInfo.data instanceof Integer) {
                            int fragPos = (int) taskInfo.data;
                            if (fragPos == 0) {
                                copyInfo();
                            }
                        }
                        break;
                    }
                    case PrepareShare: {
                        if (taskInfo.data instanceof Integer) {
                            int fragPos = (int) taskInfo.data;
                            if (fragPos == 0) {
                                shareInfo();
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Bound in onCreateView; each button mirrors one coordinate toggle stored in configSettings.
     */
    private RadioButton radioBtnOne, radioBtnTwo, radioBtnThree
            , radioBtnFour, radioBtnFive, radioBtnSix, radioBtnSeven;

    /**
     * Bound in onCreateView, one per format, and read back by prepareText in this same order.
     */
    private TextView decDegsTxt, decDegsMicroTxt, decMinsTxt
            , degMinSecsTxt, decMinsSecsTxt, utmTxt, mgrsTxt;
    /**
     * Kept across onCreateView calls so the hierarchy is inflated once and then reused.
     */
    private View rootView;

    /**
     * Puts the same text that sharing uses on the system clipboard, then asks the activity to show
     * a confirmation toast. LiveData calls the observer on the main thread, so this runs there.
     */
    private void copyInfo() {
        try {
            String value = prepareText();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", value);
            clipboard.setPrimaryClip(clip);
            context.scheduleTask(Enums.LiveDataMsg.ShowToastMsg, "Copied");
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a label line followed by a value line for each of the seven formats, and every line
     * ends with a newline. If a text view is unbound, the exception is swallowed and the text
     * built so far is returned; for example, the result is just "Dec Degs" plus a newline when
     * decDegsTxt is null.
     */
    private String prepareText() {
        String value = null;
        try {
            String newLine = "\n";
            value = "Dec Degs" + newLine;
            value += decDegsTxt.getText() + newLine;
            value += "Dec Degs Micro" + newLine;
            value += decDegsMicroTxt.getText() + newLine;
            value += "Dec Mins" + newLine;
            value += decMinsTxt.getText() + newLine;
            value += "Deg Min Secs" + newLine;
            value += degMinSecsTxt.getText() + newLine;
            value += "Dec Mins Secs" + newLine;
            value += decMinsSecsTxt.getText() + newLine;
            value += "UTM" + newLine;
            value += utmTxt.getText() + newLine;
            value += "MGRS,USNG" + newLine;
            value += mgrsTxt.getText() + newLine;
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Passes the text to the activity as a Share task instead of starting a share from this
     * fragment.
     */
    private void shareInfo() {
        try {
            String value = prepareText();
            context.scheduleTask(Enums.LiveDataMsg.Share, value);
        } catch (Exception ignored) {
        }
    }

    private void updateCoordinates(Location location) {
        try {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // Flooring to six decimals cuts off the extra digits, so 51.12345678 becomes
            // 51.123456. For negative values it moves away from zero, so -0.1234567 becomes
            // -0.123457.
            double truncatedLat = Math.floor(lat * 1e6) / 1e6;
            double truncatedLon = Math.floor(lon * 1e6) / 1e6;
            // Each line pairs latitude and longitude, separated by four spaces. The boolean is
            // true for the latitude call and false for the longitude call.
            String decDegs = CoordinateConverter.decDegs(truncatedLat) + "    " + CoordinateConverter.decDegs(truncatedLon);
            String decDegsMicro = CoordinateConverter.decDegsMicro(truncatedLat, true) + "    " + CoordinateConverter.decDegsMicro(truncatedLon, false);
            String decMins = CoordinateConverter.decMins(truncatedLat, true) + "    " + CoordinateConverter.decMins(truncatedLon, false);
            String degMinSecs = CoordinateConverter.degMinSecs(truncatedLat, true) + "    " + CoordinateConverter.degMinSecs(truncatedLon, false);
            String decMinSecs = CoordinateConverter.decMinSecs(truncatedLat, true) + "    " + CoordinateConverter.decMinSecs(truncatedLon, false);
            // UTM and MGRS each take both values at once and return a single string.
            String utm = CoordinateConverter.utmFromLatLon(truncatedLat, truncatedLon);
            String mgrs = CoordinateConverter.mgrsFromLatLon(truncatedLat, truncatedLon);
            // Views are set only after every conversion has succeeded, so a conversion that throws
            // leaves all seven fields showing the previous fix.
            decDegsTxt.setText(decDegs);
            decDegsMicroTxt.setText(decDegsMicro);
            decMinsTxt.setText(decMins);
            degMinSecsTxt.setText(degMinSecs);
            decMinsSecsTxt.setText(decMinSecs);
            utmTxt.setText(utm);
            mgrsTxt.setText(mgrs);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        try {
            super.onAttach(context);
            // The cast ties this fragment to PrepareActivity, and every other method reaches the
            // settings and LiveData through this field.
            this.context = (PrepareActivity) context;
        } catch (Exception ignored) {
        }
    }

    /**
     * Toggles the clicked setting: it reads the stored flag, shows the inverse and stores the
     * inverse. The stored value decides the result, not the button's own click state, so clicking
     * a checked radio button again unchecks it.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.coordinatesRadioBtnOne: {
                    boolean radioBtnVal = context.configSettings.getCoordRadioBtnOne();
                    ((RadioButton) view).setChecked(!radioBtnVal);
                    context.configSettings.setCoordRadioBtnOne(!radioBtnVal);
                    break;
                }
                case R.id.coordinatesRadioBtnTwo: {
                    boolean radioBtnVal = context.configSettings.getCoordRadioBtnTwo();
                    ((RadioButton) view).setChecked(!radioBtnVal);
                    context.configSettings.setCoordRadioBtnTwo(!radioBtnVal);
                    break;
                }
                case R.id.coordinatesRadioBtnThree: {
                    boolean radioBtnVal = context.configSettings.getCoordRadioBtnThree();
                    ((RadioButton) view).setChecked(!radioBtnVal);
                    context.configSettings.setCoordRadioBtnThree(!radioBtnVal);
                    break;
                }
                case R.id.coordinatesRadioBtnFour: {
                    boolean radioBtnVal = context.configSettings.getCoordRadioBtnFour();
                    ((RadioButton) view).setChecked(!radioBtnVal);
                    context.configSettings.setCoordRadioBtnFour(!radioBtnVal);
                    break;
                }
                case R.id.coordinatesRadioBtnFive: {
                    boolean radioBtnVal = context.configSettings.getCoordRadioBtnFive();
                    ((RadioButton) view).setChecked(!radioBtnVal);
                    context.configSettings.setCoordRadioBtnFive(!radioBtnVal);
                    break;
                }
                case R.id.coordinatesRadioBtnSix: {
                    boolean radioBtnVal = context.configSettings.getCoordRadioBtnSix();
                    ((RadioButton) view).setChecked(!radioBtnVal);
                    context.configSettings.setCoordRadioBtnSix(!radioBtnVal);
                    break;
                }
                case R.id.coordinatesRadioBtnSeven: {
                    boolean radioBtnVal = context.configSettings.getCoordRadioBtnSeven();
                    ((RadioButton) view).setChecked(!radioBtnVal);
                    context.configSettings.setCoordRadioBtnSeven(!radioBtnVal);
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // When the pager asks again, the cached hierarchy is returned, so stored settings are
        // copied into the buttons only on the first inflation. This relies on onAttach having
        // already set context, which the fragment lifecycle ensures.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_coordinates, container, false);

                radioBtnOne = rootView.findViewById(R.id.coordinatesRadioBtnOne);
                radioBtnTwo = rootView.findViewById(R.id.coordinatesRadioBtnTwo);
                radioBtnThree = rootView.findViewById(R.id.coordinatesRadioBtnThree);
                radioBtnFour = rootView.findViewById(R.id.coordinatesRadioBtnFour);
                radioBtnFive = rootView.findViewById(R.id.coordinatesRadioBtnFive);
                radioBtnSix = rootView.findViewById(R.id.coordinatesRadioBtnSix);
                radioBtnSeven = rootView.findViewById(R.id.coordinatesRadioBtnSeven);

                {
                    // Buttons start from the stored flags, and clicks are then routed to onClick.
                    radioBtnOne.setChecked(context.configSettings.getCoordRadioBtnOne());
                    radioBtnTwo.setChecked(context.configSettings.getCoordRadioBtnTwo());
                    radioBtnThree.setChecked(context.configSettings.getCoordRadioBtnThree());
                    radioBtnFour.setChecked(context.configSettings.getCoordRadioBtnFour());
                    radioBtnFive.setChecked(context.configSettings.getCoordRadioBtnFive());
                    radioBtnSix.setChecked(context.configSettings.getCoordRadioBtnSix());
                    radioBtnSeven.setChecked(context.configSettings.getCoordRadioBtnSeven());

                    radioBtnOne.setOnClickListener(this);
                    radioBtnTwo.setOnClickListener(this);
                    radioBtnThree.setOnClickListener(this);
                    radioBtnFour.setOnClickListener(this);
                    radioBtnFive.setOnClickListener(this);
                    radioBtnSix.setOnClickListener(this);
                    radioBtnSeven.setOnClickListener(this);
                }
                // The id suffixes follow the format order, from One for decimal degrees through
                // Seven for MGRS.
                decDegsTxt = rootView.findViewById(R.id.coordinatesOne);
                decDegsMicroTxt = rootView.findViewById(R.id.coordinatesTwo);
                decMinsTxt = rootView.findViewById(R.id.coordinatesThree);
                degMinSecsTxt = rootView.findViewById(R.id.coordinatesFour);
                decMinsSecsTxt = rootView.findViewById(R.id.coordinatesFive);
                utmTxt = rootView.findViewById(R.id.coordinatesSix);
                mgrsTxt = rootView.findViewById(R.id.coordinatesSeven);
            } catch (Exception ignored) {
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // onResume runs on every return to the foreground, so the null check keeps the
            // observer count at one. Using the activity as owner ties delivery to the activity's
            // lifecycle rather than to this fragment's.
            if (taskInfoChanged == null) {
                taskInfoChanged = context.getTaskInfoForObserve();
                taskInfoChanged.observe(context, taskInfoObserver);
            }
        } catch (Exception ignored) {
        }
    }
}
