/*
 * Turns a Deferred reply into callbacks that run on the main thread.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Awaits the reply on the main thread and hands it to exactly one of the callbacks: the failure
 * first, the response second, in the order the view models pass them.
 */
fun <T> Deferred<T>.subscribe(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        // Only await sits inside try, so an exception thrown by onSuccess never reaches onError. A
        // cancelled Deferred throws CancellationException, which is an Exception, so it goes to
        // onError.
        val result = try {
            await()
        } catch (e: Exception) {
            onError(e)
            return@launch
        }
        onSuccess(result)
    }
}
