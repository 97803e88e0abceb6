/*
 * Shows an expanded floating panel of quick-setting tiles and a memory-usage bar, and turns back
 * into the small floating window when dismissed. The constructor registers four broadcast
 * receivers, inflates the layout, starts a 500 ms timer that writes the used-memory percentage
 * into the progress bar, and attaches a click handler to each tile. A toggle tile writes a system
 * setting or calls a system manager, redraws its own icon at once, and raises a change flag so the
 * matching receiver skips the broadcast that its own write causes. Changes made elsewhere reach
 * the ringer, Wi-Fi, airplane and Bluetooth icons through those receivers. openSmallView undoes
 * the constructor's registrations and timer and asks MyWindowManager to swap windows, and tiles
 * that start another screen call it before starting that screen. The boost tile and the refresh
 * timer share MyWindowManager.isCleaning, so the refresh stays off the bar while the boost
 * animation drives it.
 */
package com.peldaro.android.tools.floatwindow;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.peldaro.android.tools.clean.TaskInfo;
import com.peldaro.android.tools.clean.TaskInfoProvider;
import com.peldaro.android.tools.clean.TextFormater;
import com.peldaro.android.tools.flashlight.BlackTheme1;
import com.brilano.flashlight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 大悬浮窗口。里面包含各项快捷开关，并把内存使用率显示在悬浮窗口上。
 */
public class FloatWindowBigView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * Used by initRecentApps to list user tasks; clearRunningApp builds its own provider instead
     * of using this one.
     */
    TaskInfoProvider taskInfoProvider;

    /**
     * Filled on a background thread by initRecentApps with every user task before filtering, so it
     * can hold entries that never get a row.
     */
    public List<TaskInfo> userTaskInfo;

    public List<ActivityManager.RecentTaskInfo> recentTaskInfo;

    /**
     * Supplies the running processes for both task lists and makes the kill calls in
     * clearRunningApp and in the row close buttons.
     */
    ActivityManager activityManager;

    /**
     * Used to find launch intents, to scan installed packages for the calculator tile and to check
     * that the battery screen resolves.
     */
    PackageManager packageManager;

    /**
     * Memory bar, written by RefreshTask on the timer thread and by the boost animation through
     * onProgressUpdate.
     */
    ProgressBar pb;

    HorizontalScrollView mAppScrollView;

    /**
     * Holds the recent-app rows that initRecentApps builds; the boost tile empties it before
     * clearing memory.
     */
    LinearLayout mAppScrollContainerView;

    /**
     * Field initializers, including the four receivers and the brightness and timeout thresholds,
     * run after super(context) and before this body, so the receivers exist when they are
     * registered and the thresholds are set when first compared. Every registration and the timer
     * started here are undone by openSmallView, so a big view should be dismissed through that
     * method.
     */
    public FloatWindowBigView(Context context) {
        super(context);
        // Kept in the final field cr, which the airplane, brightness and sleep handlers and
        // airplaneReceiver read.
        cr = context.getContentResolver();
        taskInfoProvider = new TaskInfoProvider(getContext());
        activityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();

        // This action string is the one AudioManager sends when the ringer mode changes;
        // ringtoneReceiver uses it to redraw the sound tile after changes made outside this panel.
        IntentFilter ringtoneFilter = new IntentFilter("android.media.RINGER_MODE_CHANGED");
        getContext().registerReceiver(ringtoneReceiver, ringtoneFilter);

        // wifiReceiver listens to connectivity broadcasts and re-reads WifiManager.isWifiEnabled
        // on each one instead of reading the intent's extras.
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(wifiReceiver, wifiFilter);

        // airplaneReceiver also ignores the intent's extras and re-reads the airplane setting
        // through the content resolver.
        IntentFilter airplaneFilter = new IntentFilter();
        airplaneFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        getContext().registerReceiver(airplaneReceiver, airplaneFilter);

        // Bluetooth state broadcasts arrive for intermediate states such as turning on as well as
        // for the final state, so one tap can bring several of them; changeBluetoothMode absorbs
        // only the first and the later ones redraw the icon from isEnabled.
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getContext().registerReceiver(bluetoothReceiver, bluetoothFilter);

        // Inflating with this as root adds the layout's children to this LinearLayout, so the
        // findViewById calls below search the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        View view = findViewById(R.id.big_window_layout);
        // A tap on the panel background, outside any tile with its own listener, collapses back to
        // the small window.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openSmallView();
            }
        });

        // timer is an instance field with no initializer, so it is always null here. Every big
        // view starts its own timer, which fires immediately and then every 500 ms until
        // openSmallView cancels it.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }

        mAppScrollView = (HorizontalScrollView)findViewById(R.id.app_scroll_view);
        mAppScrollContainerView = (LinearLayout)findViewById(R.id.app_scroll_container_view);

        // The timer above was started with no delay on its own thread, so its first run can happen
        // before pb is assigned here; RefreshTask checks pb for null for that reason.
        pb = (ProgressBar) findViewById(R.id.progressBarToday);

        // The static sizes come from the root view's layout parameters as declared in the layout
        // file; they are pixel counts only when the layout gives fixed sizes, since match_parent
        // and wrap_content are stored as negative constants. Each new big view overwrites them.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        // 清理内存
        ImageButton boost = (ImageButton) findViewById(R.id.boost);
        // The boost tile empties the recent-app row and starts two tasks: one animates the bar
        // down to zero and back up to the new usage, the other kills background processes and
        // shows the freed amount in a toast.
        boost.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tile logs a named Flurry event before it acts.
                FlurryAgent.logEvent("Click Boost");

                mAppScrollContainerView.removeAllViews();

                // On platform versions where AsyncTask.execute runs tasks one at a time on a
                // shared serial executor, the clearing task below starts only after this animation
                // task has finished.
                new AsyncTask<String, Integer, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // Set before any step so RefreshTask leaves the bar alone during the
                        // animation; it is cleared at the end whether or not the window and the
                        // bar were present.
                        MyWindowManager.isCleaning = true;
                        if (MyWindowManager.bigWindow != null && pb != null) {
                            // The animation runs only while the big window exists and the bar was
                            // found. Example: at 61% usage the bar is set to 61 and then stepped
                            // to 59, 57, and so on down to 1 and finally -1, one step every 20 ms,
                            // 31 steps or about 0.6 s in all.
                            int progress = MyWindowManager.getUsedPercentValue(getContext());
                            publishProgress(progress);
                            while (progress > 0) {
                                progress -= 2;
                                publishProgress(progress);
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The target is read again after the downward sweep, so it reflects
                            // usage at that moment. Each pass reads the bar's own value and asks
                            // for two more, every 20 ms, until the bar reaches or passes the
                            // target; with a target of 48 the climb stops once the bar shows 48 or
                            // more.
                            int toProgress = MyWindowManager.getUsedPercentValue(getContext());
                            while (pb.getProgress() < toProgress) {
                                publishProgress(pb.getProgress() + 2);
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        MyWindowManager.isCleaning = false;
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        // Runs on the UI thread for each publishProgress call; only the first
                        // value of each call is used.
                        pb.setProgress(values[0]);
                    }
                }.execute();

                // clearRunningApp runs off the UI thread here, and its returned message is passed
                // to clearedToast in onPostExecute on the UI thread.
                new AsyncTask<String, Integer, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        return clearRunningApp();
                    }

                    protected void onPostExecute(String result) {
                        clearedToast(result);
                    };

                }.execute();
            }

        });

        // 打开配置页面
        final LinearLayout openConfig = (LinearLayout)findViewById(R.id.float_title_bar);
        // The panel collapses before the configuration screen starts. NEW_TASK lets the start
        // succeed from a context that is not an activity, and CLEAR_TOP with SINGLE_TOP reuses an
        // existing ConfigActivity in its task instead of stacking a new one.
        openConfig.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开配置页面
                Intent intent = new Intent(context, ConfigActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openSmallView();
                context.startActivity(intent);
            }
        });

        FrameLayout flashlightFrame = (FrameLayout) findViewById(R.id.notify_flashlight);
        // Opens BlackTheme1 after collapsing the panel, with the same flag set the other launching
        // tiles use.
        flashlightFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Flashlight");
                openSmallView();
                Intent intent = new Intent(context, BlackTheme1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        FrameLayout cameraFrame = (FrameLayout) findViewById(R.id.notify_camera);
        cameraFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Camera");
                openSmallView();
                // The capture intent names no app, so the system resolves it to an installed
                // camera handler.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

        });
        FrameLayout galaryFrame = (FrameLayout) findViewById(R.id.notify_galary);
        galaryFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Photos");
                openSmallView();
                Intent photosIntent = new Intent();
                photosIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                photosIntent.setType("image/*");
                photosIntent.setAction(Intent.ACTION_GET_CONTENT);
                context.startActivity(photosIntent);
            }
        });
        ringtoneImage = (ImageView) findViewById(R.id.notify_ringtone_image);
        ringtoneText = (TextView) findViewById(R.id.notify_ringtone_text);

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The sound tile has only two looks: vibrate is drawn the same as silent, both as Mute.
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            ringtoneImage.setImageResource(R.drawable.cleanexpert_ic_volume_on);
            ringtoneText.setText("Sound");
        } else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            ringtoneImage.setImageResource(R.drawable.cleanexpert_ic_volume_off);
            ringtoneText.setText("Mute");
        }

        FrameLayout ringtoneFrame = (FrameLayout) findViewById(R.id.notify_ringtone);
        ringtoneFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Sound");
                // A tap from normal goes to silent, and a tap from silent or vibrate goes to
                // normal, so this tile never selects vibrate. The icon and text change at once,
                // and changeRingMode makes ringtoneReceiver skip the broadcast the system sends
                // for this change.
                if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    changeRingMode = true;
                    ringtoneImage.setImageResource(R.drawable.cleanexpert_ic_volume_off);
                    ringtoneText.setText("Mute");
                } else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                        || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    changeRingMode = true;
                    ringtoneImage.setImageResource(R.drawable.cleanexpert_ic_volume_on);
                    ringtoneText.setText("Sound");
                }
            }
        });

        airplaneImage = (ImageView) findViewById(R.id.notify_airplane_image);

        // The stored value 1 means on; a missing setting counts as off.
        boolean airPlaneModeOn = Settings.System.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        if (airPlaneModeOn) {
            airplaneImage.setImageResource(R.drawable.flashlight_ic_airplane_on);
        } else {
            airplaneImage.setImageResource(R.drawable.flashlight_ic_airplane_off);
        }

        FrameLayout airplaneFrame = (FrameLayout) findViewById(R.id.notify_airplane);
        airplaneFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from writing the setting or sending the broadcast lands in the
                // catch below, which collapses the panel and opens the airplane-mode settings
                // screen instead.
                try {
                    FlurryAgent.logEvent("Click Airplane Mode");
                    boolean airPlaneModeOn = Settings.System.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                    if (airPlaneModeOn) {
                        // The setting is written first and the change broadcast sent afterwards;
                        // the flag is raised in between so airplaneReceiver skips that broadcast,
                        // because the icon is already set right here.
                        Settings.System.putString(cr, Settings.Global.AIRPLANE_MODE_ON, "0");
                        changeAirplaneMode = true;
                        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        context.sendBroadcast(intent);
                        airplaneImage.setImageResource(R.drawable.flashlight_ic_airplane_off);
                    } else {
                        Settings.System.putString(cr, Settings.Global.AIRPLANE_MODE_ON, "1");
                        changeAirplaneMode = true;
                        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        context.sendBroadcast(intent);
                        airplaneImage.setImageResource(R.drawable.flashlight_ic_airplane_on);
                    }
                } catch (Exception e) {
                    openSmallView();
                    Intent airPlaneIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    airPlaneIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(airPlaneIntent);
                }
            }
        });

        final ImageView brightnessImage = (ImageView) findViewById(R.id.notify_brightness_image);
        // Read once for the starting icon; the click handler reads the mode again into its own
        // local, so this value is used only here.
        final int screenMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_auto);
        } else {
            // Brightness is on a 0 to 255 scale, and the thresholds split it into 0 to 25 for the
            // 10 icon, 26 to 127 for the 50 icon and 128 to 255 for the 100 icon. A missing
            // setting counts as 127 and shows the 50 icon.
            int screenBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, bright_50);
            if (screenBrightness <= bright_10) {
                brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_10);
            } else if ((screenBrightness > bright_10) && (screenBrightness <= bright_50)) {
                brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_50);
            } else if (screenBrightness > bright_50) {
                brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_100);
            }
        }

        FrameLayout brightnessFrame = (FrameLayout) findViewById(R.id.notify_brightness);
        // Each tap steps the setting: automatic goes to manual at 25, then 25 goes to 127, 127
        // goes to 255, and anything above 127 goes back to automatic. Example: a manual value of
        // 90 falls in 26 to 127 and becomes 255, while a manual 200 switches the mode to automatic
        // and leaves the stored brightness at 200.
        brightnessFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Brightness");
                final int screenMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Uri mBrightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
                Uri mBrightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

                if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, bright_10);
                    brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_10);
                } else {
                    int screenBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, bright_50);
                    if (screenBrightness <= bright_10) {
                        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, bright_50);
                        brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_50);
                    } else if ((screenBrightness > bright_10) && (screenBrightness <= bright_50)) {
                        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, bright_100);
                        brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_100);
                    } else if (screenBrightness > bright_50) {
                        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        brightnessImage.setImageResource(R.drawable.flashlight_ic_brightness_auto);
                    }
                }
                // Both setting URIs are notified after the writes so observers of either one see
                // the new values.
                cr.notifyChange(mBrightnessModeUri, null);
                cr.notifyChange(mBrightnessUri, null);
                EmptyActivity.refresh();
            }
        });

        ImageView sleepImage = (ImageView) findViewById(R.id.notify_sleep_image);
        // Timeouts are in milliseconds and a missing setting counts as 15 s. The icon is the
        // smallest step at or above the timeout, so 45000 ms shows the 1 m icon; a timeout above
        // 10 m matches no branch and keeps whatever image the layout gives.
        final long sleepTime = Settings.System.getLong(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_15s);
        if (sleepTime <= sleep_15s) {
            sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_15s);
        } else if (sleepTime <= sleep_30s) {
            sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_30s);
        } else if (sleepTime <= sleep_1m) {
            sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_1m);
        } else if (sleepTime <= sleep_2m) {
            sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_2m);
        } else if (sleepTime <= sleep_5m) {
            sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_5m);
        } else if (sleepTime <= sleep_10m) {
            sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_10m);
        }
        FrameLayout sleepFrame = (FrameLayout) findViewById(R.id.notify_sleep);
        // Each tap cycles the timeout: 15 s → 30 s → 1 m → 2 m → 5 m → 10 m → 15 s. A timeout
        // longer than 10 minutes (for example 1800000 ms) goes back to 15 s too.
        sleepFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Sleep");
                Uri mScreenTimeoutUri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
                // Since the branches compare with <=, a timeout between two steps moves to the
                // step after the one its icon shows: 45000 ms shows 1 m and is changed to 2 m. The
                // timeout URI is notified once the new value is written.
                final long sleepTime = Settings.System.getLong(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_15s);
                if (sleepTime <= sleep_15s) {
                    Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_30s);
                    sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_30s);
                } else if (sleepTime <= sleep_30s) {
                    Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_1m);
                    sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_1m);
                } else if (sleepTime <= sleep_1m) {
                    Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_2m);
                    sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_2m);
                } else if (sleepTime <= sleep_2m) {
                    Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_5m);
                    sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_5m);
                } else if (sleepTime <= sleep_5m) {
                    Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_10m);
                    sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_10m);
                } else {
                    Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, sleep_15s);
                    sleepImage.setImageResource(R.drawable.flashlight_ic_sleep_15s);
                }
                cr.notifyChange(mScreenTimeoutUri, null);
            }
        });

        FrameLayout recentFrame = (FrameLayout) findViewById(R.id.notify_recent);
        // This tile launches a calculator: it collapses the panel, then scans every installed
        // package for one whose lower-cased package name contains calcul, taking matches in the
        // order getInstalledPackages returns them.
        recentFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Calculator");

                openSmallView();
                // 查找包名中含有 "calcul" 的已安装应用，启动第一个
                ArrayList<HashMap<String, Object>> packages = new ArrayList<HashMap<String, Object>>();
                List<PackageInfo> packs = packageManager.getInstalledPackages(0);
                for (PackageInfo pi : packs) {
                    if (pi.packageName.toLowerCase().contains("calcul")) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("appName", pi.applicationInfo.loadLabel(packageManager));
                        map.put("packageName", pi.packageName);
                        packages.add(map);
                    }
                }
                // Only the first match is tried. With no match, or when that first match has no
                // launch intent, nothing starts and the panel simply stays collapsed.
                if (packages.size() >= 1) {
                    String packageName = (String) packages.get(0).get("packageName");
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });

        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // The icon reflects the adapter state at construction. Later changes arrive through
        // bluetoothReceiver. A device without Bluetooth has no adapter and shows it off.
        bluetoothImage = (ImageView) findViewById(R.id.notify_bluetooth_image);
        if (btAdapter != null && btAdapter.isEnabled()) {
            bluetoothImage.setImageResource(R.drawable.flashlight_ic_bluetooth_on);
        } else {
            bluetoothImage.setImageResource(R.drawable.flashlight_ic_bluetooth_off);
        }
        FrameLayout bluetoothFrame = (FrameLayout) findViewById(R.id.notify_bluetooth);
        bluetoothFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Bluetooth");
                // Without an adapter a tap only logs the event.
                if (btAdapter == null) return;
                // enable and disable start the change and return before it completes, so the icon
                // shows the requested state while the adapter is still switching.
                if (btAdapter.isEnabled()) {
                    btAdapter.disable();
                    changeBluetoothMode = true;
                    bluetoothImage.setImageResource(R.drawable.flashlight_ic_bluetooth_off);
                } else {
                    btAdapter.enable();
                    changeBluetoothMode = true;
                    bluetoothImage.setImageResource(R.drawable.flashlight_ic_bluetooth_on);
                }
            }
        });

        FrameLayout batteryFrame = (FrameLayout) findViewById(R.id.notify_battery);
        batteryFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Battery");
                openSmallView();
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The power-usage screen starts only if some activity resolves the intent;
                // otherwise the tap just collapses the panel.
                ResolveInfo info = packageManager.resolveActivity(intent, 0);
                if (info != null) {
                    context.startActivity(intent);
                }
            }
        });

        FrameLayout alarmFrame = (FrameLayout) findViewById(R.id.notify_alarm);
        alarmFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Alarm");
                openSmallView();
                // ACTION_SET_ALARM exists from API 9, Gingerbread; older versions get the date
                // settings screen instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    Intent alarmIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(alarmIntent);
                }
            }
        });

        FrameLayout appsFrame = (FrameLayout) findViewById(R.id.notify_apps);
        appsFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Apps");
                openSmallView();
                Intent appsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                appsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(appsIntent);
            }
        });
        wifiImage = (ImageView) findViewById(R.id.notify_wifi_image);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiImage.setImageResource(R.drawable.flashlight_ic_wifi_on);
        } else {
            wifiImage.setImageResource(R.drawable.flashlight_ic_wifi_off);
        }

        FrameLayout wifiFrame = (FrameLayout) findViewById(R.id.notify_wifi);
        wifiFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Wifi");
                // setWifiEnabled is asked for the opposite of the current state; the icon follows
                // the request at once and changeWifiMode makes wifiReceiver skip the next
                // connectivity broadcast.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    changeWifiMode = true;
                    wifiImage.setImageResource(R.drawable.flashlight_ic_wifi_off);
                } else {
                    wifiManager.setWifiEnabled(true);
                    changeWifiMode = true;
                    wifiImage.setImageResource(R.drawable.flashlight_ic_wifi_on);
                }
            }
        });
        ImageView dataImage = (ImageView) findViewById(R.id.notify_data_image);
        // The data icon reflects only whether the active network is mobile when the panel is
        // built, and it has no receiver. With Wi-Fi active it shows off even when mobile data is
        // enabled.
        if (is3gConnected(context)) {
            dataImage.setImageResource(R.drawable.flashlight_ic_data_on);
        } else {
            dataImage.setImageResource(R.drawable.flashlight_ic_data_off);
        }
        FrameLayout dataFrame = (FrameLayout) findViewById(R.id.notify_data);
        dataFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Data");
                openSmallView();
                // If the data roaming settings screen cannot be started, the catch opens the
                // general settings screen instead.
                try {
                    Intent dataIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    dataIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(dataIntent);
                } catch (Exception e) {
                    Intent dataIntent = new Intent(Settings.ACTION_SETTINGS);
                    dataIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(dataIntent);
                }
            }
        });

        rotateImage = (ImageView) findViewById(R.id.notify_rotate_image);
        // Auto-rotate is stored as 0 for off and 1 for on; a missing setting counts as off.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            rotateImage.setImageResource(R.drawable.flashlight_ic_rotate_off);
        } else {
            rotateImage.setImageResource(R.drawable.flashlight_ic_rotate_on);
        }
        FrameLayout rotateFrame = (FrameLayout) findViewById(R.id.notify_rotate);
        rotateFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Rotate");
                // The tap writes the opposite value and sets the icon here; no receiver watches
                // this setting.
                int flag = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                        0);
                if (flag == 0) {
                    // rotate ON
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    changeRotateMode = true;
                    rotateImage.setImageResource(R.drawable.flashlight_ic_rotate_on);
                } else {
                    // rotate OFF
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    changeRotateMode = true;
                    rotateImage.setImageResource(R.drawable.flashlight_ic_rotate_off);
                }
            }
        });

        FrameLayout settingFrame = (FrameLayout) findViewById(R.id.notify_setting);
        settingFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click Setting");
                openSmallView();
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(settingsIntent);
            }
        });
    }

    /**
     * Null until the constructor starts it. openSmallView cancels it, and a cancelled Timer cannot
     * be scheduled again, so each big view uses its own.
     */
    private Timer timer;

    /**
     * Runs on the Timer's own thread every 500 ms and writes the current used-memory percentage,
     * skipping the write while the boost animation has MyWindowManager.isCleaning set.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            if (pb != null && !MyWindowManager.isCleaning) {
                // 正在清理内存时不更新进度条
                int percent = MyWindowManager.getUsedPercentValue(getContext());
                pb.setProgress(percent);
            }
        }
    }

    /**
     * Builds the toast from the custom_toast layout so the message appears in that layout's text
     * view, centered on screen for the short duration. The boost task calls it from onPostExecute,
     * so it runs on the UI thread.
     */
    public void clearedToast(String str) {
        Toast toast = new Toast(getContext());
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_toast, null);
        TextView contentText = (TextView) v.findViewById(R.id.toast_content);
        contentText.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.show();
    }

    final ContentResolver cr;
    final AudioManager mAudioManager;
    /**
     * All four receivers follow one pattern: ignore the sticky broadcast replayed at registration,
     * then either clear the pending change flag set by this panel's own toggle or redraw the icon
     * from the current state. Each raised flag absorbs exactly one broadcast.
     */
    public BroadcastReceiver ringtoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A sticky broadcast is delivered again as soon as the receiver is registered in the
            // constructor; isInitialStickyBroadcast identifies that replay, so it neither redraws
            // nor uses up changeRingMode.
            if (!isInitialStickyBroadcast()) {
                if (changeRingMode) {
                    changeRingMode = false;
                } else {
                    if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        ringtoneImage.setImageResource(R.drawable.cleanexpert_ic_volume_on);
                        ringtoneText.setText("Sound");
                    } else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                            || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        ringtoneImage.setImageResource(R.drawable.cleanexpert_ic_volume_off);
                        ringtoneText.setText("Mute");
                    }
                }
            }

        }

    };

    /**
     * Connectivity broadcasts also come from mobile-data and network switches, not only from
     * Wi-Fi; each one either absorbs a pending changeWifiMode or redraws the Wi-Fi icon from
     * isWifiEnabled.
     */
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                if (changeWifiMode) {
                    changeWifiMode = false;
                } else {
                    if (wifiManager.isWifiEnabled()) {
                        wifiImage.setImageResource(R.drawable.flashlight_ic_wifi_on);
                    } else {
                        wifiImage.setImageResource(R.drawable.flashlight_ic_wifi_off);
                    }
                }
            }
        }
    };

    /**
     * Uses the same key and default as the constructor, so a missing setting draws the off icon.
     */
    BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                if (changeAirplaneMode) {
                    changeAirplaneMode = false;
                } else {
                    boolean airPlaneModeOn = Settings.System.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                    if (airPlaneModeOn) {
                        airplaneImage.setImageResource(R.drawable.flashlight_ic_airplane_on);
                    } else {
                        airplaneImage.setImageResource(R.drawable.flashlight_ic_airplane_off);
                    }
                }
            }

        }
    };

    /**
     * isEnabled is true only once the adapter is fully on, so a broadcast for the turning-on state
     * draws the off icon until the broadcast for the on state arrives.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                if (changeBluetoothMode) {
                    changeBluetoothMode = false;
                } else {
                    if (btAdapter.isEnabled()) {
                        bluetoothImage.setImageResource(R.drawable.flashlight_ic_bluetooth_on);
                    } else {
                        bluetoothImage.setImageResource(R.drawable.flashlight_ic_bluetooth_off);
                    }
                }

            }
        }
    };

    /**
     * 将大悬浮窗切换到小悬浮窗。
     */
    public void openSmallView() {
        // Unregistering a receiver that is not registered throws, so a second call on the same
        // view ends in the catch, and the unregister calls after the failing one are skipped.
        try {
            getContext().unregisterReceiver(ringtoneReceiver);
            getContext().unregisterReceiver(wifiReceiver);
            getContext().unregisterReceiver(airplaneReceiver);
            getContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the 500 ms refresh; cancelling an already cancelled Timer has no further effect.
        timer.cancel();
        MyWindowManager.removeBigWindow(getContext());
        // The next opening builds a new view, which registers its receivers and starts its timer.
        MyWindowManager.bigWindow = null;
        MyWindowManager.createSmallWindow(getContext());
    }

    /**
     * Every key event except a key-up, such as the down press of Back, collapses the panel and is
     * consumed, so the panel closes before the matching release arrives; key-ups go through normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            openSmallView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    OnKeyListener mOnKeyListener = null;

    /**
     * The listener is only stored in mOnKeyListener and is not handed to the base View, so key
     * handling stays with dispatchKeyEvent.
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        mOnKeyListener = l;
    }

    final TextView ringtoneText;

    final ImageView ringtoneImage;

    /**
     * Each change flag is raised by a toggle right after it changes a setting and cleared by the
     * matching receiver when it absorbs the next broadcast.
     */
    boolean changeRingMode = false;

    boolean changeWifiMode = false;

    boolean changeAirplaneMode = false;

    boolean changeRotateMode = false;

    boolean changeBluetoothMode = false;

    final ImageView wifiImage;

    final ImageView bluetoothImage;

    final ImageView airplaneImage;

    /**
     * Null on a device without Bluetooth; the tile's click handler checks for that before using
     * it.
     */
    final BluetoothAdapter btAdapter;

    final WifiManager wifiManager;

    final ImageView rotateImage;

    /**
     * Kills the background processes of each task that getAllTask returns and adds up their
     * getMemory values; a package whose kill throws is logged and left out of the total. Example:
     * tasks reporting 20480 and 10240 give 30720, which is passed to TextFormater.getSizeFromKB to
     * build the message. The Froyo target matches killBackgroundProcesses, which was added in API
     * 8.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public String clearRunningApp() {

        int freeMemoSize = 0;
        // A fresh provider is built here rather than using the taskInfoProvider field.
        TaskInfoProvider taskInfoProvider = new TaskInfoProvider(getContext());
        List<TaskInfo> list = taskInfoProvider.getAllTask(activityManager.getRunningAppProcesses(),
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        for (TaskInfo info : list) {
            try {
                activityManager.killBackgroundProcesses(info.getPackageName());
                freeMemoSize += info.getMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "Released " + TextFormater.getSizeFromKB(freeMemoSize) + " memory!";
    }

    /**
     * Empties the row container on the caller's thread, then builds one row per kept user task on
     * a background thread and attaches them all in onPostExecute on the UI thread. Rows are
     * inflated with no parent and join the tree only when onPostExecute adds them.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void initRecentApps() {

        mAppScrollContainerView.removeAllViews();

        new AsyncTask<String, Integer, List<View>>() {

            @Override
            protected List<View> doInBackground(String... params) {

                userTaskInfo = taskInfoProvider.getUserTask(activityManager.getRunningAppProcesses());

                List<View> viewList = new ArrayList<View>();

                for (final TaskInfo info : userTaskInfo) {
                    final View view = LayoutInflater.from(getContext()).inflate(R.layout.task_info_button, null, false);

                    // packageName is tested for null first in the filter below, so the later
                    // equals and contains calls never see null. That filter drops this app's own
                    // package, tasks with no icon, any package whose name contains launcher, and
                    // two packages named outright.
                    final String packageName = info.getPackageName();

                    // 过滤特殊进程
                    if ((packageName == null || getContext().getPackageName().equals(packageName)
                            || info.getIcon() == null || packageName.contains("launcher")
                            || "com.sec.spp.push".equals(packageName) || "com.samsung.map".equals(packageName))) {
                        continue;
                    }

                    // System processes are kept only when the package name contains one of the
                    // listed words: com.android.calendar stays, while a system process named
                    // com.android.phone, which contains none of them, is skipped. Tasks that are
                    // not system processes and passed the first filter are always kept.
                    if (info.isSystemProcess()
                            && (!(info.getPackageName().contains("browser") || info.getPackageName().contains("camera")
                                    || info.getPackageName().contains("gallery")
                                    || info.getPackageName().contains("map")
                                    || info.getPackageName().contains("music")
                                    || info.getPackageName().contains("video")
                                    || info.getPackageName().contains("email")
                                    || info.getPackageName().contains("clock")
                                    || info.getPackageName().contains("calendar")
                                    || info.getPackageName().contains("contacts")
                                    || info.getPackageName().contains("mms") || info.getPackageName().contains(
                                "calculator")))) {
                        continue;
                    }

                    final ImageView userAppIcon = (ImageView) view.findViewById(R.id.user_app_icon);
                    userAppIcon.setImageDrawable(info.getIcon());

                    TextView userAppName = (TextView) view.findViewById(R.id.user_app_name);
                    userAppName.setText(info.getName());

                    ImageView userAppClose = (ImageView) view.findViewById(R.id.user_app_close);
                    // The close button removes its row from the container at once, then asks the
                    // activity manager to stop the package and logs the package name.
                    userAppClose.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ViewGroup viewp = (ViewGroup) view.getParent();
                            viewp.removeView(view);
                            activityManager.restartPackage(packageName);
                            activityManager.killBackgroundProcesses(packageName);
                            Log.e("Kill = ", packageName);
                        }
                    });

                    RelativeLayout userAppLayer = (RelativeLayout) view.findViewById(R.id.user_app_layer);
                    // Tapping the row collapses the panel and launches the app when it has a
                    // launch intent; without one, only the collapse happens.
                    userAppLayer.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openSmallView();
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                getContext().startActivity(launchIntent);
                            }

                        }
                    });

                    viewList.add(view);
                }
                return viewList;
            }

            @Override
            protected void onPostExecute(List<View> result) {
                super.onPostExecute(result);
                // Rows are added in userTaskInfo order, with filtered entries left out.
                if (result != null) {
                    for (View view : result) {
                        mAppScrollContainerView.addView(view);
                    }
                }
            }
        }.execute();
    }

    /**
     * True only when there is an active network and its type is TYPE_MOBILE; with Wi-Fi active or
     * no connection at all it returns false.
     */
    private boolean is3gConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brightness thresholds on the 0 to 255 scale of SCREEN_BRIGHTNESS: 25 and 127 bound the 10
     * and 50 icons, and 255 is the top step the tile writes.
     */
    int bright_10 = 25;

    int bright_50 = 127;

    int bright_100 = 255;

    /**
     * Screen-off timeout steps in milliseconds, used both to pick the sleep icon and as the values
     * the sleep tile cycles through.
     */
    int sleep_15s = 15000;

    int sleep_30s = 30000;

    int sleep_1m = 60000;

    int sleep_2m = 120000;

    int sleep_5m = 300000;

    int sleep_10m = 600000;
}
