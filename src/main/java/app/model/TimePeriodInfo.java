/*
 * Holds seven lists of strings, one for each part of the day, from early morning to late night,
 * and each list is assigned through its own setter. The class declares no getters, and nothing in
 * it checks or copies the lists it is given, so any of them may stay null.
 */
package app.model;

import java.util.List;

public class TimePeriodInfo {
    private List<String> earlyMorning;
    private List<String> morning;
    private List<String> noon;
    private List<String> offWorkTime;
    private List<String> afternoon;
    private List<String> dinnerTime;
    private List<String> lateNight;

    public void setEarlyMorning(List<String> earlyMorning) {
        this.earlyMorning = earlyMorning;
    }

    public void setMorning(List<String> morning) {
        this.morning = morning;
    }

    public void setNoon(List<String> noon) {
        this.noon = noon;
    }

    public void setOffWorkTime(List<String> offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public void setAfternoon(List<String> afternoon) {
        this.afternoon = afternoon;
    }

    public void setDinnerTime(List<String> dinnerTime) {
        this.dinnerTime = dinnerTime;
    }

    public void setLateNight(List<String> lateNight) {
        this.lateNight = lateNight;
    }
}
