package unnamed

// Fails a view binding whose view is missing.
object ErrorRaiser {
    @JvmStatic
    fun raise(message: String): Nothing = throw NullPointerException(message)
}
