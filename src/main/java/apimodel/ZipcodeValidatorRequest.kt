/*
 * Holds the zipcode check's request body; a default Gson writes each property under its serialized
 * name and leaves out any that are still null.
 */
package apimodel

import com.google.gson.annotations.SerializedName

/**
 * The body of POST /zipcode_validator; the caller sets each field before sending.
 */
class ZipcodeValidatorRequest {
    @SerializedName("zipcode") var zipcode: String? = null
    @SerializedName("appid") var appid: String? = null
    @SerializedName("checktype") var checktype: String? = null
}
