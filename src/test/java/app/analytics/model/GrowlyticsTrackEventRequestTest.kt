/*
 * Checks that Gson writes the track-event request and its entries under their JSON names. Each
 * value keeps its own JSON shape, whether a number, a string, or an object holding an array, and a
 * null entry stays null in the array.
 */
package app.analytics.model

import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class GrowlyticsTrackEventRequestTest {

    @Test
    fun writesEachEntryUnderItsJsonNamesWithItsValueInItsOwnForm() {
        val request = GrowlyticsTrackEventRequest(
            "device-7",
            listOf(
                EventInfo("quantity", "number", 3),
                EventInfo("product", "string", "Whey 1kg"),
                EventInfo("cart", "map", mapOf("total" to 12.5, "skus" to listOf("A1", "B2"))),
                null
            ),
            "add_to_cart",
            1700000000
        )

        val expected = JsonParser.parseString(
            """{"did":"device-7","info":[
                {"name":"quantity","type":"number","value":3},
                {"name":"product","type":"string","value":"Whey 1kg"},
                {"name":"cart","type":"map","value":{"total":12.5,"skus":["A1","B2"]}},
                null],
              "name":"add_to_cart","timestamp":1700000000}"""
        )
        // Both sides are parsed trees, so key order and spacing do not matter, and JsonPrimitive
        // compares numbers by value, so the 3 written from an Int matches the 3 in the text.
        assertEquals(expected, JsonParser.parseString(Gson().toJson(request)))
    }
}
