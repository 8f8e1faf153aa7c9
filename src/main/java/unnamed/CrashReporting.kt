package unnamed

import android.app.Application
import org.acra.ACRA
import org.acra.config.CoreConfigurationBuilder

// Crash reporting through ACRA: the caller configures the builder.
object CrashReporting {
    fun setup(app: Application, configure: (CoreConfigurationBuilder) -> Unit) {
        val builder = CoreConfigurationBuilder()
        configure(builder)
        ACRA.init(app, builder)
    }
}
