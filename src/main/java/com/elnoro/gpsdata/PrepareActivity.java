package com.elnoro.gpsdata;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elnoro.gpsdata.common.ConfigSettings;
import com.elnoro.gpsdata.common.Enums;
import com.elnoro.gpsdata.map.MapFrg;
import com.elnoro.gpsdata.model.TaskInfo;

import java.util.ArrayList;

/**
 * The launcher. Hosts MapFrg, holds the settings, the constellation switches and the PRN lists
 * that MapFrg reads, and hands every scheduled task to the observers of its task LiveData.
 */
public class PrepareActivity extends FragmentActivity {

    public ConfigSettings configSettings;

    // Constellations drawn on the compass
    public boolean gpsEnabled = true;
    public boolean sbasEnabled = true;
    public boolean glonasEnabled = true;
    public boolean qzssEnabled = true;
    public boolean beidouEnabled = true;
    public boolean galileoEnabled = true;
    public boolean irnssEnabled = true;
    public boolean unknownEnabled = true;

    // PRN ranges of GpsSatellite, used to type satellites below API 24
    public ArrayList<Integer> gpsSatelPrn = prnRange(1, 32);
    public ArrayList<Integer> sbasSatelPrn = prnRange(33, 64);
    public ArrayList<Integer> glonasSatelPrn = prnRange(65, 96);
    public ArrayList<Integer> qzsSatelPrn = prnRange(193, 200);

    private final MutableLiveData<TaskInfo> taskInfo = new MutableLiveData<>();
    private final Handler taskHandler = new Handler(Looper.getMainLooper());

    private final Observer<TaskInfo> taskInfoObserver = new Observer<TaskInfo>() {
        @Override
        public void onChanged(TaskInfo taskInfo) {
            try {
                switch (taskInfo.liveDataMsg) {
                    case ShowToastMsg: {
                        Toast.makeText(PrepareActivity.this, String.valueOf(taskInfo.data), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case Share: {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(taskInfo.data));
                        startActivity(Intent.createChooser(send, "Share"));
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

    private static ArrayList<Integer> prnRange(int first, int last) {
        ArrayList<Integer> prns = new ArrayList<>();
        for (int prn = first; prn <= last; prn++) {
            prns.add(prn);
        }
        return prns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configSettings = new ConfigSettings(this);
        taskInfo.observe(this, taskInfoObserver);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MapFrg())
                    .commit();
        }

        // MapFrg only checks the permission; asking is the activity's part.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    /**
     * Hands a message to the observers of getTaskInfoForObserve. Each one is posted, so quick
     * messages all arrive, in order, and one sent from an observer waits for the current one.
     */
    public void scheduleTask(final Enums.LiveDataMsg liveDataMsg, final Object data) {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                taskInfo.setValue(new TaskInfo(liveDataMsg, data));
            }
        });
    }

    public LiveData<TaskInfo> getTaskInfoForObserve() {
        return taskInfo;
    }
}
