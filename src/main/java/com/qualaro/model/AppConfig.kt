/*
 * Holds a mutable app-wide switch; a change is seen by every later reader.
 */
package com.qualaro.model

object AppConfig {
    /**
     * Zipcodes with letters; when false the zipcode keyboard is numeric.
     */
    var textZipcodeEnabled = false
}
