// Stands in for the view accessors that the retired kotlin-android-extensions plugin generated
// from layout activity_settings.
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.cytevia.multicam.R
import com.google.android.material.tabs.TabLayout

val Activity.settingsViewPager: ViewPager get() = findViewById(R.id.settingsViewPager)

val Activity.settingsTabLayout: TabLayout get() = findViewById(R.id.settingsTabLayout)
