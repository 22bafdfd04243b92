/*
 * Dagger-style injector that sets a CategoryViewHolder's bus field from a provider, taking a value
 * from the provider on each injection.
 */
package me.nortato.library.views;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryViewHolder_MembersInjector implements MembersInjector<CategoryViewHolder> {
  private final Provider<Bus> busProvider;

  public CategoryViewHolder_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<CategoryViewHolder> create(Provider<Bus> busProvider) {
    return new CategoryViewHolder_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(CategoryViewHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  /**
   * Unlike injectMembers, this static helper does no null check, so a null instance fails on the
   * field write.
   */
  public static void injectBus(CategoryViewHolder instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
