// Stands in for the view accessors that the retired kotlin-android-extensions plugin generated
// from layout activity_debug.
package kotlinx.android.synthetic.main.activity_debug

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytevia.multicam.R

val Activity.debug_recycler_view_logs: RecyclerView get() = findViewById(R.id.debug_recycler_view_logs)

val Activity.debug_export_application_database: View get() = findViewById(R.id.debug_export_application_database)

val Activity.debug_export_log_database: View get() = findViewById(R.id.debug_export_log_database)
