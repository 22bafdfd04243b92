/*
 * Contract for loading a venue's menu data, each call emitting a single Void value when done.
 */
package me.nortato.library.respositories;

import rx.Observable;

public interface MenuRepository
{
    Observable<Void> fetchMenuCategories(int venueId);

    Observable<Void> fetchMenu(int venueId);
}
