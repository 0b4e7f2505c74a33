/*
 * MVP contract for the debug screen: the presenter loads logs and hands them to the view.
 */
package com.cytevia.multicam.debug

import com.cytevia.loggerfs.database.models.MainLog

interface DebugContract {

    interface View {
        fun onLogsLoaded(list: List<MainLog>)
    }

    interface Presenter {
        fun attachView(view: DebugContract.View)
        fun detachView()
        fun getLogs()
    }


}
