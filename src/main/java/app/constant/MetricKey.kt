/*
 * Keys for recording request metrics, each constant mapped to a camel-case string.
 */
package app.constant

enum class MetricKey(val key: String) {
    FAILURE("failure"),
    SUCCESS("success"),
    STATUS("status"),
    RESPONSE_TIME("responseTime")
}
