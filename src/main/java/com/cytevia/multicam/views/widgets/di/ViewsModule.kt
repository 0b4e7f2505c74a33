/*
 * Empty Dagger module that contributes no bindings.
 */
package com.cytevia.multicam.views.widgets.di

import dagger.Module

@Module
class ViewsModule
