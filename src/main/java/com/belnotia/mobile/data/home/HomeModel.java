/*
 * Gathers the data behind the home screen: mesechta keys, today's daf, the user's learning lists,
 * a dedication, three boolean flags and a list of messages. Each field has a plain getter and
 * setter. Lists are returned by reference, so a caller that edits the returned list changes this
 * model directly.
 */
package com.belnotia.mobile.data.home;

import com.belnotia.mobile.data.Message;

import java.util.ArrayList;
import java.util.List;

public class HomeModel {
    /**
     * This list and messages start empty, so their getters return non-null until a setter is
     * passed null. todaysDaf, myLearning and dedication have no default and stay null until they
     * are set.
     */
    private List<String> mesechtaKeys = new ArrayList<>();
    private TodaysDaf todaysDaf;
    private MyLearning myLearning;
    private Dedication dedication;
    /**
     * The three flags default to false when no setter is called.
     */
    private boolean isReview;
    private boolean donate;
    private boolean isMazelTov;
    private List<Message> messages = new ArrayList<>();

    public List<String> getMesechtaKeys() {
        return mesechtaKeys;
    }

    public void setMesechtaKeys(List<String> mesechtaKeys) {
        this.mesechtaKeys = mesechtaKeys;
    }

    public TodaysDaf getTodaysDaf() {
        return todaysDaf;
    }

    public void setTodaysDaf(TodaysDaf todaysDaf) {
        this.todaysDaf = todaysDaf;
    }

    public MyLearning getMyLearning() {
        return myLearning;
    }

    public void setMyLearning(MyLearning myLearning) {
        this.myLearning = myLearning;
    }

    public Dedication getDedication() {
        return dedication;
    }

    public void setDedication(Dedication dedication) {
        this.dedication = dedication;
    }

    public boolean isReview() {
        return isReview;
    }

    /**
     * Writes the isReview field behind isReview(); the setter drops the "is" prefix from its name.
     */
    public void setReview(boolean review) {
        isReview = review;
    }

    public void setDonate(boolean donate) {
        this.donate = donate;
    }

    public boolean isDonate() {
        return this.donate;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public boolean isMazelTov() {
        return isMazelTov;
    }

    public void setMazelTov(boolean mazelTov) {
        isMazelTov = mazelTov;
    }
}
