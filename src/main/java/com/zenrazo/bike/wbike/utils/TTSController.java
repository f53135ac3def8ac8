/*
 * Wraps one TextToSpeech engine held by a per-application singleton. init must run before
 * playText, which speaks through the engine that init creates. Every text uses QUEUE_FLUSH, so a
 * new text cuts off the one in progress. Navigation texts are spoken only between startSpeaking
 * and stopSpeaking, and a pager selection speaks the park at that position from the list given to
 * addList. When an utterance finishes, the registered CompletedTTS is called on the main thread.
 */
package com.zenrazo.bike.wbike.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.view.ViewPager;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.zenrazo.bike.wbike.bean.Park;

import java.util.List;
import java.util.Locale;

/**
 * Speech through the platform TextToSpeech: texts, navigation guidance (while started) and the
 * park cruise (one park per page).
 */
public class TTSController implements AMapNaviListener, ViewPager.OnPageChangeListener {
    private static TTSController ttsManager;
    private final Context mContext;
    private TextToSpeech tts;
    /** Navigation texts are spoken only while this is true. */
    private boolean isSpeaking = false;
    private List<Park> parks;
    private CompletedTTS completedTTS;
    /**
     * Bound to the main looper, so completion reaches listeners on the UI thread whichever thread
     * the engine reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each utterance gets a fresh id, because the engine sends progress callbacks such as onDone
     * only for utterances that have an id.
     */
    private int utteranceId = 0;

    public interface CompletedTTS {
        void onCompleted();
    }

    private TTSController(Context context) {
        mContext = context;
    }

    /** One per application. */
    public static TTSController getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Keyed on the application context, so passing any activity returns the same instance.
        if (ttsManager == null || ttsManager.mContext != app) {
            ttsManager = new TTSController(app);
        }
        return ttsManager;
    }

    public void init() {
        // A repeat call keeps the existing engine instead of creating a second one.
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set only after the engine reports success; if it fails, the
                // engine keeps its default.
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(String id) {
                // comes on another thread on a device
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completedTTS != null) {
                            completedTTS.onCompleted();
                        }
                    }
                });
            }

            @Override
            public void onError(String id) {
            }
        });
    }

    public void playText(String text) {
        // Throws NullPointerException if init has not run, because tts is still null.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(++utteranceId));
    }

    public void startSpeaking() {
        isSpeaking = true;
    }

    public void stopSpeaking() {
        isSpeaking = false;
        if (tts != null) {
            tts.stop();
        }
    }

    /** Keeps the cruise's parks and speaks the first. */
    public void addList(List<Park> parks) {
        this.parks = parks;
        // parks must not be empty: get(0) throws on an empty list.
        speakPark(0);
    }

    private void speakPark(int position) {
        Park p = parks.get(position);
        // For a park named A with title B, distance "120" and spaces "8", this speaks
        // "A，地址B，距离120米，停车位8".
        playText(p.getStopping_place_name() + "，地址" + p.getTitle() + "，距离" + p.getDistance()
                + "米，停车位" + p.getParking_space());
    }

    public void setCompletedTTS(CompletedTTS completedTTS) {
        this.completedTTS = completedTTS;
    }

    public void removeCom() {
        completedTTS = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index goes straight into parks, so the pager's pages must be in the same order
        // as the list.
        speakPark(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        if (isSpeaking) {
            playText(s);
        }
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }
}
