/*
 * Holds the customer's checkout choices (dispatch type, table, code, notes and chosen time slot)
 * and derives values that depend on the dispatch type. The table, table number and scheduled-time
 * getters return a value only when the matching dispatch type is set, so the type must be set
 * before reading them.
 */
package me.nortato.library.entities.order;

import me.nortato.library.other.Utils;

@SuppressWarnings("UnusedDeclaration")
public class OrderOptions {

    public enum DispatchType { NONE(-1, "NONE"), ASAP(1, "COLLECT"), SCHEDULE(2, "COLLECT_SCHEDULE"), TABLE(3, "DELIVER_TABLE"), DELIVER(4, "DELIVER_ADDRESS");

        private final int id;
        private final String stringValue;

        DispatchType(int id, String stringValue) {
            this.id = id;
            this.stringValue = stringValue;
        }

        public int getId() {
            return id;
        }

        public String getStringValue() {
            return stringValue;
        }

        /**
         * Matches the wire strings, not the constant names, ignoring case: "collect" gives ASAP
         * and "deliver_table" gives TABLE; null or unknown text gives NONE.
         */
        public static DispatchType parse(String dispatchType) {
            if (dispatchType != null) {
                for (DispatchType d : values()) {
                    if (dispatchType.equalsIgnoreCase(d.getStringValue())) {
                        return d;
                    }
                }
            }
            return NONE;
        }
    }

    private DispatchType dispatchType;
    private String table;
    private String code;
    private String notes;
    private OrderSchedule.TimeSelection timeSelection;

    /**
     * Starts as NONE so the type checks and getDispatchTypeString have a value before any choice
     * is made.
     */
    public OrderOptions() {
        dispatchType = DispatchType.NONE;
    }

    public DispatchType getDispatchType() {
        return dispatchType;
    }

    public String getCode() {
        return code;
    }

    public String getNotes() {
        return notes;
    }

    public OrderSchedule.TimeSelection getTimeSelection() {
        return timeSelection;
    }

    public void setDispatchType(DispatchType dispatchType) {
        this.dispatchType = dispatchType;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTimeSelection(OrderSchedule.TimeSelection timeSelection) {
        this.timeSelection = timeSelection;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns 0 unless the order is scheduled and a slot has been chosen.
     */
    public long getScheduledCollectionTime() {
        if (dispatchType == DispatchType.SCHEDULE && timeSelection != null) {
            return timeSelection.getScheduledCollectionTime();
        }
        return 0;
    }

    /**
     * Null when no scheduled time applies, since the timestamp is 0 then.
     */
    public String getScheduledCollectionTimeFormatted()  {
        long timestamp = getScheduledCollectionTime();
        return timestamp > 0 ? Utils.formatDateAsTimeString(timestamp) : null;
    }

    public String getTable() {
        if (dispatchType == DispatchType.TABLE) {
            return table;
        }
        return null;
    }

    /**
     * Returns 0 for anything that is not a plain integer: a non-TABLE type makes getTable null,
     * and Integer.valueOf throws on null, "A4" or " 12", all caught here; table "12" gives 12.
     */
    public int getTableNumber() {
        try {
            return Integer.valueOf(getTable());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getDispatchTypeString() {
        return dispatchType.getStringValue();
    }
}
