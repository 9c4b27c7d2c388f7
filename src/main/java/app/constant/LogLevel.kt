/*
 * Severity levels, ERROR being passed when reward-point failures are tracked.
 */
package app.constant

enum class LogLevel {
    DEBUG, INFO, ERROR, WARNING, VERBOSE
}
