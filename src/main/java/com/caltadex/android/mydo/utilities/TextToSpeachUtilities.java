/*
 * Speaks a task's text followed by a phrase about its reminder time, using Android's TextToSpeech
 * engine. setTextToSpeech creates the engine. Its asynchronous init callback sets the default
 * locale and, if that language is usable, calls convertTextToSpeech to build and speak the
 * sentence. stopSpeeker shuts the engine down, so it must follow a setTextToSpeech call.
 */
package com.caltadex.android.mydo.utilities;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.caltadex.android.mydo.R;

import java.util.Locale;

/**
 * This class removes duplicated code in reading task text.
 */
public class TextToSpeachUtilities {
    Context mContext;
    /**
     * Null until setTextToSpeech runs, and replaced by a new engine each time it runs.
     */
    TextToSpeech textToSpeech;

    public TextToSpeachUtilities(Context context) {
        mContext = context;
    }

    /**
     * Initializes text to speech and reads the task text once the engine is ready.
     */
    public void setTextToSpeech(final long date, final String text) {
        // Called to initialize text to speech
        textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // onInit fires after the constructor has returned, so textToSpeech is already
                // assigned when it is used here.
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.getDefault());
                    // Missing language data and an unsupported language both end in a toast, with
                    // nothing spoken.
                    if (result == TextToSpeech.LANG_MISSING_DATA | result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(mContext, mContext.getString(R.string.language_is_not_suported), Toast.LENGTH_SHORT).show();
                    } else {
                        convertTextToSpeech(date, text);
                    }
                } else {
                    Log.e("error", " Initilization Failed!");
                }
            }
        });
    }

    /**
     * converts task text to speech.
     */
    private void convertTextToSpeech(long date, String text) {
        if (text != null) {
            String time = DateFormatUtilities.getTime(DateFormatUtilities.longToDate(date), mContext);
            // The preference must hold an integer string, or parseInt throws.
            int alarmTime = Integer.parseInt(PreferenceUtilities.getNotificationTime(mContext));
            String newText = null;
            // Only 0, 1, 2, 5, 10 and 30 build a sentence. For example, a value of 10 gives the
            // task text, then the is_after_10_minute phrase, then the formatted time.
            switch (alarmTime) {
                case 0:
                    newText = text + mContext.getString(R.string.at) + time;
                    break;
                case 1:
                    newText = text + mContext.getString(R.string.is_after_1_hour) + time;
                    break;
                case 2:
                    newText = text + mContext.getString(R.string.is_after_2_hours) + time;
                    break;
                case 5:
                    newText = text + mContext.getString(R.string.is_after_5_minute) + time;
                    break;
                case 10:
                    newText = text + mContext.getString(R.string.is_after_10_minute) + time;
                    break;
                case 30:
                    newText = text + mContext.getString(R.string.is_after_30_minute) + time;
            }
            textToSpeech.setSpeechRate(0.9f);
            textToSpeech.setPitch(0.9f);
            // QUEUE_FLUSH drops anything still queued on this engine, so the new sentence plays at
            // once.
            textToSpeech.speak(newText, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Log.e("TextToSpeech", "text is null");
        }
    }

    /**
     * Shuts down the text to speech engine.
     */
    public void stopSpeeker() {
        // Releases the engine. Calling this before setTextToSpeech throws, since textToSpeech is
        // still null.
        textToSpeech.shutdown();
    }
}
