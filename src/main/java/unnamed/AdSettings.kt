package unnamed

// Whether the server lets this app show ads: the server's answer as text ("true" / "false").
object AdSettings {
    var isShowAds: String = ""
}
