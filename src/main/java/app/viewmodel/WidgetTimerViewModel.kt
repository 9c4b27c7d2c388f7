/*
 * Exposes the stored WidgetTimer list and writes to it through a WidgetTimerRepository built over
 * the database's DAO. The list LiveData is fetched once in init, and every call returns that same
 * instance.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.qualaro.robin.kotlin.data.database.RobinDatabase
import entity.WidgetTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repositories.WidgetTimerRepository

class WidgetTimerViewModel(application: Application) : AndroidViewModel(application) {
    private val widgetTimers: LiveData<List<WidgetTimer>>
    private val repository: WidgetTimerRepository

    init {
        val widgetTimerDao =
            RobinDatabase.getDatabase(application).widgetTimerDao()
        repository = WidgetTimerRepository(widgetTimerDao)
        widgetTimers = repository.getWidgetTimers()
    }

    fun getWidgetTimers(): LiveData<List<WidgetTimer>> {
        return widgetTimers
    }

    /**
     * Each write runs on Dispatchers.IO in viewModelScope, so it is cancelled when the ViewModel
     * is cleared, and the returned Job lets a caller wait for it.
     */
    fun insert(widgetTimer: WidgetTimer) = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(widgetTimer)
    }

    fun insertAll(widgetTimer: List<WidgetTimer>) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertAll(widgetTimer)
    }

    fun deleteAll() = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteAll()
    }
}
