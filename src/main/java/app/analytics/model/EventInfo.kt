/*
 * Gson-serialised name, type and untyped value of one analytics event property.
 */
package app.analytics.model

import com.google.gson.annotations.SerializedName

data class EventInfo(
    @SerializedName("name") var name: String?, @SerializedName("type") var type: String?, @SerializedName(
        "value"
    ) var value: Any?
)
