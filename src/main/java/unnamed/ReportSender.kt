package unnamed

import org.acra.config.CoreConfigurationBuilder
import org.acra.config.HttpSenderConfigurationBuilder

// Sends ACRA's reports by HTTP POST to the URI that the caller sets.
object ReportSender {
    fun configure(builder: CoreConfigurationBuilder, configure: (HttpSenderConfigurationBuilder) -> Unit) {
        val sender = HttpSenderConfigurationBuilder()
        configure(sender)
        builder.withPluginConfigurations(sender.build())
    }
}
