/*
 * Dagger bindings for the infrastructure interfaces.
 */
package com.cytevia.multicam.infrastructure

import android.content.Context
import com.cytevia.multicam.data.database.repository.VideoInfoRepository
import com.cytevia.multicam.infrastructure.impl.AndroidTimeProvider
import com.cytevia.multicam.infrastructure.impl.ExternalStorage
import dagger.Module
import dagger.Provides

@Module
class InfrastructureModule {

    @Provides
    fun timeProvider(): TimeProvider {
        // These providers have no scope annotation, so each injection builds a new instance.
        return AndroidTimeProvider()
    }

    @Provides
    fun provideFileStorage(context: Context): FileStorage {
        // ExternalStorage needs a Context, which must be provided elsewhere in the graph.
        return ExternalStorage(context)
    }

    @Provides
    fun provideAppCleanUpper(fileStorage: FileStorage, repository: VideoInfoRepository): AppCleaner {
        return AppCleaner(fileStorage, repository)
    }
}
