package unnamed

// The fees (in fen) that the membership server gives at start.
object PriceConfig {
    var permanentMembershipFee = 0
    var yearlyMembershipFee = 0
    var monthlyMembershipFee = 0
    var perSelfieFee = 0
}
