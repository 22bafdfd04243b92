/*
 * Answers whether the current user signed in by email.
 */
package me.nortato.library.respositories;

public interface SharedPreferencesRepository {
    boolean isCurrentUserAnEmailLogin();
}
