/*
 * Started, unbound service that speaks a to-do's text. Each start command hands the text and date
 * extras to TextToSpeachUtilities, and onDestroy stops the speaker.
 */
package com.caltadex.android.mydo.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.caltadex.android.mydo.utilities.TextToSpeachUtilities;

public class TextToSpeachService extends Service {
    public static final String KEY_TEX_TO_SPEECH = "text_to_speech";
    public static final String KEY_TO_DO_DATE = "todo_date";
    /**
     * One instance is created with the service and reused by every start command until onDestroy.
     */
    TextToSpeachUtilities textToSpeachUtilities =
            new TextToSpeachUtilities(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String text = intent.getStringExtra(KEY_TEX_TO_SPEECH);
        // A missing date extra defaults to 0.
        long todoDate = intent.getLongExtra(KEY_TO_DO_DATE,0);
        textToSpeachUtilities.setTextToSpeech(todoDate, text);
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until a new start intent arrives, so an interrupted phrase is not replayed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        textToSpeachUtilities.stopSpeeker();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
