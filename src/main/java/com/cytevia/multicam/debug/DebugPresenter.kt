/*
 * Loads main logs from DayManager's day log and delivers a copy to the attached view on the main
 * thread, keeping the subscription so detachView can cancel it.
 */
package com.cytevia.multicam.debug

import com.cytevia.loggerfs.logger.managers.DayManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DebugPresenter : DebugContract.Presenter {
    internal var disposable: Disposable? = null
    /**
     * attachView must run before a result arrives; otherwise reading this lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: DebugContract.View

    override fun attachView(view: DebugContract.View) {
        this.view = view
    }

    /**
     * DayManager is read on the calling thread; only the emission of the copied list is scheduled.
     * Errors are printed only.
     */
    override fun getLogs() {
        val dayLog = DayManager.getDayLog()
        val mainLogs = dayLog.mainLogs
        // Each call overwrites disposable, so detachView cancels only the latest subscription.
        disposable = Observable.just(mainLogs.toMutableList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onLogsLoaded(it)
                }, { e -> e.printStackTrace() }, {})
    }

    override fun detachView() {
        disposable?.let {
            if(!it.isDisposed)
                it.dispose()
        }
    }
}
