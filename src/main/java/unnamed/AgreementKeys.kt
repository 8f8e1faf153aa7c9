package unnamed

// Keys of the agreement flags in MMKV.
enum class AgreementKeys {
    Agreed;

    fun key(): String = "agreement_" + name.lowercase()
}
