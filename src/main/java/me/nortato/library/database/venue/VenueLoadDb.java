/*
 * Keeps a per-venue load count and last load time in the local database through an ORMLite DAO,
 * and reads back the most-loaded venue ids. Both operations are wrapped in Observable.defer, so no
 * query runs until something subscribes, and each subscription runs it again. SQLExceptions are
 * delivered as onError rather than thrown.
 */
package me.nortato.library.database.venue;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.venue.VenueLoad;

import rx.Observable;
import rx.functions.Func0;

public class VenueLoadDb {

	/**
	 * Asks the application's database helper for the DAO on each call; nothing is cached here.
	 */
	public static Dao<VenueLoad, Integer> getDAO() throws SQLException {
		return NortatoApplication.getInstance().getDatabaseHelper().getDao(VenueLoad.class);
	}

	public static Observable<Void> recordVenueLoad(final int venueId, final boolean shouldIncrement) {
		return Observable.defer(new Func0<Observable<Void>>() {
			@Override
			public Observable<Void> call() {
				try {
					VenueLoad venueLoad = getDAO().queryBuilder().where().eq("venueId", venueId).queryForFirst();
					// A venue seen for the first time starts at 1 load whatever shouldIncrement
					// says. An existing row with 3 loads becomes 4 only when shouldIncrement is
					// true; otherwise only its time is refreshed.
					if (venueLoad == null) {
						venueLoad = new VenueLoad();
						venueLoad.setLoads(1);
						venueLoad.setVenueId(venueId);
					} else if (shouldIncrement) {
						venueLoad.setLoads(venueLoad.getLoads() + 1);
					}
					// Stored in whole seconds, truncating the millisecond clock.
					venueLoad.setLastLoadTime(System.currentTimeMillis() / 1000);
					getDAO().createOrUpdate(venueLoad);
					return Observable.just(null);
				} catch (SQLException e) {
					return Observable.error(e);
				}
			}
		});
	}

	public static Observable<List<Integer>> getFavouriteVenueIds() {
		return Observable.defer(new Func0<Observable<List<Integer>>>() {
			@Override
			public Observable<List<Integer>> call() {
				try {
					// Only venueId is selected, so other fields of these rows hold defaults.
					// Returns at most 4 ids, most loaded first, and an empty list when the table is empty.
					List<VenueLoad> venueLoads = getDAO().queryBuilder().selectColumns("venueId").orderBy("loads", false).limit(4L).query();
					List<Integer> venueIds = new ArrayList<>();
					for (VenueLoad venueLoad : venueLoads) {
						venueIds.add(venueLoad.getVenueId());
					}
					return Observable.just(venueIds);
				} catch (SQLException e) {
					return Observable.error(e);
				}
			}
		});
	}
}
