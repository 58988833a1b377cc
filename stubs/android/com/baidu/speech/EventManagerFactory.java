package com.baidu.speech;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu speech SDK (com.baidu.speech), a device (microphone) and a cloud service
 * (recognition, wake word) that can't be had here.
 *
 * The "microphone" is {@link #hear(String)}: a run or a test gives it the text that is spoken.
 * - The wake engine ("wp"), between "wp.start" and "wp.stop", reports "wp.data" with params
 *   {"errorCode":0,"errorDesc":"wakup success","word":"小海小海"} when the text holds 小海小海.
 * - The recogniser ("asr"), between "asr.start" and "asr.stop"/"asr.cancel", reports what it hears
 *   as the engine does: "asr.partial" with params {"results_recognition":[text],
 *   "result_type":"final_result","best_result":text}; then "asr.partial" with params
 *   {"result_type":"nlu_result"} and as data the semantic JSON {"raw_text":text,"results":[...]};
 *   then "asr.finish" with params {"error":0,"sub_error":0,"desc":"Speech Recognize success."}.
 *   One hearing is one utterance: the recogniser stops listening after it.
 *
 * The semantic rule (the only one): "results" holds one item {"domain":..,"word":..} for each
 * command word of COMMAND_WORDS that the text contains, in the table's order; a text holding
 * none of them, or naming the news (NEWS_WORD: the engine has no semantic domain for news, so
 * "播放新闻" and "停止播放新闻" stay plain text), gets an empty "results" list.
 */
public class EventManagerFactory {

    /** Known command words and the domain the stand-in gives each. */
    public static final String[][] COMMAND_WORDS = {
            {"退出导航", "navigate_instruction"},
            {"下一首", "player"},
            {"上一首", "player"},
            {"播放", "player"},
            {"暂停", "player"},
            {"导航", "map"},
            {"去", "map"},
            {"打电话", "telephone"},
            {"声音", "robot"},
            {"音量", "robot"},
            {"天气", "weather"},
            {"网站", "website"},
    };

    public static final String WAKE_WORD = "小海小海";

    /** Texts naming it get no semantic result. */
    public static final String NEWS_WORD = "新闻";

    /** Every engine created so far; each listens only while started. */
    private static final List<Engine> engines = new ArrayList<>();

    public static synchronized EventManager create(Context context, String name) {
        Engine engine = new Engine(name);
        engines.add(engine);
        return engine;
    }

    /**
     * The microphone hears text. Call it on the main thread: the engine's callbacks arrive there.
     * Returns true when a started engine heard it.
     */
    public static boolean hear(String text) {
        List<Engine> list;
        synchronized (EventManagerFactory.class) {
            list = new ArrayList<>(engines);
        }
        boolean heard = false;
        for (Engine engine : list) {
            if (engine.started && "wp".equals(engine.name)) {
                heard = true;
                if (text.contains(WAKE_WORD)) {
                    engine.wake();
                }
            }
        }
        for (Engine engine : list) {
            if (engine.started && "asr".equals(engine.name)) {
                heard = true;
                engine.recognise(text);
            }
        }
        return heard;
    }

    /** The semantic JSON the recogniser gives for a text, by the rule at the top of this file. */
    static String semanticJson(String text) {
        try {
            JSONArray results = new JSONArray();
            for (String[] command : COMMAND_WORDS) {
                if (text.contains(command[0]) && !text.contains(NEWS_WORD)) {
                    JSONObject item = new JSONObject();
                    item.put("domain", command[1]);
                    item.put("word", command[0]);
                    results.put(item);
                }
            }
            JSONObject json = new JSONObject();
            json.put("raw_text", text);
            json.put("results", results);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Engine implements EventManager {
        private final String name;
        private final List<EventListener> listeners = new ArrayList<>();
        private boolean started = false;

        Engine(String name) {
            this.name = name;
        }

        @Override
        public synchronized void registerListener(EventListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String command, String params, byte[] data, int offset, int length) {
            if (command == null) {
                return;
            }
            if (command.equals(name + ".start")) {
                started = true;
            } else if (command.equals(name + ".stop") || command.equals(name + ".cancel")) {
                started = false;
            }
        }

        private void wake() {
            try {
                JSONObject params = new JSONObject();
                params.put("errorCode", 0);
                params.put("errorDesc", "wakup success");
                params.put("word", WAKE_WORD);
                dispatch("wp.data", params.toString(), null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void recognise(String text) {
            try {
                JSONObject partial = new JSONObject();
                partial.put("results_recognition", new JSONArray().put(text));
                partial.put("result_type", "final_result");
                partial.put("best_result", text);
                dispatch("asr.partial", partial.toString(), null);

                JSONObject nlu = new JSONObject();
                nlu.put("result_type", "nlu_result");
                dispatch("asr.partial", nlu.toString(), semanticJson(text).getBytes(StandardCharsets.UTF_8));

                // one utterance per start, as with the engine's end-of-speech detection
                started = false;
                JSONObject finish = new JSONObject();
                finish.put("error", 0);
                finish.put("sub_error", 0);
                finish.put("desc", "Speech Recognize success.");
                dispatch("asr.finish", finish.toString(), null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void dispatch(String event, String params, byte[] data) {
            List<EventListener> list;
            synchronized (this) {
                list = new ArrayList<>(listeners);
            }
            int length = data == null ? 0 : data.length;
            for (EventListener listener : list) {
                listener.onEvent(event, params, data, 0, length);
            }
        }
    }
}
