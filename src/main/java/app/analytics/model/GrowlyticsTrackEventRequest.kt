/*
 * Gson body for a track-event request, carrying did, a nullable list of EventInfo properties, a
 * name and an Int timestamp.
 */
package app.analytics.model

import com.google.gson.annotations.SerializedName

data class GrowlyticsTrackEventRequest(
    @SerializedName("did") var did: String?,
    @SerializedName("info") var info: List<EventInfo?>?,
    @SerializedName("name") var name: String?,
    @SerializedName("timestamp") var timestamp: Int?
)
