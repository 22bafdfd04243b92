/*
 * Callers set venueId, loads and lastLoadTime through the setters and persist the row themselves.
 * ORMLite assigns id on insert.
 */
package me.nortato.library.entities.venue;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row in "venueloads": how often the user opened a venue's menu, and when last (epoch seconds).
 * One row per venue, found by venueId.
 */
@DatabaseTable(tableName = "venueloads")
public class VenueLoad {

	/**
	 * 0 until the row is created, then filled in by ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Indexed because rows are looked up by venue rather than by id.
	 */
	@DatabaseField(index = true)
	private int venueId;
	@DatabaseField
	private int loads;
	@DatabaseField
	private long lastLoadTime;

	public VenueLoad() {
	}

	public int getVenueId() {
		return venueId;
	}

	public int getLoads() {
		return loads;
	}

	public void setVenueId(int venueId) {
		this.venueId = venueId;
	}

	public void setLoads(int loads) {
		this.loads = loads;
	}

	public void setLastLoadTime(long lastLoadTime) {
		this.lastLoadTime = lastLoadTime;
	}
}
