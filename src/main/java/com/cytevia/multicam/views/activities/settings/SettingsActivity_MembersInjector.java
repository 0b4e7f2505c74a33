/*
 * Sets the mPresenter field of a SettingsActivity to a SettingsContract.Presenter. injectMembers
 * pulls one presenter from the provider on each call and passes it to injectMPresenter. That
 * static method can also be called directly when the caller already has a presenter, skipping the
 * provider.
 */
package com.cytevia.multicam.views.activities.settings;

import com.cytevia.multicam.views.activities.settings.contract.SettingsContract;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<SettingsContract.Presenter> mPresenterProvider;

  public SettingsActivity_MembersInjector(
      Provider<SettingsContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<SettingsContract.Presenter> mPresenterProvider) {
    return new SettingsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Calling this again replaces the activity's presenter with whatever the provider returns
    // next.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(SettingsActivity instance,
      SettingsContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
