package unnamed

// The Tencent COS keys that the key pages give at start.
object CosCredentials {
    var secretId = ""
    var secretKey = ""
}
