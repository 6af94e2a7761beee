/*
 * Fills the five text views of the GPS info page from each location fix, and answers the copy and
 * share requests meant for its page. Everything arrives through the host PrepareActivity's task
 * LiveData. onAttach keeps the host, onCreateView finds the views, and onResume registers
 * taskInfoObserver. The observer sends UpdateLocationInfo to updateInfo and uses prepareText for
 * Copy and PrepareShare. The share text goes back out as a Share message, which the activity's own
 * observer turns into a chooser.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elnoro.gpsdata.PrepareActivity;
import com.elnoro.gpsdata.R;
import com.elnoro.gpsdata.common.Enums;
import com.elnoro.gpsdata.model.TaskInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Page 1 of FragmentAdapter. Shows the current fix's altitude, accuracy, speed, bearing and time.
 * Like CoordinatesFrg, every handler swallows its own exceptions.
 */
public class GPSInfoFrg extends Fragment {

    /**
     * The framework needs this public no-argument constructor to recreate the fragment by
     * reflection.
     */
    public GPSInfoFrg() {
    }

    /**
     * The host, set in onAttach, is used for the clipboard service, for posting messages and for
     * the task LiveData.
     */
    private PrepareActivity context;

    private LiveData<TaskInfo> taskInfoChanged;
    /**
     * Copy and PrepareShare are acted on only for position 1, this fragment's slot in
     * FragmentAdapter.
     */
    Observer<TaskInfo> taskInfoObserver = new Observer<TaskInfo>() {
        @Override
        public void onChanged(TaskInfo taskInfo) {
            try {
                switch (taskInfo.liveDataMsg) {
                    case UpdateLocationInfo: {
                        // Data that is not a Location, null included, is ignored.
                        if (taskInfo.data instanceof Location) {
                            updateInfo((Location) taskInfo.data);
                        }
                        break;
                    }
                    case Copy: {
                        // Comparing from the Integer side means a null or non-Integer page number
                        // simply fails the test.
                        if (Integer.valueOf(1).equals(taskInfo.data)) {
                            copyInfo();
                        }
                        break;
                    }
                    case PrepareShare: {
                        if (Integer.valueOf(1).equals(taskInfo.data)) {
                            // scheduleTask posts the message, so Share reaches observers only
                            // after this dispatch ends; PrepareActivity's observer then opens the
                            // chooser.
                            context.scheduleTask(Enums.LiveDataMsg.Share, prepareText());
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

    private TextView altitudeTxt, accuracyTxt, speedTxt, bearingTxt, timeTxt;
    private View rootView;

    private void copyInfo() {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip uses the same text as sharing, built from whatever the views show at this
            // moment.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", prepareText()));
            // The toast also goes through the task LiveData and is shown by PrepareActivity's
            // observer.
            context.scheduleTask(Enums.LiveDataMsg.ShowToastMsg, "Copied");
        } catch (Exception ignored) {
        }
    }

    /**
     * A heading and the shown value for each of the five fields.
     */
    private String prepareText() {
        String newLine = "\n";
        // Each heading and each value sits on its own line and the text ends with a newline,
        // giving ten lines.
        return "Altitude" + newLine + altitudeTxt.getText() + newLine
                + "Accuracy" + newLine + accuracyTxt.getText() + newLine
                + "Speed" + newLine + speedTxt.getText() + newLine
                + "Bearing" + newLine + bearingTxt.getText() + newLine
                + "Time of fix" + newLine + timeTxt.getText() + newLine;
    }

    private void updateInfo(Location location) {
        try {
            // Times are printed in UTC, not in the phone's time zone, followed by a literal UTC.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US);
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Every number gets one decimal under Locale.US, so the decimal point is used whatever
            // the phone's language. An altitude of 58.5 shows as 58.5 m, and a bearing of 270.25
            // rounds to 270.3°.
            altitudeTxt.setText(String.format(Locale.US, "%.1f m", location.getAltitude()));
            accuracyTxt.setText(String.format(Locale.US, "%.1f m", location.getAccuracy()));
            speedTxt.setText(String.format(Locale.US, "%.1f m/s", location.getSpeed()));
            bearingTxt.setText(String.format(Locale.US, "%.1f°", location.getBearing()));
            timeTxt.setText(timeFormat.format(new Date(location.getTime())));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        try {
            super.onAttach(context);
            // The host must be a PrepareActivity, since the fragment talks only through its
            // scheduleTask and getTaskInfoForObserve.
            this.context = (PrepareActivity) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused when the pager recreates the fragment's view.
        if (rootView == null) {
            try {
                // attachToRoot is false because the pager adds the returned view itself.
                rootView = inflater.inflate(R.layout.fragment_gps_info, container, false);
                altitudeTxt = rootView.findViewById(R.id.gpsInfoAltitude);
                accuracyTxt = rootView.findViewById(R.id.gpsInfoAccuracy);
                speedTxt = rootView.findViewById(R.id.gpsInfoSpeed);
                bearingTxt = rootView.findViewById(R.id.gpsInfoBearing);
                timeTxt = rootView.findViewById(R.id.gpsInfoTime);
            } catch (Exception ignored) {
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Registered once, with the activity as owner, as CoordinatesFrg does.
            if (taskInfoChanged == null) {
                // Because the activity owns it, the observer stays registered while the fragment's
                // view comes and goes. The null check keeps it to one registration however often
                // onResume runs.
                taskInfoChanged = context.getTaskInfoForObserve();
                taskInfoChanged.observe(context, taskInfoObserver);
            }
        } catch (Exception ignored) {
        }
    }
}
