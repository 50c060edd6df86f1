package traffic

/** One day's play traffic as read back from the play_traffic table: the date and the traffic in MB. */
class TrafficRecord {
    var date: String = ""
    var traffic: Float = 0f
}
