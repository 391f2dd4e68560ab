/*
 * Background service that, while running, repeatedly reports stored listening stats and fetches
 * push messages, showing each message as a notification. onStartCommand starts the polling thread
 * and marks the service running, and onDestroy sets the exit flag that the loop checks. Each pass
 * of the worker thread sends the ids from PreferencesStorage.getStats, then hands any non-empty
 * push list to handler through a Bundle, and handler posts one notification per message on the
 * handler's thread.
 */
package ru.cysaria.comedy.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;

import ru.cysaria.comedy.MainActivity;
import ru.cysaria.comedy.R;
import ru.cysaria.comedy.beans.PushBean;
import ru.cysaria.comedy.service.json.PushResponse;

public class PushService extends Service {

    private ServiceProvider sp;
    /**
     * Checked only at the top of each loop pass, so the worker stops once its current sleep ends
     * after onDestroy.
     */
    private boolean isExit = false;
    /**
     * Static so isRunning() can be called without an instance of the service.
     */
    private static boolean isRunning = false;
    /**
     * Incremented for each notification so each gets its own id and does not replace an earlier
     * one.
     */
    private int notificationId = 0;

    private static int PUSH_CHECK_INTERVAL = 600000; //10 min
    /**
     * Bundle key for the push list passed from the worker thread to handler.
     */
    private static String DATA_TAG = "push_to_handler";

    public PushService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pushCheckerNotificator.start();
        isRunning = true;
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isExit = true;
        isRunning = false;
        super.onDestroy();
    }

    /**
     * Created during service construction, so messages are handled on the thread that constructed
     * the service.
     */
    Handler handler = new Handler() {
        @SuppressWarnings({"unchecked"})
        public void handleMessage(Message msg) {

            ArrayList<PushBean> pushList = (ArrayList<PushBean>) msg.getData().getSerializable(DATA_TAG);
            for (PushBean bean : pushList) {
                // Every notification gets this fixed title; only the text comes from the push
                // message.
                String title = "Эфир";
                String text = bean.message;
                sendNotificationToUser(title, text);
            }


        }
    };

    private Thread pushCheckerNotificator = new Thread(new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            try {
                while (!isExit) {
                    // The provider is fetched again on each pass.
                    sp = ServiceProvider.getInstance(PushService.this);
                    // When offline, a pass skips all network work but still sleeps the full
                    // interval.
                    if (Utils.isConnected(PushService.this)) {
                        // getStats removes the stored ids as it returns them, so each batch is
                        // handed over once; null means nothing was recorded.
                        List<String> stats = PreferencesStorage.getInstance(PushService.this).getStats();
                        String deviceId = PreferencesStorage.getInstance(PushService.this).getDevId();
                        if( stats != null){
                            for(String startionId : stats){
                                sp.sendStatHeard(startionId, deviceId);
                            }
                        }
                        PushResponse pushResp = sp.getPush();
                        if (pushResp != null) {
                            // Cast to ArrayList because the list is put into a Bundle as a
                            // Serializable.
                            ArrayList<PushBean> list = (ArrayList<PushBean>) pushResp.pushMessages;
                            if (list != null && list.size() > 0) {
                                Bundle data = new Bundle();
                                data.putSerializable(DATA_TAG, list);
                                Message msg = new Message();
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    // Sleeps after every pass, whether or not a check ran.
                    Thread.sleep(PUSH_CHECK_INTERVAL);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * The notification opens MainActivity with CTags.PUSH_2_MAIN set, and TaskStackBuilder adds
     * MainActivity's parent stack; request code 0 with FLAG_UPDATE_CURRENT makes every
     * notification share one PendingIntent whose extras are updated.
     */
    private void sendNotificationToUser(String title, String text) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra(CTags.PUSH_2_MAIN, true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId++, mBuilder.build());
    }

    public static boolean isRunning() {
        return isRunning;
    }

}
