/*
 * Model of the intent reply, nested three levels deep: the top holds a status code, Datas holds
 * the list of recognised intents and the list of texts to speak, and each Result names a domain
 * and an intent with its slot words. Unlike most beans in this package it is not Serializable, and
 * every list stays null until it is set.
 */
package com.bralania.xh.bean;

import java.util.List;

/**
 * Intent server reply: code, and in datas the recognised intents (result) and the text to speak
 * (txt).
 */
public class KeyBean {

    private int code;
    private Datas datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    public static class Datas {

        /**
         * Null when unset, so check it before iterating over the intents.
         */
        private List<Result> result;
        private List<String> txt;

        public List<Result> getResult() {
            return result;
        }

        public void setResult(List<Result> result) {
            this.result = result;
        }

        public List<String> getTxt() {
            return txt;
        }

        public void setTxt(List<String> txt) {
            this.txt = txt;
        }

        /**
         * One intent: its domain (player, map, telephone ...), the intent name and its slots.
         */
        public static class Result {

            private String domain;
            private String intent;
            /**
             * Slots keep only their word text; no slot name or type is held.
             */
            private List<Slot> slots;

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public String getIntent() {
                return intent;
            }

            public void setIntent(String intent) {
                this.intent = intent;
            }

            public List<Slot> getSlots() {
                return slots;
            }

            public void setSlots(List<Slot> slots) {
                this.slots = slots;
            }
        }

        /**
         * Nested in Datas rather than in Result, though only Result refers to it.
         */
        public static class Slot {

            private String word;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }
        }
    }
}
