/*
 * Names the two deployment targets by their string keys.
 */
package app.constant

enum class Environment(val key: String) {
    STAGING("staging"),
    PRODUCTION("production")
}
