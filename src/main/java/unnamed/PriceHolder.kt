package unnamed

// The fee of the membership that the user has picked.
class PriceHolder {
    var price: Int = 0
}
