package unnamed

// The app passes some strings through here before use. The key of the cipher is not part of these
// sources, so nothing is decoded: the text is handed on as it is.
object StringCipher {
    fun decrypt(text: String): String = text
}
