/*
 * Gson-mapped description of when a scheduled order may be collected: the allowed time range, the
 * interval and the list of selectable slots. Each TimeSelection pairs a timestamp with its display
 * text, and OrderOptions reads the timestamp of the chosen slot.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import me.nortato.library.other.Utils;

public class OrderSchedule implements Serializable {

    /**
     * Defaults to an immutable empty list, so it stays empty rather than null when the key is
     * absent from the JSON, but adding to it throws UnsupportedOperationException.
     */
    @SerializedName("time_selections")
    private List<TimeSelection> mTimeSelections = Collections.emptyList();

    @SerializedName("min_schedule_time")
    private long mMinScheduleTime;

    @SerializedName("max_schedule_time")
    private long mMaxScheduleTime;

    @SerializedName("interval")
    private int mInterval;

    public long getMinScheduleTime() {
        return mMinScheduleTime;
    }

    public long getMaxScheduleTime() {
        return mMaxScheduleTime;
    }

    public int getInterval() {
        return mInterval;
    }

    public List<TimeSelection> getTimeSelections() {
        return mTimeSelections;
    }

    public static class TimeSelection implements Serializable {
        public TimeSelection() {
        }

        /**
         * Derives the display text from the timestamp once; later calls to
         * setScheduledCollectionTime do not refresh timeString, so the two can disagree unless
         * setStringRepresentationOfTime is also called.
         */
        public TimeSelection(long timestamp) {
            this.scheduledCollectionTime = timestamp;
            this.timeString = Utils.formatDateAsTimeString(timestamp);
        }

        @SerializedName("scheduled_collection_time")
        private long scheduledCollectionTime;

        @SerializedName("time")
        private String timeString;

        @SerializedName("time_interval")
        private int mTimeInterval;

        public void setScheduledCollectionTime(long scheduledCollectionTime) {
            this.scheduledCollectionTime = scheduledCollectionTime;
        }

        public void setTimeInterval(int timeInterval) {
            mTimeInterval = timeInterval;
        }

        public void setStringRepresentationOfTime(String stringRepresentationOfTime) {
            this.timeString = stringRepresentationOfTime;
        }

        public long getScheduledCollectionTime() {
            return scheduledCollectionTime;
        }

        public int getTimeInterval() {
            return mTimeInterval;
        }

        public String getStringRepresentationOfTime() {
            return timeString;
        }

    }

}
