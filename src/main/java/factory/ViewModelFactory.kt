/*
 * Builds view models for ViewModelProvider; only ZipcodeViewModel is known, and each create call
 * gives it a new Retrofit client.
 */
package factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ZipcodeViewModel
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.qualaro.robin.kotlin.data.network.ZipcodeValidatorApi
import `in`.nutrabox.R
import repositories.ZipcodeRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the view models with their repositories; the service's address is the api_base_url
 * setting.
 */
class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets a
        // ZipcodeViewModel; an unrelated class reaches the exception.
        if (modelClass.isAssignableFrom(ZipcodeViewModel::class.java)) {
            // Gson turns the request into JSON, and the coroutine call adapter lets api methods
            // return Deferred values for subscribe to await. Retrofit rejects a base URL that does
            // not end in a slash.
            val api = Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(ZipcodeValidatorApi::class.java)
            return ZipcodeViewModel(ZipcodeRepository(api)) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    }
}
