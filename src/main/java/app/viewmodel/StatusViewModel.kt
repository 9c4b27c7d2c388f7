/*
 * Holds two MutableLiveData holders, one for StatusData and one for a loading flag, which start
 * empty and are handed out mutable so callers both set and observe them.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.StatusData

class StatusViewModel : ViewModel() {
    private var dataLiveData: MutableLiveData<StatusData>
    private var loadingLiveData: MutableLiveData<Boolean>

    init {
        dataLiveData = MutableLiveData()
        loadingLiveData = MutableLiveData()
    }

    fun getLoadingLiveData() = loadingLiveData

    fun getDataLiveData() = dataLiveData
}
